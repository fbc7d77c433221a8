/*
 * Robolectric tests of the personal centre. Before each test, the setup logs a user in on the
 * server, sets that user's coin figures, and starts the centre from a bare activity through
 * JumpHelper. Each test taps a centre row and takes the started intent from shadowOf(centre). It
 * then builds that page, fills its fields with type and taps its buttons. Flow.waitFor polls until
 * a toast, a finish or loaded data appears. Assertions then compare what the pages show with what
 * the server recorded through received and lastSmsCode.
 */
package com.caltalia.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.UserSession;
import app.api.request.PasswordLoginRequest;
import app.sdk.core.common.util.Res;
import app.sdk.helper.JumpHelper;
import app.ui.widget.state.ViewWrapper;

import com.caltalia.framework.helper.ActivityHolder;
import com.caltalia.sdk.common.user.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;
import testing.Flow;

/** The personal centre and the pages its rows open, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterJobTest {

    /**
     * Set again in openCentre for every test. The centre stays alive while its pages run, so the
     * assertions on it after a page finishes read its refreshed views.
     */
    private StandInServer server;
    private UserInfo user;
    private PersonalCenterActivity centre;

    @Before
    public void openCentre() {
        server = Flow.server();
        Flow.initSdk();
        // ActivityHolder registers with the first Application only; each test has a new one.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityHolder.getInstance());
        // Later steps log this account in with "pass1234", so the session set up here is expected
        // to use that password.
        user = Flow.loggedIn(server);
        // The first figure, 1250, shows in tv_amount_available and at the start of
        // tv_coin_balance. The second, 300, shows in tv_amount_total and as the bind-coin figure
        // on BindCoinDetailActivity.
        server.setCoins(user.getUserName(), 1250, 300);
        // The bare activity acts as the host that calls JumpHelper, and Flow.next builds the page
        // that call starts.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        JumpHelper.openPersonalCenter(game, null);
        centre = Flow.next(game, PersonalCenterActivity.class);
        // The unread count fills in only after the server replies, so earlier assertions would
        // read empty views.
        Flow.waitFor("the centre loaded", () -> !text(centre, Res.id.tv_unread_count).isEmpty());
    }

    @Test
    public void centreShowsTheAccountAndEachRowOpensItsPage() {
        assertEquals("1250", text(centre, Res.id.tv_amount_available));
        assertEquals("300", text(centre, Res.id.tv_amount_total));
        assertTrue(text(centre, Res.id.tv_coin_balance).startsWith("1250"));
        // No phone is bound yet, so the row shows the not_bound string rather than a number.
        assertEquals(centre.getString(Res.string.not_bound), text(centre, Res.id.tv_phone));
        assertEquals("3", text(centre, Res.id.tv_unread_count));
        assertEquals("400-800-1234", text(centre, Res.id.tv_service_qq));
        assertEquals("800800801", text(centre, Res.id.tv_service_wechat));
        assertEquals(View.VISIBLE, centre.findViewById(Res.id.layout_vip).getVisibility());
        assertEquals(View.GONE, centre.findViewById(Res.id.layout_logout).getVisibility());

        // rowOpens only checks the started intent and never builds the page, so the centre stays
        // in front for the next row.
        rowOpens(Res.id.layout_phone, BindPhoneFullActivity.class);
        rowOpens(Res.id.layout_recharge, RechargeActivity.class);
        rowOpens(Res.id.layout_bind_coin, BindCoinDetailActivity.class);
        rowOpens(Res.id.layout_vip, VipActivity.class);
        rowOpens(Res.id.layout_gift, MyGiftListActivity.class);
        rowOpens(Res.id.layout_modify_password, ModifyPwdFullActivity.class);
    }

    @Test
    public void phoneIsBoundThenReboundAndTheCentreShowsIt() {
        ActivityController<BindPhoneFullActivity> bind = open(Res.id.layout_phone, BindPhoneFullActivity.class);
        BindPhoneFullActivity b = bind.get();
        type(b, Res.Id.phoneInput, "13912345678");
        b.findViewById(Res.Id.getCodeBtn).performClick();
        Flow.waitFor("the code", () -> server.lastSmsCode("13912345678") != null);
        // A wrong code goes first, so the server must refuse it with a toast and the page must
        // stay open.
        type(b, Res.Id.codeInput, "000000");
        b.findViewById(Res.Id.bindBtn).performClick();
        Flow.waitFor("the refusal", () -> "验证码错误或已失效".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(b.isFinishing());
        // The real code is read back from the server, because no phone receives it here.
        type(b, Res.Id.codeInput, server.lastSmsCode("13912345678"));
        b.findViewById(Res.Id.bindBtn).performClick();
        Flow.waitFor("bound", b::isFinishing);
        assertEquals("13912345678", text(centre, Res.id.tv_phone));
        // The bind page is torn down first. With a phone now bound, the same row starts
        // ReBindPhoneFullActivity instead of BindPhoneFullActivity.
        bind.pause().stop().destroy();

        ReBindPhoneFullActivity r = open(Res.id.layout_phone, ReBindPhoneFullActivity.class).get();
        // Rebinding needs a code sent to the old phone before the new phone can ask for its own.
        r.findViewById(Res.id.tv_send_old_code).performClick();
        Flow.waitFor("the old phone's code", () -> server.lastSmsCode("13912345678") != null);
        type(r, Res.id.et_captcha, server.lastSmsCode("13912345678"));
        type(r, Res.id.et_phone, "13787654321");
        r.findViewById(Res.id.tv_send_new_code).performClick();
        Flow.waitFor("the new phone's code", () -> server.lastSmsCode("13787654321") != null);
        type(r, Res.id.et_code, server.lastSmsCode("13787654321"));
        r.findViewById(Res.id.btn_submit).performClick();
        Flow.waitFor("rebound", r::isFinishing);
        assertEquals("13787654321", text(centre, Res.id.tv_phone));
        // The new number must reach both the centre's view and UserSession.
        assertEquals("13787654321", UserSession.getBindPhone());
    }

    @Test
    public void passwordChangesAndTheNewOneLogsIn() {
        ModifyPwdFullActivity m = open(Res.id.layout_modify_password, ModifyPwdFullActivity.class).get();
        type(m, Res.Id.et_old_password, "pass1234");
        // "abc" has three characters, below the length rule in the toast.
        type(m, Res.Id.et_new_password, "abc");
        m.findViewById(Res.Id.btn_submit).performClick();
        Flow.waitFor("the length refused", () -> "请输入4-20位新密码".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        type(m, Res.Id.et_old_password, "wrong123");
        type(m, Res.Id.et_new_password, "newpass99");
        m.findViewById(Res.Id.btn_submit).performClick();
        Flow.waitFor("the old one refused", () -> "原密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // One request counted here traces as follows: the short password was refused without a
        // call, and only the wrong-old-password attempt reached the server.
        assertEquals(1, server.received(105).size());

        type(m, Res.Id.et_old_password, "pass1234");
        m.findViewById(Res.Id.btn_submit).performClick();
        Flow.waitFor("changed", m::isFinishing);
        // After the change, only the new password logs in.
        assertTrue(new PasswordLoginRequest().loginByPassword(user.getUserName(), "newpass99", "", "").isSuccess());
        assertFalse(new PasswordLoginRequest().loginByPassword(user.getUserName(), "pass1234", "", "").isSuccess());
    }

    @Test
    public void bindCoinsAndVipShowTheServersDataAndAFailedLoadOffersRetry() {
        // The expired token makes the page's first load fail, which brings up the failure state
        // view.
        server.expireToken(user.getUserName());
        BindCoinDetailActivity coins = open(Res.id.layout_bind_coin, BindCoinDetailActivity.class).get();
        Flow.waitFor("the failure", () -> ((ViewWrapper) coins.stateView.host).currentStateView != null);
        // A fresh login installs a valid session before the retry tap, so the second load can
        // succeed.
        UserSession.setCurrentUser(new PasswordLoginRequest().loginByPassword(user.getUserName(), "pass1234", "", "").getUserInfo());
        ((ViewWrapper) coins.stateView.host).currentStateView.performClick();
        Flow.waitFor("the bind coins", () -> "300".equals(text(coins, Res.Id.tv_bind_coin)));
        LinearLayout rows = coins.findViewById(Res.Id.layout_items);
        assertEquals(1, rows.getChildCount());
        // The single row's second child holds a text that ends with the expiry wording.
        assertTrue(((TextView) ((LinearLayout) rows.getChildAt(0)).getChildAt(1)).getText().toString().endsWith("过期"));

        VipActivity vip = open(Res.id.layout_vip, VipActivity.class).get();
        Flow.waitFor("the VIP texts", () -> "VIP专属客服".equals(text(vip, Res.Id.tv_title)));
        assertEquals("0/100", text(vip, Res.Id.tv_exp));
        // Exactly one request with this number means the VIP page loaded its data once.
        assertEquals(1, server.received(803).size());
    }

    @Test
    public void giftsAreClaimedIntoTheDialogAndCopied() {
        MyGiftListActivity gifts = open(Res.id.layout_gift, MyGiftListActivity.class).get();
        Flow.waitFor("the gifts", () -> gifts.mAdapter.getItemCount() == 3);
        RecyclerView list = gifts.mRecyclerView;
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt(0) below would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.getChildAt(0).findViewById(Res.Id.giftAction).performClick();
        Flow.waitFor("the gift dialog", () -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("XS8K2M4Q", ((TextView) dialog.findViewById(Res.Id.giftContent)).getText().toString());
        assertEquals("确定", ((TextView) dialog.findViewById(Res.Id.dialogPrimaryButton)).getText().toString());
        // Confirming copies the code to the clipboard, and the first gift's state becomes 2.
        dialog.findViewById(Res.Id.giftConfirmButton).performClick();
        assertEquals("XS8K2M4Q", clipboard());
        assertEquals(2, gifts.mAdapter.getDataAtIndex(0).getState());

        // Emptying the clipboard first makes the next assertion show that the second tap copied
        // the code again.
        clip("");
        list.getChildAt(0).findViewById(Res.Id.giftAction).performClick();
        assertEquals("an already claimed gift copies its code", "XS8K2M4Q", clipboard());
        // One request in total shows that tapping an already claimed gift copied its code locally
        // without calling the server.
        assertEquals(1, server.received(602).size());
    }

    /**
     * The page's simple name is the failure message when no activity was started.
     */
    private void rowOpens(int row, Class<? extends Activity> page) {
        centre.findViewById(row).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertNotNull(page.getSimpleName(), next);
        assertEquals(page.getName(), next.getComponent().getClassName());
    }

    /** Taps a row of the centre and builds the page it starts. */
    private <T extends Activity> ActivityController<T> open(int row, Class<T> page) {
        // The started intent is passed to buildActivity, so any extras the centre put in it reach
        // the page. setup then runs create, start and resume.
        centre.findViewById(row).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup();
    }

    /**
     * The cast assumes the view with this id is a TextView, or a subclass such as EditText.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static ClipboardManager clipboardManager() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static String clipboard() {
        // This throws when no primary clip is set. String.valueOf turns a null item text into
        // "null".
        return String.valueOf(clipboardManager().getPrimaryClip().getItemAt(0).getText());
    }

    private static void clip(String text) {
        // Used to empty the clipboard so that a later copy can be told apart from an earlier one.
        clipboardManager().setPrimaryClip(android.content.ClipData.newPlainText("text", text));
    }
}
