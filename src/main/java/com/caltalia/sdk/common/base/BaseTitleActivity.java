package com.caltalia.sdk.common.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sdk.core.ui.widget.view.ViewUtil;

import com.caltalia.framework.base.BaseMvpActivity;
import com.caltalia.framework.base.BasePresenter;

/**
 * Screen with a title bar. The content from getLayoutResId() goes under the bar (layout
 * jz_base_title). The bar stays hidden until setTitleText is called, so screens that draw their
 * own header (or float as dialogs) simply never set a title. Its back button calls onBack().
 */
public abstract class BaseTitleActivity<P extends BasePresenter> extends BaseMvpActivity<P> {

    public View titleBar;
    public TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A floating window, such as a dialog theme, keeps its status bar. The light-icon flag
        // needs Android 6, which also covers setStatusBarColor.
        if (isSetStatusBarBg() && !getWindow().isFloating() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The status bar takes the title bar's white, with dark icons.
            getWindow().setStatusBarColor(getResources().getColor(ViewUtil.getResId(this, "jz_base_title_bg", "color")));
            View decor = getWindow().getDecorView();
            // The flag is OR-ed in so that any flags already set stay.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Puts the layout into the content area under the title bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = getLayoutInflater();
        // The frame is inflated with no parent, and super.setContentView(View) then gives it full
        // size.
        View frame = inflater.inflate(ViewUtil.getResId(this, "jz_base_title", "layout"), null);
        ViewGroup content = (ViewGroup) frame.findViewById(ViewUtil.getResId(this, "jz_base_title_content", "id"));
        // attachToRoot true adds the screen's layout straight into the content area, using that
        // area's layout params.
        inflater.inflate(layoutResID, content, true);
        super.setContentView(frame);

        // These views are found only here, so setTitleText does nothing before setContentView has
        // run.
        titleBar = findViewById(ViewUtil.getResId(this, "jz_base_title_bar", "id"));
        titleText = (TextView) findViewById(ViewUtil.getResId(this, "jz_base_title_text", "id"));
        // Every title layout must hold jz_base_title_back. Without it, findViewById returns null
        // and this line throws.
        findViewById(ViewUtil.getResId(this, "jz_base_title_back", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    /**
     * Shows the title bar with this title.
     */
    public void setTitleText(String title) {
        // titleText is assumed present whenever the bar is.
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    /**
     * Shows a (hidden) title-bar button and sets its click listener.
     */
    public void addTitleButton(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(listener);
        }
    }

    /**
     * Sets the click listener of any view of the screen.
     */
    public void setClickListener(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * The title bar's back button; by default it closes the screen.
     */
    public void onBack() {
        finish();
    }

    /**
     * Runs as the screen finishes; hides the soft keyboard.
     */
    public void hideKeyboardOnExit() {
        hideSoftInput(this);
    }

    @Override
    public void finish() {
        // The keyboard is hidden while the window still exists. This covers every finish, onBack
        // included.
        hideKeyboardOnExit();
        super.finish();
    }

    /**
     * Whether the status bar takes the title bar's colour; dialog-like screens say no.
     */
    public boolean isSetStatusBarBg() {
        return true;
    }
}
