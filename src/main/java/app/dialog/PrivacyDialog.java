/*
 * Shows a consent dialog that cannot be cancelled. Its body text carries two tappable agreement
 * links, and its two buttons report the user's choice to the listener held by SdkManager. onCreate
 * builds the views, sizes the window, blocks back-key and outside-touch cancelling, and keeps the
 * static isShowing flag in step with show and dismiss. Agree records consent through JzSDK and
 * then notifies the listener. Disagree notifies the listener, closes all activities, and ends the
 * process when the listener asks for it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.sdk.helper.JumpHelper;
import sdk.core.SdkManager;
import app.sdk.core.common.util.ActivityUtil;
import app.storage.DeviceInfo;
import app.storage.DrawableUtil;
import app.storage.PrivacyStore;
import app.sdk.core.common.util.Res;
import app.sdk.core.common.util.SpanTextHelper;

import com.caltalia.framework.helper.ActivityHolder;
import com.caltalia.sdk.api.JzSDK;

public class PrivacyDialog extends Dialog {

    /**
     * Static, so every instance shares it; the show listener sets it and the dismiss listener
     * clears it, both installed in onCreate.
     */
    public static boolean isShowing = false;

    /**
     * Kept as a field so the span source's getTarget can hand this view to SpanTextHelper after
     * initViews has looked it up.
     */
    public TextView contentText;

    public PrivacyDialog(Context context) {
        super(context, Res.StyleRes.dialog_style);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.Layout.dialog_privacy);
        // initViews must come after setContentView, because each findViewById in it reads the
        // inflated layout.
        initViews();
        adjustWindowSize();
        // Together with the next line this leaves the two buttons as the only way to close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                isShowing = true;
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowing = false;
            }
        });
    }

    public final void initViews() {
        contentText = (TextView) findViewById(Res.Id.content_text);
        View mainContainer = findViewById(Res.Id.main_container);
        View disagreeButton = findViewById(Res.Id.disagree_button);
        View agreeButton = findViewById(Res.Id.agree_button);

        // Corner radii are given in dp and converted to pixels, 10 dp for the panel and 22.5 dp
        // for both pill-shaped buttons.
        mainContainer.setBackground(DrawableUtil.createSolidRoundRect(getContext().getResources().getColor(Res.ColorRes.dialog_background), DeviceInfo.dp2px(10.0F)));
        disagreeButton.setBackground(DrawableUtil.createSolidRoundRect(getContext().getResources().getColor(Res.ColorRes.disagree_background), DeviceInfo.dp2px(22.5F)));
        agreeButton.setBackground(DrawableUtil.createGradientRoundRect(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor("#FDBD00"), Color.parseColor("#FF8B01")}, DeviceInfo.dp2px(22.5F)));

        // The helper receives the full text, the keywords to style and the view to fill.
        SpanTextHelper.apply(new SpanTextHelper.SpanSource<TextView>() {
            @Override
            public String getText() {
                return "尊敬的用户，我们非常重视您的个人信息和隐私保护。为了更好保障您的个人权益，在使用我们的服务前，请务必打开以下链接并审慎阅读《用户协议》、《隐私协议》的全部内容，同意并接受全部条款后方可开始使用我们的服务。";
            }

            @Override
            public SpanTextHelper.SpanItem[] getSpanItems() {
                // The keywords are the same bracketed titles that appear in the text returned by
                // getText.
                SpanTextHelper.SpanItem userProtocol = buildPolicyLink("《用户协议》", PrivacyStore.getUserProtocolUrl());
                SpanTextHelper.SpanItem privacyProtocol = buildPolicyLink("《隐私协议》", PrivacyStore.getPrivacyProtocolUrl());
                return new SpanTextHelper.SpanItem[]{userProtocol, privacyProtocol};
            }

            @Override
            public TextView getTarget() {
                return PrivacyDialog.this.contentText;
            }
        });

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered the tap does nothing and the dialog stays open.
                if (SdkManager.getPrivacyListener() != null) {
                    SdkManager.getPrivacyListener().onPrivacyClick(false);
                    PrivacyDialog.this.dismiss();
                    // Runs before the kill check, so activities are closed even when the listener
                    // keeps the process alive.
                    ActivityHolder.getInstance().finishAllOnExit();
                    if (SdkManager.getPrivacyListener().killProcessAfterDisagree()) {
                        ActivityUtil.onAppExit();
                        Process.killProcess(Process.myPid());
                    }
                }
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is recorded before the listener check, so with no listener the consent
                // is stored but the dialog is not dismissed.
                JzSDK.agreePrivacy();
                if (SdkManager.getPrivacyListener() != null) {
                    SdkManager.getPrivacyListener().onPrivacyClick(true);
                    PrivacyDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * Builds one clickable span in a fixed colour; linkText doubles as the keyword to match and,
     * without its brackets, as the page title.
     */
    public final SpanTextHelper.SpanItem buildPolicyLink(final String linkText, final String linkUrl) {
        return new SpanTextHelper.SpanItem() {
            @Override
            public String getKeyword() {
                return linkText;
            }

            @Override
            public int getColor() {
                return Color.parseColor("#fd9526");
            }

            @Override
            public void onClick() {
                // opens the agreement page titled without the book-title brackets
                JumpHelper.openWebPage(PrivacyDialog.this.getContext(), linkText.replace("《", "").replace("》", ""), linkUrl);
            }
        };
    }

    public void adjustWindowSize() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            // Portrait gets 80% of the screen width and landscape or square gets 50%. For example,
            // 1080x1920 gives 864 px and 1920x1080 gives 960 px, with the cast dropping any
            // fraction.
            if (dm.widthPixels < dm.heightPixels) {
                params.width = (int) (dm.widthPixels * 0.8);
            } else {
                params.width = (int) (dm.widthPixels * 0.5);
            }
            // Height follows the content, so a long text grows the dialog vertically.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }
}
