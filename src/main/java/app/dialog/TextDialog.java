/*
 * A dialog that shows one block of text, either as plain text or parsed as HTML. setHtml and
 * setGravity are read once in onCreate, so they only take effect when called before the first
 * show.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.sdk.core.common.util.Res;

public class TextDialog extends BaseDialog {

    public TextView textView;

    public String text;

    /**
     * This field hides the BaseDialog field of the same name. setGravity therefore aligns the body
     * text and leaves the title's alignment unchanged.
     */
    public int gravity=Gravity.CENTER;

    public boolean html;

    public TextDialog(Context context, String text) {
        super(context);

        this.text=text;

        setPrimaryText("");
    }// End of TextDialog

    public void setGravity(int gravity) {
        this.gravity=gravity;
    }

    @Override
    public View createContentView() {
        return View.inflate(this.context, Res.Layout2.dialogText, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.textView=(TextView)findViewById(Res.Id.dialogText);

        // Null or empty text leaves the view's layout text in place, though the gravity below is
        // still applied.
        if(!TextUtils.isEmpty(this.text)) {
            if(this.html) {
                this.textView.setText(Html.fromHtml(this.text));
            }
            else {
                this.textView.setText(this.text);
            }
        }  // End of if

        this.textView.setGravity(this.gravity);
    } // End of onCreate

    public void setHtml(boolean html) {
        this.html=html;
    }
}
