package b.c.a.k;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Stand-in for b.c.a.k.b_2, the ipaynow plug-in's (obfuscated) default loading dialog, which no
 * registry serves. A plain ProgressDialog: a(String) sets its text, a() shows it, b() tells
 * whether it is showing; dismiss() is the Dialog's own.
 */
public class b_2 extends ProgressDialog {

    public b_2(Context context) {
        super(context);
        setCancelable(false);
    }

    public void a(String msg) {
        setMessage(msg);
    }

    public void a() {
        show();
    }

    public boolean b() {
        return isShowing();
    }
}
