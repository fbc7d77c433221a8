/*
 * Drives the SDK's customer-service screens under Robolectric, starting from a logged-in session.
 * Each test opens a screen the way a player would: from the float ball, from the rebate centre's
 * service button, or from the online-control dialog's right button. It then clicks that screen's
 * buttons and checks four things: the intents started, the clipboard, the toasts and the requests
 * the server recorded. The helper started() takes intents off the application's started-activity
 * queue one at a time, so each click that launches something is followed by exactly one started()
 * call in the same order.
 */
package com.caltalia.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.api.request.FcmRequest;
import app.login.register.FaqFragment;
import app.sdk.core.common.util.Res;
import app.sdk.core.ui.widget.view.ViewUtil;

import com.caltalia.framework.helper.ActivityHolder;
import com.caltalia.sdk.api.JzSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sdk.core.ConfigStore;
import stub.server.StandInServer;
import testing.Flow;

/** Customer service, FAQ and feedback, as the float ball, the rebate centre and the help buttons open them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobTest {

    /**
     * Replaced in every start(); received(code) returns the recorded requests for that code, each
     * read like a map from parameter name to value.
     */
    private StandInServer server;
    private Application app;
    /**
     * A bare Activity that plays the game's part: the float ball is shown on it and the first
     * screens are started from it.
     */
    private Activity game;

    /**
     * Order matters: the server exists before initSdk and loggedIn run, and the callbacks are
     * registered before the game Activity is built, because lifecycle callbacks only hear about
     * activities created after registration.
     */
    @Before
    public void start() {
        server = Flow.server();
        Flow.initSdk();
        app = RuntimeEnvironment.getApplication();
        // ActivityHolder registers with the first Application only; each test has a new one.
        app.registerActivityLifecycleCallbacks(ActivityHolder.getInstance());
        Flow.loggedIn(server);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Walks ServiceCenterActivity2 from contact loading through every contact button, then into
     * the FAQ, its help dialog and a rotation.
     */
    @Test
    public void floatBallServiceCentreLoadsTheContactsAndEachActionFires() {
        // With the service info cleared, the centre has to fetch the contacts again; configs is
        // the 802 count taken before that, so the check below expects exactly one more.
        ConfigStore.getInstance().setServiceInfo(null);
        int configs = server.received(802).size();
        ServiceCenterActivity2 centre = fromFloatBall(Res.id.item_service, ServiceCenterActivity2.class);
        // The phone text is filled only after the contacts arrive, so it serves as the signal that
        // loading finished.
        Flow.waitFor("the contacts", () -> "400-800-1234".equals(text(centre, Res.Id.phone_text)));
        assertEquals("missing contacts are fetched", configs + 1, server.received(802).size());
        assertEquals("在线客服 9:00-22:00", centre.phoneOnlineText.getText().toString());
        assertEquals(View.VISIBLE, centre.findViewById(Res.Id.qrcode_container).getVisibility());
        assertEquals("江湖奇缘官方", text(centre, Res.Id.wx_text));

        // Each click below is paired with one started() or clipboard() read; reordering them would
        // compare against the wrong intent.
        centre.findViewById(Res.Id.copy_wx_button).performClick();
        assertEquals("江湖奇缘官方", clipboard());
        centre.findViewById(Res.Id.dial_button).performClick();
        assertEquals("tel:400-800-1234", started().getDataString());
        centre.findViewById(Res.Id.join_qq_group_button).performClick();
        assertTrue(started().getDataString().contains("jzgroupkey"));
        centre.findViewById(Res.Id.open_qiwei_button).performClick();
        assertEquals("http://127.0.0.1:18080/service/qiwei.html", started().getDataString());

        // The FAQ list lives in a FaqFragment inside fragmentContainer, and its dataSource stays
        // null until the questions load, hence the null check before the count of 5.
        centre.findViewById(Res.Id.faq_layout).performClick();
        FaqActivity faq = Flow.next(centre, FaqActivity.class);
        FaqFragment list = (FaqFragment) faq.getSupportFragmentManager().findFragmentById(Res.Id.fragmentContainer);
        Flow.waitFor("the questions", () -> list.dataSource != null && list.dataSource.getItemCount() == 5);
        faq.findViewById(Res.Id.helpBtn).performClick();
        // getLatestDialog returns the most recently shown dialog, which here is the one helpBtn
        // just opened.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // This copy button both starts an intent whose data carries the uin and dismisses the
        // dialog, which the next two assertions check.
        help.findViewById(Res.Id.copy_qq_button).performClick();
        assertTrue(started().getDataString().contains("uin=800800801"));
        assertFalse(help.isShowing());
        // recreate() destroys and rebuilds the activity from its saved state, so exactly one
        // fragment afterwards means the restored list is not joined by a second new one.
        FaqActivity turned = Robolectric.buildActivity(FaqActivity.class).setup().recreate().get();
        assertEquals("one list after a rotation", 1, turned.getSupportFragmentManager().getFragments().size());
    }

    /**
     * Covers the other centre class, ServiceCenterActivity, opened from the rebate centre, and its
     * feedback form's validation.
     */
    @Test
    public void rebateCentreServiceCentreOpensQqFeedbackAndFaq() {
        RebateMainActivity rebate = fromFloatBall(Res.id.item_rebate, RebateMainActivity.class);
        rebate.findViewById(Res.id.service_button).performClick();
        ServiceCenterActivity centre = Flow.next(rebate, ServiceCenterActivity.class);
        assertEquals("800800801", text(centre, Res.Id.qq_number_text));
        centre.findViewById(Res.Id.open_qq_button).performClick();
        assertTrue(started().getDataString().startsWith("mqqwpa://im/chat"));
        centre.findViewById(Res.Id.faq_layout).performClick();
        Flow.next(centre, FaqActivity.class);

        centre.findViewById(Res.Id.online_chat_layout).performClick();
        FeedbackActivity feedback = Flow.next(centre, FeedbackActivity.class);
        EditText contact = feedback.findViewById(Res.Id.contactEdit);
        EditText content = feedback.findViewById(Res.Id.contentEdit);
        View submit = feedback.findViewById(Res.Id.confirmButton);
        // The form checks the contact before the content: the first submit with both empty prompts
        // for the contact, the second with only the contact prompts for the content.
        submit.performClick();
        Flow.waitFor("the contact prompt", () -> "请输入联系方式".equals(ShadowToast.getTextOfLatestToast()));
        contact.setText("13800000000");
        submit.performClick();
        Flow.waitFor("the content prompt", () -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        // No 807 request may leave while either field is empty.
        assertTrue(server.received(807).isEmpty());
        content.setText("充值没有到账");
        submit.performClick();
        // The activity finishing is the only sign of a successful submit, after which the single
        // 807 request must carry both typed values.
        Flow.waitFor("sent", feedback::isFinishing);
        assertEquals("13800000000", server.received(807).get(0).get("contact"));
        assertEquals("充值没有到账", server.received(807).get(0).get("content"));
    }

    @Test
    public void serviceDialogFromTheAntiAddictionHelpCopiesWechatAndDials() {
        // Online-control type 3 with a tip, handed over under the key_onlinecontrolresponse extra
        // that OnlineControlActivity reads.
        FcmRequest.FcmInfo fcm = new FcmRequest.FcmInfo();
        fcm.fcmType = 3;
        fcm.fcmTip = "今日游戏时间已用完";
        OnlineControlActivity control = Robolectric.buildActivity(OnlineControlActivity.class,
                new Intent(app, OnlineControlActivity.class).putExtra("key_onlinecontrolresponse", fcm)).setup().get();
        // The right button has no Res constant, so its id is resolved by resource name through
        // ViewUtil.getResId.
        control.findViewById(ViewUtil.getResId(control, "jz_base_dialog_right", "id")).performClick();
        ServiceDialogActivity dialog = Flow.next(control, ServiceDialogActivity.class);
        // qq_layout is hidden on this dialog, unlike on the centres, while the phone row still
        // shows the number.
        assertEquals(View.GONE, dialog.findViewById(Res.Id.qq_layout).getVisibility());
        assertTrue(text(dialog, Res.Id.phone_text).endsWith("400-800-1234"));
        dialog.findViewById(Res.Id.wx_button).performClick();
        assertEquals("江湖奇缘官方", clipboard());
        Flow.waitFor("the toast", () -> "已复制".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isFinishing());

        // A second instance built straight, with no intent extras, because the first one finished
        // after the copy.
        ServiceDialogActivity again = Robolectric.buildActivity(ServiceDialogActivity.class).setup().get();
        again.findViewById(Res.Id.phone_button).performClick();
        assertEquals(Intent.ACTION_DIAL, started().getAction());
    }

    /** Shows the float ball in the game, taps one of its items and builds the screen it opens. */
    private <T extends FragmentActivity> T fromFloatBall(int item, Class<T> type) {
        // The float view is added to the window manager rather than to the game's content view, so
        // the item is searched for among the window manager's root views.
        JzSDK.displayFloatView(game);
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        // One-element array so the lambda can store the match; only the first view found is kept
        // across roots and later polls.
        View[] found = new View[1];
        Flow.waitFor("the float ball", () -> {
            for (View v : windows.getViews()) {
                found[0] = found[0] != null ? found[0] : v.findViewById(item);
            }
            return found[0] != null;
        });
        found[0].performClick();
        // The tapped item is expected to start the requested screen from the game Activity.
        return Flow.next(game, type);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next launch
     * and returns null once the queue is empty.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private String clipboard() {
        // getPrimaryClip is null when nothing has been copied, so calling this before a copy click
        // throws NullPointerException.
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * The view under id must be a TextView, or the cast throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
