package com.caltalia.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.account.UserSession;
import app.api.request.ConfigRequest;
import app.api.request.RealNameRequest;
import app.sdk.core.common.util.Res;

import com.caltalia.framework.utils.BroadcastUtil;
import com.caltalia.sdk.common.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.StandInServer;
import testing.Flow;

/** The real-name dialogs the login tip opens after login: query (cmd 112) and submit (cmd 110). */
@RunWith(RobolectricTestRunner.class)
public class IdentityCollectJobTest {

    @Test
    public void loginTipOpensTheDialogOrTheFullFormWhichQueryAndSubmit() {
        StandInServer server = Flow.server();
        server.setIdConfig("realnameauth_login_tip", 1);
        Flow.initSdk();
        Flow.loggedIn(server);
        // The config is fetched after the setting changes, so the login check that follows reads
        // the new value.
        new ConfigRequest().requestConfig();

        Intent started = afterLogin();
        assertEquals(IdentityCollectActivity.class.getName(), started.getComponent().getClassName());
        // A default of true makes this fail both when the extra is missing and when it is true.
        assertFalse(started.getBooleanExtra("force_collect", true));
        IdentityCollectActivity dialog = Robolectric.buildActivity(IdentityCollectActivity.class, started).setup().get();
        assertTrue(IdentityCollectActivity.visible);
        assertEquals("根据有关部门规定，网络游戏用户需进行实名登记，请尽快完善个人信息",
                ((TextView) dialog.findViewById(Res.Id.tipsText)).getText().toString());
        // Opening the dialog sends exactly one status query.
        Flow.waitFor("the status query", () -> server.received(112).size() == 1);
        Button confirm = dialog.findViewById(Res.Id.confirmButton);
        confirm.performClick();
        // The name is checked before the ID number; each empty field gives its own toast and the
        // dialog stays open.
        assertEquals("姓名不能为空", toast());
        ((EditText) dialog.findViewById(Res.Id.nameEdit)).setText("王大明");
        confirm.performClick();
        assertEquals("身份证号码不能为空", toast());
        ((EditText) dialog.findViewById(Res.Id.idNumberEdit)).setText("110101199001011234");
        confirm.performClick();
        Flow.waitFor("the dialog closed", dialog::isFinishing);
        assertEquals("王大明", server.received(110).get(0).get("name"));
        // A successful submit marks the session user as registered, and closing the dialog clears
        // its static visible flag.
        assertEquals(1, UserSession.getCurrentUser().getIsIdentityReg());
        assertFalse(IdentityCollectActivity.visible);

        // Login tip 2: the full form, which cannot be left; the server already has this user's name.
        server.setIdConfig("realnameauth_login_tip", 2);
        new ConfigRequest().requestConfig();
        UserInfo other = Flow.loggedIn(server);
        // The name is registered for the new user before the login check, so the full form's query
        // finds it and the form opens filled and locked.
        new RealNameRequest().verifyRealName(other.getUserName(), other.getToken(), "李小四", "110101199202021234");
        started = afterLogin();
        assertEquals(IdentityCollectFullActivity.class.getName(), started.getComponent().getClassName());
        IdentityCollectFullActivity full = Robolectric.buildActivity(IdentityCollectFullActivity.class, started).setup().get();
        Button submit = full.findViewById(Res.Id.btn_submit);
        Flow.waitFor("the known name shown", () -> !submit.isEnabled());
        assertEquals("已实名认证", submit.getText().toString());
        assertEquals("李小四", ((EditText) full.findViewById(Res.Id.et_name)).getText().toString());
        assertFalse(((EditText) full.findViewById(Res.Id.et_id_card)).isEnabled());
        assertEquals(1, UserSession.getCurrentUser().getIsIdentityReg());
        full.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        full.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Both halves of the back key reach the full form, and it stays open.
        assertFalse(full.isFinishing());
    }

    /** What LoginActivity.notifyLoginSuccess sends; the poller looks at the user 2 s later. */
    private static Intent afterLogin() {
        Application app = RuntimeEnvironment.getApplication();
        BroadcastUtil.sendBroadcast(new Intent("com.caltalia.sdk.LOGIN_SUCCESS"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A one-element array lets the lambda hand back the intent; getNextStartedActivity removes
        // each intent it returns, so every call yields the next screen started.
        Intent[] started = new Intent[1];
        Flow.waitFor("the real-name screen", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private static String toast() {
        // Idling runs posted work, so a toast shown from a posted task is counted; if no new toast
        // appears, the text of an earlier one is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
