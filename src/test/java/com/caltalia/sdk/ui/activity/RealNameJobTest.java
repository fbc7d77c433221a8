/*
 * Drives the identity form opened for anti-addiction type 2 through its empty-field checks and a
 * full submission, then the forced-offline dialog that follows it. The server records each request
 * by command number, so the submitted name and ID card are read back from command 110. A receiver
 * registered through BroadcastUtil collects the actions of the user-info broadcast fired
 * meanwhile. ActivityHolder is registered before any screen is built, and the last asserts expect
 * the offline button to finish that earlier game activity and kill the process.
 */
package com.caltalia.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.account.UserSession;
import app.sdk.core.common.util.Res;

import com.caltalia.framework.helper.ActivityHolder;
import com.caltalia.framework.utils.BroadcastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.StandInServer;
import testing.Flow;

/** Real-name during play (OnlineControlIdentityActivity, cmd 110) and the forced-offline dialog. */
@RunWith(RobolectricTestRunner.class)
public class RealNameJobTest {

    @Test
    public void identityFormDuringPlaySavesTheNameAndSendsAMinorOffline() {
        StandInServer server = Flow.server();
        Flow.initSdk();
        // Registered on this test's Application before the game activity below is built, so the
        // game activity is created after it.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityHolder.getInstance());
        Flow.loggedIn(server);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        // Hears only the user-info action; the assertion below expects exactly one, so a second
        // broadcast would fail it.
        BroadcastUtil.registerMultiReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("com.caltalia.sdk.USER_INFO_CHANGED"));

        // As the poll opens it for anti-addiction type 2 (the cashier too, for its code 200018).
        Intent open = new Intent(game, OnlineControlIdentityActivity.class)
                .putExtra("key_fcm_type", 2).putExtra("key_fcm_tip", "请先完成实名认证");
        OnlineControlIdentityActivity form = Robolectric.buildActivity(OnlineControlIdentityActivity.class, open).setup().get();
        assertEquals("下线休息", button(form, "left").getText().toString());
        // A full back press, down then up, must leave the form open: the form cannot be dismissed
        // without a choice.
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(form.isFinishing());
        TextView submit = button(form, "right");
        // With both fields empty the name is checked first; the ID number message only appears
        // once a name is set.
        submit.performClick();
        assertEquals("姓名不能为空", toast());
        ((EditText) form.findViewById(Res.Id.et_name)).setText("张小明");
        submit.performClick();
        assertEquals("身份证号码不能为空", toast());
        ((EditText) form.findViewById(Res.Id.et_id_number)).setText("110101201501011234");
        // Both fields filled: this submission sends command 110 and opens OfflineForceActivity
        // from the form.
        submit.performClick();

        OfflineForceActivity offline = Flow.next(form, OfflineForceActivity.class);
        assertEquals("张小明", server.received(110).get(0).get("name"));
        assertEquals("110101201501011234", server.received(110).get(0).get("idcard"));
        // The session's identity flag reads 1 after the accepted submission.
        assertEquals(1, UserSession.getCurrentUser().getIsIdentityReg());
        assertEquals("[com.caltalia.sdk.USER_INFO_CHANGED]", heard.toString());
        assertEquals("已提交实名认证信息", toast());
        assertTrue(form.isFinishing());

        assertTrue(((TextView) offline.findViewById(Res.Id.tv_offline_tip)).getText().toString().startsWith("根据国家新闻出版署规定"));
        // The left button is GONE, so going offline is the dialog's only choice.
        assertEquals(View.GONE, button(offline, "left").getVisibility());
        assertEquals("下线休息", button(offline, "right").getText().toString());
        button(offline, "right").performClick();
        assertTrue(game.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * Looks the shared dialog button up by its resource name, jz_base_dialog_left or
     * jz_base_dialog_right, through getIdentifier at run time.
     */
    private static TextView button(Activity dialog, String side) {
        return dialog.findViewById(dialog.getResources().getIdentifier("jz_base_dialog_" + side, "id", dialog.getPackageName()));
    }

    private static String toast() {
        // Runs pending main-looper tasks first so a toast posted during the click has been shown;
        // the text returned is that of the latest toast, which may be an older one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
