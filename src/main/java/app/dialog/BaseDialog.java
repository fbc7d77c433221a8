/*
 * A base dialog with an optional title, a content area and up to two buttons, configured through
 * setters before it is first created. onCreate calls initViews, which sets the shared layout,
 * sizes the window by screen orientation, and shows the title and buttons depending on whether
 * their texts are empty. It then places the subclass's createContentView result, or customView, in
 * the content area. initViews runs only from onCreate, so setter calls made after the first
 * creation do not reach the views.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.sdk.core.common.util.Res;

public class BaseDialog extends Dialog {

    public RelativeLayout rootLayout;

    public TextView titleView;

    public View buttonsContainer;
    public LinearLayout buttonLayout;

    public Button primaryButton;
    public Button secondaryButton;

    public View customView;

    public String title;

    public String primaryText;
    public String secondaryText;

    public View.OnClickListener primaryClickListener;
    public View.OnClickListener secondaryClickListener;
    
    public boolean dismissOnPrimaryClick=true;       /**< 单击主按钮时，是否退出 **/
    public boolean dismissOnSecondaryClick=true;     /**< 单击次按钮时，是否退出 **/

    /**
     * Button text size in dp. It is applied only when above 1, so the default 0 keeps the layout's
     * size.
     */
    public float textSize;

    /**
     * Alignment applied to the title text only.
     */
    public int gravity=Gravity.CENTER;

    public Window window;
    public WindowManager.LayoutParams layoutParams;

    public Context context;

    public BaseDialog(Context context) {
        super(context, Res.StyleRes.dialogTheme);

        this.context=context;
    }

    public final void initViews() {
        setContentView(Res.Layout2.dialogBase);

        this.window=getWindow();
        this.layoutParams=this.window.getAttributes();

        DisplayMetrics metrics=this.context.getResources().getDisplayMetrics();

        // Screens narrower than they are tall get 80% of their width; others get 50%. For example,
        // 1080x1920 gives 864px and 1920x1080 gives 960px.
        if(metrics.widthPixels<metrics.heightPixels) {
            this.layoutParams.width=(int)(metrics.widthPixels*0.8);
        }
        else {
            this.layoutParams.width=(int)(metrics.widthPixels*0.5);
        }

        this.layoutParams.height=WindowManager.LayoutParams.WRAP_CONTENT;

        this.layoutParams.gravity=Gravity.CENTER;
        // The edited attributes must be written back with setAttributes; changing the object alone
        // does not update the window.
        this.window.setAttributes(this.layoutParams);

        this.rootLayout=(RelativeLayout)findViewById(Res.Id.dialogTitleLayout);
        this.titleView=(TextView)findViewById(Res.Id.dialogTitle);

        this.secondaryButton=(Button)findViewById(Res.Id.dialogSecondaryButton);
        this.primaryButton =(Button)findViewById(Res.Id.dialogPrimaryButton);

        this.buttonsContainer=findViewById(Res.Id.dialogButtonsContainer);
        this.buttonLayout=(LinearLayout)findViewById(Res.Id.dialogButtonLayout);

        LinearLayout contentLayout=(LinearLayout)findViewById(Res.Id.dialogContentLayout);

        if(!TextUtils.isEmpty(this.title)) {
            this.rootLayout.setVisibility(View.VISIBLE);

            this.titleView.setText(this.title);
            this.titleView.setGravity(this.gravity);
        }
        else {
            this.rootLayout.setVisibility(View.GONE);
        }

        // Both buttons get the same size, so the value cannot differ between them.
        if(this.textSize>1.0f) {
            this.secondaryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
            this.primaryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
        }

        // customView is used only when an override returns null. The base createContentView throws
        // rather than returning, so every subclass must override it.
        View customContentView=createContentView();

        if(null!=customContentView) {
            contentLayout.addView(customContentView);
        }
        else {
            if(null!=this.customView) {
                contentLayout.addView(this.customView);
            }
        }  // End of if

        ///////////////////////////////////////////////////////////////////////////////////
        this.buttonsContainer.setVisibility(!TextUtils.isEmpty(this.primaryText) || !TextUtils.isEmpty(this.secondaryText) ? View.VISIBLE : View.GONE);

        if(!TextUtils.isEmpty(this.primaryText)) {
            this.buttonLayout.setVisibility(View.VISIBLE);

            this.primaryButton.setVisibility(View.VISIBLE);
            this.primaryButton.setText(this.primaryText);
            // A lone primary button gets the single-button background; paired with a secondary it
            // gets the primary one. The secondary button mirrors this rule.
            this.primaryButton.setBackgroundResource(TextUtils.isEmpty(this.secondaryText) ? Res.DrawableRes.dialogButtonSingleBg : Res.DrawableRes.dialogButtonPrimaryBg);

            this.primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss runs before the caller's listener, so the listener runs after the
                    // dialog has begun closing. A subclass override of dismiss runs here too.
                    if(dismissOnPrimaryClick) {
                        dismiss();
                    }

                    if(null!=primaryClickListener) {
                        primaryClickListener.onClick(v);
                    }
                } // end of onClick
            }); // End of setOnClickListener
        } // End of if

        if(!TextUtils.isEmpty(this.secondaryText)) {
            this.buttonLayout.setVisibility(View.VISIBLE);

            this.secondaryButton.setVisibility(View.VISIBLE);
            this.secondaryButton.setText(this.secondaryText);
            this.secondaryButton.setBackgroundResource(TextUtils.isEmpty(this.primaryText) ? Res.DrawableRes.dialogButtonSingleBg : Res.DrawableRes.dialogButtonSecondaryBg);

            this.secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dismissOnSecondaryClick) {
                        dismiss();
                    }

                    if(null!=secondaryClickListener) {
                        secondaryClickListener.onClick(v);
                    }
                } // end of onClick
            }); // End of setOnClickListener
        } // End of if
    } // end of initViews

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views exist only after this call, which is why subclasses call super.onCreate first and
        // look up their own views afterwards.
        initViews();
    } // End of onCreate

    /**
     * 子类需重写以提供内容视图
     */
    public View createContentView() {
        throw null;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText=primaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText=secondaryText;
    }

    public void setDialogTitle(String title) {
        this.title=title;
    }

    public void setPrimaryButton(String buttonText, View.OnClickListener listener) {
        this.primaryClickListener=listener;

        this.primaryText=buttonText;
    }    // End of setPrimaryButton

    public void setSecondaryButton(String buttonText, View.OnClickListener listener) {
        this.secondaryText = buttonText;
        this.secondaryClickListener=listener;
    } // End of setSecondaryButton

    public void setDismissOnPrimaryClick(boolean dismissOnPrimaryClick) {
        this.dismissOnPrimaryClick=dismissOnPrimaryClick;
    }    // End of setDismissOnPrimaryClick

    public void setDismissOnSecondaryClick(boolean dismissOnSecondaryClick) {
        this.dismissOnSecondaryClick=dismissOnSecondaryClick;
    } // End of setDismissOnSecondaryClick
}
