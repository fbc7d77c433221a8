package app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import app.api.request.ConfigRequest;
import app.api.request.FcmRequest;
import app.sdk.core.common.util.Res;

import com.caltalia.framework.helper.ActivityHolder;
import com.caltalia.framework.utils.BroadcastUtil;
import com.caltalia.sdk.common.user.UserInfo;
import com.caltalia.sdk.ui.activity.OnlineControlActivity;
import com.caltalia.sdk.ui.activity.OnlineControlIdentityActivity;
import com.caltalia.sdk.ui.activity.ServiceDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import stub.server.StandInServer;
import testing.Flow;

/** The anti-addiction poll after login (cmd 111) and the screens its answer opens. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionJobTest {

    @Test
    public void afterLoginThePollOpensTheControlScreensAtTheServersInterval() {
        StandInServer server = Flow.server();
        // This fcminterval of 30 is the gap in seconds that the later steps of 29 and 1 s test.
        server.setIdConfig("fcminterval", 30);
        Flow.initSdk();
        UserInfo user = Flow.loggedIn(server);
        new ConfigRequest().requestConfig();
        server.setFcm(user.getUserName(), 3, "今日游戏时间已达上限");
        Application app = RuntimeEnvironment.getApplication();

        // What LoginActivity.notifyLoginSuccess sends; the first poll follows 2 s later.
        BroadcastUtil.sendBroadcast(new Intent("com.caltalia.sdk.LOGIN_SUCCESS"));
        // Split into two 1 s steps so the test sees that no request goes out early.
        advance(1);
        assertEquals(0, server.received(111).size());
        advance(1);
        // The fcm type 3 set above makes this answer open OnlineControlActivity.
        Intent started = awaitStart(app);
        assertEquals(1, server.received(111).size());
        assertEquals(user.getUserId(), server.received(111).get(0).get("userid"));
        assertEquals(OnlineControlActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric only records started intents, so the recorded one is built into a real
        // activity here.
        OnlineControlActivity control = Robolectric.buildActivity(OnlineControlActivity.class, started).setup().get();
        assertEquals("今日游戏时间已达上限", ((TextView) control.findViewById(Res.Id.tv_tip)).getText().toString());
        assertEquals("知道了", button(control, "left").getText().toString());
        // For type 3 the right button opens the service dialog and closes the control screen.
        button(control, "right").performClick();
        assertEquals(ServiceDialogActivity.class.getName(),
                shadowOf(control).getNextStartedActivity().getComponent().getClassName());
        assertTrue(control.isFinishing());

        // State 1 polls again after the server's 30 s; type 1 asks for the identity form.
        server.setFcm(user.getUserName(), 1, "请完成实名认证");
        server.setIdConfig("fcmstate", 0);
        // After 29 s the count is still 1, so the next poll waits for the full 30 s.
        advance(29);
        assertEquals(1, server.received(111).size());
        advance(1);
        started = awaitStart(app);
        assertEquals(2, server.received(111).size());
        assertEquals(OnlineControlIdentityActivity.class.getName(), started.getComponent().getClassName());
        // The type and the tip reach the identity form as intent extras.
        assertEquals(1, started.getIntExtra("key_fcm_type", 0));
        assertEquals("请完成实名认证", started.getStringExtra("key_fcm_tip"));

        // That answer's state 0 ends the interval polling.
        advance(120);
        // Still 2 after a further 120 s, four intervals later.
        assertEquals(2, server.received(111).size());
    }

    @Test
    public void controlScreenButtonsAndBackFollowTheType() {
        Flow.initSdk();
        Application app = RuntimeEnvironment.getApplication();
        // Registered so ActivityHolder tracks the game activity that the type 4 left button is
        // later seen to finish.
        app.registerActivityLifecycleCallbacks(ActivityHolder.getInstance());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 3 lets back close the screen; type 4 below does not.
        assertTrue(pressBack(control(3)));
        // Type 0, an intent with no answer, and an identity screen with no type each close at
        // once.
        assertTrue("no restriction", control(0).isFinishing());
        assertTrue("no answer", Robolectric.buildActivity(OnlineControlActivity.class).setup().get().isFinishing());
        assertTrue("no type", Robolectric.buildActivity(OnlineControlIdentityActivity.class).setup().get().isFinishing());

        // Type 1 passes the second tip, not the first, on to the identity form.
        OnlineControlActivity ask = control(1);
        assertEquals("暂不填写", button(ask, "left").getText().toString());
        button(ask, "right").performClick();
        Intent identity = shadowOf(ask).getNextStartedActivity();
        assertEquals(OnlineControlIdentityActivity.class.getName(), identity.getComponent().getClassName());
        assertEquals(1, identity.getIntExtra("key_fcm_type", 0));
        assertEquals("第二段提示", identity.getStringExtra("key_fcm_tip"));
        assertTrue(ask.isFinishing());

        OnlineControlActivity stop = control(4);
        assertFalse(pressBack(stop));
        button(stop, "right").performClick();
        assertEquals(ServiceDialogActivity.class.getName(),
                shadowOf(stop).getNextStartedActivity().getComponent().getClassName());
        // For type 4 the service button leaves the control screen open.
        assertFalse(stop.isFinishing());
        assertEquals("下线休息", button(stop, "left").getText().toString());
        // The left button ends the game: the tracked activity finishes and the shadow process
        // records that this pid was killed.
        button(stop, "left").performClick();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** Back as the device sends it; true when that closed the screen. */
    private static boolean pressBack(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling the main looper lets any posted finish run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.isFinishing();
    }

    private static OnlineControlActivity control(int type) {
        FcmRequest.FcmInfo info = new FcmRequest.FcmInfo();
        info.fcmType = type;
        info.fcmTip = "提示";
        info.fcmTip2 = "第二段提示";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineControlActivity.class);
        intent.putExtra("key_onlinecontrolresponse", info);
        return Robolectric.buildActivity(OnlineControlActivity.class, intent).setup().get();
    }

    private static TextView button(Activity dialog, String side) {
        // Buttons are found by name at runtime as jz_base_dialog_left or jz_base_dialog_right; if
        // no id has that name, findViewById gets 0 and returns null.
        return dialog.findViewById(dialog.getResources().getIdentifier("jz_base_dialog_" + side, "id", dialog.getPackageName()));
    }

    /** Moves the clock on, and lets the poller's own thread run what fell due. */
    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // Idling the main looper does not run the poll's worker thread, which has its own looper;
        // it is found by its thread name, so if that name changes the poll never runs.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("IdentityPollPresenter-worker")) {
                shadowOf(looper).idle();
            }
        }
        // The main looper is idled again to run anything the worker's tasks queued there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent awaitStart(Application app) {
        Intent[] started = new Intent[1];
        // The array lets the lambda keep the intent it read; getNextStartedActivity hands each
        // start out once, so the first non-null read must be stored.
        Flow.waitFor("a screen opened by the poll", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }
}
