/*
 * Drives the floating ball end to end under Robolectric. Once a session is logged in, the SDK adds
 * the ball as a window to the game Activity's window manager. The tests find it there, feed it raw
 * touch events, click items in its expanded panel and check which Activity each item starts. The
 * first test also toggles the ball from the personal centre and then logs out. The second shows
 * that displaying the ball in a second Activity removes it from the first. The helpers share no
 * state, and each lookup scans the window manager again, so a null result means the ball's window
 * was removed.
 */
package app.sdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.account.UserSession;
import app.sdk.core.common.util.Res;

import com.caltalia.sdk.api.JzSDK;
import com.caltalia.sdk.ui.activity.PersonalCenterActivity;
import com.caltalia.sdk.ui.activity.RebateMainActivity;
import com.caltalia.sdk.ui.activity.ServiceCenterActivity2;
import com.caltalia.sdk.ui.activity.VoucherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import stub.server.StandInServer;
import testing.Flow;

/** The float ball: shown after login, snaps and hides, its panel, the toggle, and logout. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallJobTest {

    @Test
    public void ballSnapsHidesOpensItsPanelTogglesAndGoesOnLogout() {
        // Server, SDK init and login all come before the ball is asked for, since the ball is
        // shown after login.
        StandInServer server = Flow.server();
        Flow.initSdk();
        Flow.loggedIn(server);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        JzSDK.displayFloatView(game);
        // The window is awaited rather than read right after the call, since it may be added after
        // displayFloatView returns.
        Flow.waitFor("the ball", () -> ball(game) != null);
        View ball = ball(game);
        // lp is the params object of the live window, so the later asserts on lp.x see the ball's
        // moves without reading it again.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertTrue("starts half past the edge", lp.x < 0);

        // A down event alone moves the ball flush to the edge (x becomes 0). The up that follows,
        // with no move in between, counts as a tap and opens the panel.
        touch(ball, MotionEvent.ACTION_DOWN);
        assertEquals("a touch snaps it to the edge", 0, lp.x);
        touch(ball, MotionEvent.ACTION_UP);
        View panel = ball.findViewById(Res.id.expanded_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Idling the main looper for three seconds runs the delayed hide, which pushes x below
        // zero again and closes the panel.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue("hidden again after 3 s", lp.x < 0);
        assertEquals(View.GONE, panel.getVisibility());

        // click taps the ball again first because the panel closed above. Each item then starts
        // its Activity from the game Activity, and assertStarted reads that start.
        click(ball, Res.id.item_voucher);
        assertStarted(game, VoucherActivity.class);
        click(ball, Res.id.item_rebate);
        assertStarted(game, RebateMainActivity.class);
        click(ball, Res.id.item_service);
        assertStarted(game, ServiceCenterActivity2.class);
        // The app box's click starts a VIEW intent, which is recorded on the Application's shadow
        // rather than the game Activity's.
        View appBox = ball.findViewById(Res.id.item_app_box);
        assertEquals("the config has an app box", View.VISIBLE, appBox.getVisibility());
        appBox.performClick();
        Intent box = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, box.getAction());

        ball.findViewById(Res.id.item_personal_center).performClick();
        // Flow.next hands back the started personal centre Activity so its views can be used.
        PersonalCenterActivity centre = Flow.next(game, PersonalCenterActivity.class);
        TextView status = centre.findViewById(Res.id.tv_float_status);
        assertEquals(centre.getString(Res.string.float_on), status.getText().toString());
        View toggle = centre.findViewById(Res.id.layout_float_toggle);
        // Each toggle flips the same ball view between GONE and VISIBLE and the status text
        // between the on and off strings. The window itself stays, which is why the same view is
        // watched.
        toggle.performClick();
        Flow.waitFor("the ball hidden", () -> ball.getVisibility() == View.GONE);
        assertFalse(FloatWindow.isVisible());
        assertEquals(centre.getString(Res.string.float_off), status.getText().toString());
        toggle.performClick();
        Flow.waitFor("the ball shown", () -> ball.getVisibility() == View.VISIBLE);

        // Logout removes the window entirely, so the lookup turns null rather than the view going
        // GONE, and the session ends with it.
        JzSDK.logout(game);
        Flow.waitFor("the ball gone", () -> ball(game) == null);
        assertFalse(UserSession.isLoggedIn());
        assertFalse(FloatWindow.isShowingIn(game));
    }

    /**
     * Only one ball exists at a time. Showing it in the second Activity takes it out of the first,
     * and logging out from the second leaves neither Activity with a ball.
     */
    @Test
    public void aBallShownInAnotherActivityLeavesTheFirst() {
        StandInServer server = Flow.server();
        Flow.initSdk();
        Flow.loggedIn(server);
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();

        JzSDK.displayFloatView(first);
        Flow.waitFor("the first ball", () -> ball(first) != null);
        JzSDK.displayFloatView(second);
        Flow.waitFor("the second ball", () -> ball(second) != null);
        assertNull("one ball at a time", ball(first));
        assertTrue(FloatWindow.isShowingIn(second));

        JzSDK.logout(second);
        Flow.waitFor("no ball", () -> ball(second) == null);
        assertNull(ball(first));
    }

    /** The ball's window among those added to the Activity's window manager, or null. */
    private static View ball(Activity activity) {
        // The shadow keeps every view added through this window manager. The ball is the one that
        // holds the ball image and has this Activity as its context; the context check stops a
        // ball shown for another Activity from matching.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v.findViewById(Res.id.float_point_image) != null && v.getContext() == activity) {
                return v;
            }
        }
        return null;
    }

    /**
     * Sends one touchscreen event at (10, 300). Every event uses the same point, so a down
     * followed by an up reads as a tap with no drag.
     */
    private static void touch(View v, int action) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, 10, 300, 0);
        e.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        v.dispatchTouchEvent(e);
        // The event goes back to the pool once dispatched, as obtain expects.
        e.recycle();
    }

    /**
     * Opens the panel with a tap, then clicks the item inside it. The item must exist, so a wrong
     * id fails at the assert rather than on a null.
     */
    private static void click(View ball, int id) {
        touch(ball, MotionEvent.ACTION_DOWN);
        touch(ball, MotionEvent.ACTION_UP);
        View item = ball.findViewById(id);
        assertNotNull(item);
        item.performClick();
    }

    /**
     * Checks the next Activity started from the given Activity by its class name. Each call
     * consumes one recorded start, so calls must follow the clicks in order.
     */
    private static void assertStarted(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
    }
}
