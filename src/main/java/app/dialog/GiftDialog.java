/*
 * Shows a gift's content and code, with a confirm button that copies the code to the clipboard.
 * The constructor sets the base title and primary button text from string resources before
 * creation. onCreate then fills the inflated gift layout, using a default string when the content
 * is empty.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.sdk.core.common.util.ActivityUtil;
import app.sdk.core.common.util.Res;

import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.entity.GiftInfo;

public class GiftDialog extends BaseDialog {

    public final GiftInfo gift;

    public TextView codeTitleView;

    public TextView contentView;

    public Button confirmButton;

    public TextView valueView;

    public GiftDialog(Context context, GiftInfo gift) {
        super(context);

        this.gift=gift;

        setDialogTitle(context.getString(Res.StringRes.giftDialogTitle));

        setPrimaryText(context.getString(Res.StringRes.giftDialogButton));
    }

    @Override
    public View createContentView() {
        return View.inflate(this.context, Res.Layout2.dialogGift, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.codeTitleView=(TextView)findViewById(Res.Id.giftTitle);
        this.contentView=(TextView)findViewById(Res.Id.giftContent);
        this.confirmButton=(Button)findViewById(Res.Id.giftConfirmButton);

        this.valueView=(TextView)findViewById(Res.Id.giftValue);
        // The text is the label followed by the gift content, or by the default string when the
        // content is null or empty.
        this.valueView.setText(this.context.getString(Res.StringRes.giftValueLabel)+(TextUtils.isEmpty(this.gift.getGiftContent()) ? this.context.getString(Res.StringRes.giftValueDefault) : this.gift.getGiftContent()));

        this.codeTitleView.setText(this.context.getString(Res.StringRes.giftCodeTitle));

        // Without a code, the content view keeps the layout's text and the confirm button gets no
        // handler.
        if(!TextUtils.isEmpty(this.gift.getGiftCode())) {
            this.contentView.setText(this.gift.getGiftCode());

            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the code, confirms with a toast, then closes the dialog.
                    ActivityUtil.copyToClipboard(GiftDialog.this.gift.getGiftCode());
                    ToastUtil.show(Res.StringRes.giftCodeToast);

                    dismiss();
                }    // End of onClick
            });        // End of setOnClickListener
        }    // End of if
    }// End of onCreate
}
