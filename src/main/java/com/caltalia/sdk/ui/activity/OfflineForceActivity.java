/*
 * Dialog-style screen that shows an HTML tip from the key_offline_tip extra and offers one button,
 * which ends the whole app. The static isShowing flag is raised in onCreate and cleared in finish,
 * so other code can see whether this dialog is up. Back is swallowed, so the dialog can't be
 * closed that way.
 */
package com.caltalia.sdk.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.sdk.core.common.util.ActivityUtil;
import app.sdk.core.common.util.Res;

import com.caltalia.framework.base.BasePresenter;
import com.caltalia.sdk.common.base.BaseDialogActivity;

public class OfflineForceActivity extends BaseDialogActivity {

    /**
     * Shared by all instances; true from onCreate until finish.
     */
    public static boolean isShowing;

    public TextView tvTip;
    public String offlineTip;

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public View createContentView() {
        View view = getLayoutInflater().inflate(Res.Layout2.dialog_offline_force, null);
        tvTip = (TextView) view.findViewById(Res.Id.tv_offline_tip);
        tvTip.setGravity(Gravity.LEFT);
        return view;
    }

    public final View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //退出App
            finish();
            // Order: finish this activity (which clears isShowing), close the other activities
            // through ActivityUtil, then kill the process.
            ActivityUtil.exitAll();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    @Override
    public void finish() {
        super.finish();
        isShowing = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isShowing = true;

        // Title and button are set before super.onCreate; the tip text is set after it, where
        // tvTip is used.
        setDialogTitle("防沉迷提示");
        setRightButton("下线休息", exitListener);
        super.onCreate(savedInstanceState);
        if (this.getIntent() != null && this.getIntent().hasExtra("key_offline_tip")) {
            offlineTip = this.getIntent().getStringExtra("key_offline_tip");
            // Adding "" turns a null extra into the text "null" instead of passing null to
            // fromHtml.
            tvTip.setText(Html.fromHtml("" + offlineTip));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
