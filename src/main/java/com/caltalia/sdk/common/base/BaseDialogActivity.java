package com.caltalia.sdk.common.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sdk.core.ui.widget.view.ViewUtil;

import com.caltalia.framework.base.BaseMvpActivity;
import com.caltalia.framework.base.BasePresenter;

/**
 * Screen drawn as a dialog (layout jz_base_dialog): an optional title, the view from
 * createContentView(), and a bar of up to two buttons. Title, buttons and cancelability are set
 * before super.onCreate (or, for the title, inside createContentView) and applied when onCreate
 * builds the frame; with no button the bar is hidden.
 */
public abstract class BaseDialogActivity<P extends BasePresenter> extends BaseMvpActivity<P> {

    /**
     * This is set before super.onCreate, so code that runs from the parent's onCreate already sees
     * it.
     */
    public Context context;

    public String dialogTitle;
    public String leftText;
    public View.OnClickListener leftListener;
    public String rightText;
    public View.OnClickListener rightListener;
    /**
     * Assigning this field directly changes nothing on the window. Only setDialogCancelable also
     * applies it through setFinishOnTouchOutside.
     */
    public boolean cancelable = true;

    public abstract View createContentView();

    /**
     * The dialog frame.
     */
    @Override
    public int getLayoutResId() {
        return ViewUtil.getResId(this, "jz_base_dialog", "layout");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);

        // When createContentView returns null, this frame stays empty.
        ViewGroup contentLayout = (ViewGroup) findViewById(ViewUtil.getResId(this, "jz_base_dialog_content", "id"));
        // This runs after super.onCreate and before the title is read below. A screen may
        // therefore call setDialogTitle here and still have it shown.
        View content = createContentView();
        if (content != null) {
            contentLayout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        TextView titleView = (TextView) findViewById(ViewUtil.getResId(this, "jz_base_dialog_title", "id"));
        // A null or empty title leaves the title view as the layout has it.
        if (!TextUtils.isEmpty(dialogTitle)) {
            titleView.setText(dialogTitle);
            titleView.setVisibility(View.VISIBLE);
        }

        TextView leftButton = (TextView) findViewById(ViewUtil.getResId(this, "jz_base_dialog_left", "id"));
        TextView rightButton = (TextView) findViewById(ViewUtil.getResId(this, "jz_base_dialog_right", "id"));
        View divider = findViewById(ViewUtil.getResId(this, "jz_base_dialog_divider", "id"));
        View buttonBar = findViewById(ViewUtil.getResId(this, "jz_base_dialog_buttons", "id"));
        bindButton(leftButton, leftText, leftListener);
        bindButton(rightButton, rightText, rightListener);
        // The divider appears only when both buttons show. The bar is hidden when both texts are
        // null. An empty string still counts as a button.
        divider.setVisibility(leftText != null && rightText != null ? View.VISIBLE : View.GONE);
        buttonBar.setVisibility(leftText != null || rightText != null ? View.VISIBLE : View.GONE);
    }

    /**
     * A null text hides the button and leaves its old listener in place. Any other text, even
     * empty, shows it.
     */
    public final void bindButton(TextView button, String text, View.OnClickListener listener) {
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(listener);
    }

    public void setDialogTitle(String title) {
        dialogTitle = title;
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        leftText = text;
        leftListener = listener;
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        rightText = text;
        rightListener = listener;
    }

    /**
     * Adds a button after those already added: the first sits on the right, a second moves it to
     * the left.
     */
    public void addButton(String text, View.OnClickListener listener) {
        // For example, adding "A" puts A on the right. Adding "B" next gives A on the left and B
        // on the right. A third add, "C", gives B and C, and A is dropped.
        if (rightText != null) {
            setLeftButton(rightText, rightListener);
        }
        setRightButton(text, listener);
    }

    /**
     * Whether a tap outside closes the dialog; Back is left to each screen's onKeyDown.
     */
    public void setDialogCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        setFinishOnTouchOutside(cancelable);
    }
}
