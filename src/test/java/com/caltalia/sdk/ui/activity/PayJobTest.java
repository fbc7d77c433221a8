package com.caltalia.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.caltalia.framework.helper.ActivityHolder;
import com.caltalia.sdk.api.JzSDK;
import com.caltalia.sdk.api.OnPayListener;
import com.caltalia.sdk.api.PayInfo;
import com.caltalia.sdk.common.entity.CouponInfo;
import com.caltalia.sdk.common.entity.RechargeWayInfo;
import com.caltalia.sdk.common.entity.VoucherInfo;
import com.caltalia.sdk.common.pay.activity.PayOrderActivity;
import com.caltalia.sdk.common.user.UserInfo;
import com.elbeto.sdk.union.plugin.JzSdkPlugin;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.xcloudplay.messagesdk.MessageSdkHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import app.account.UserSession;
import app.adapter.CouponAdapter;
import app.adapter.RechargeWayAdapter;
import app.adapter.VoucherAdapter;
import app.api.request.OrderDetailRequest;
import app.api.request.PasswordLoginRequest;
import app.api.request.VoucherRequest;
import app.dialog.RechargeDialog;
import app.dialog.TextDialog;
import app.sdk.core.common.util.Res;
import app.sdk.core.ui.widget.view.ViewUtil;
import sdk.base.module.ui.drawable.TextOverlayDrawable;
import sdk.pay.core.PayLauncher;
import sdk.pay.h5.WebPayPresenter;
import sdk.pay.h5.WeixinH5Presenter;
import stub.server.StandInServer;
import testing.Flow;

/** Payment as a game runs it: the host's pay call, the cashier, the pay ways, the game's pay callback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PayJobTest {

    /** The methods share the SDK's static state: each starts logged out with no payment open. */
    @Before
    public void noPaymentOpen() {
        // Robolectric makes a new Application per method; the SDK registered its lifecycle
        // listener once, on the first.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityHolder.getInstance());
        UserSession.clearPending();
        PayActivity.isActive = false;
        PayOrderActivity.isActive = false;
        // Cloud mode is set off here because one test turns it on.
        MessageSdkHelper.setCloudForTest(false, "");
    }

    @Test
    public void hostPayOpensTheCashierOnlyForALoggedInUser() {
        StandInServer server = Flow.server();
        JzSdkPlugin plugin = hostPlugin();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        plugin.pay(game, hostOrder(6));
        // A pay call without a logged-in user is refused with a toast and opens nothing.
        assertEquals("请先登录", toast());
        assertNull(shadowOf(game).getNextStartedActivity());

        UserInfo user = Flow.loggedIn(server);
        // Balances of 1200 and 300 for this user; the cashier shows them in its pay-way adapter.
        server.setCoins(user.getUserName(), 1200, 300);
        plugin.pay(game, hostOrder(6));
        final PayActivity pay = Flow.next(game, PayActivity.class);
        // Waits for the cmd 117 request, the first balance and a price label ending in 元.
        until("the price check and the balances", () -> !server.received(117).isEmpty()
                && pay.payWayAdapter.getBonusRateA() == 1200 && pay.payButton.getText().toString().endsWith("元"));

        // hostOrder(6) is priced at 6 yuan and sent as 600, in fen.
        assertEquals("600", server.received(206).get(0).get("money"));
        assertEquals("60元宝", pay.productNameView.getText().toString());
        assertEquals("6元", pay.moneyView.getText().toString());
        assertEquals("账号：" + user.getUserName(), pay.userNameView.getText().toString());
        assertEquals(Res.DrawableRes.icLevel0, shadowOf(pay.levelIcon.getDrawable()).getCreatedFromResId());
        // The watermark is a TextOverlayDrawable set as the foreground of the watermark view's
        // parent.
        TextOverlayDrawable watermark = (TextOverlayDrawable) ((ViewGroup) pay.findViewById(Res.Id.watermark).getParent()).getForeground();
        assertEquals("用户ID：" + user.getUserId(), watermark.text);
        // The way types appear in the order the cashier received them.
        assertEquals(Arrays.asList(33, 32, 34, 35), wayTypes(pay));
        // The second balance, 300, compared with no tolerance.
        assertEquals(300, pay.payWayAdapter.bonusRateB, 0);
    }

    @Test
    public void priceCheckOffersTheBestVoucherAndThePickedVoucherChangesThePrice() {
        StandInServer server = Flow.server();
        JzSdkPlugin plugin = hostPlugin();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Flow.loggedIn(server);
        // Two vouchers are claimed for the logged-in user before the cashier opens.
        new OrderDetailRequest().claimVoucher("201");
        new OrderDetailRequest().claimVoucher("203");

        plugin.pay(game, hostOrder(30));
        final PayActivity pay = Flow.next(game, PayActivity.class);
        until("the voucher offer", () -> pay.voucherView.getText().toString().equals("请选择代金券"));
        // The voucher query, cmd 305, carries the 30-yuan price as 3000.
        assertEquals("3000", server.received(305).get(0).get("money"));
        assertEquals("物品价格", pay.priceLabelView.getText().toString());
        // Until a voucher is picked, the full price is shown.
        assertEquals("确认支付：30.0元", pay.payButton.getText().toString());

        pay.voucherLayout.performClick();
        ActivityController<ChooseVoucherActivity> chooser = open(pay, ChooseVoucherActivity.class);
        final ChooseVoucherActivity choose = chooser.get();
        // The chooser lists two usable vouchers, and the one coded DJQ5 must be bound to a visible
        // row.
        until("the usable vouchers", () -> choose.mAdapter.getItemCount() == 2 && voucherRow(choose, "DJQ5") != null);
        assertEquals("3000", server.received(303).get(0).get("money"));
        voucherRow(choose, "DJQ5").actionView.performClick();
        // Hands the chooser's result to the cashier, which then repeats the price check, cmd 206,
        // with the coupon.
        returnResult(chooser, pay);
        // DJQ5 takes 5 yuan off: 3000 − 500 = 2500 fen, shown as 25.0.
        until("the price with the voucher", () -> pay.payButton.getText().toString().equals("确认支付：25.0元"));
        assertEquals("DJQ5", pay.payInfo.getCoupon());
        assertEquals("DJQ5", last(server.received(206)).get("coupon"));
        // The discounted price comes first, then the list price.
        assertEquals("25.0元 30元", pay.moneyView.getText().toString());
        assertEquals(2500, pay.payInfo.getDiscountmoney(), 0);

        // Nothing starts CouponChooseActivity; with the cashier's amount and coupon it lists the
        // coupons (cmd 302) with the current one checked, and a check returns the picked coupon.
        final CouponChooseActivity coupons = Robolectric.buildActivity(CouponChooseActivity.class, new Intent()
                .putExtra("money", pay.payInfo.getMoney()).putExtra("couponid", pay.payInfo.getCoupon())).setup().get();
        until("the coupons", () -> couponRows(coupons).size() == 2);
        CouponAdapter.CouponViewHolder current = couponRows(coupons).get("DJQ5");
        assertEquals("满30减5", current.amountView.getText().toString());
        assertTrue(current.checkBox.isChecked());
        couponRows(coupons).get("DJQ1").checkBox.performClick();
        // Checking another coupon sets the result at once, carrying that coupon's info.
        assertEquals("DJQ1", ((CouponInfo) shadowOf(coupons).getResultIntent().getParcelableExtra("couponinfo")).getCouponId());

        // A price check whose amount comes back empty fails instead of throwing.
        VoucherRequest emptyAmount = new VoucherRequest();
        emptyAmount.onResponse(206, "{\"money\":\"\",\"discount\":\"10\"}", "");
        assertFalse(emptyAmount.isSuccess());
    }

    @Test
    public void anUndiscountedPriceInYuanAndFenShowsOnce() {
        StandInServer server = Flow.server();
        Flow.initSdk();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Flow.loggedIn(server);
        JzSDK.pay(game, sdkOrder(1990), recorder(new ArrayList<>()));
        final PayActivity pay = open(game, PayActivity.class).get();
        // 1990 fen with no voucher, so the discounted amount equals the price.
        until("the price check", () -> pay.payInfo.getDiscountmoney() == 1990);
        // 1990 / 100 gives 19.9, shown once with no list price beside it.
        assertEquals("19.9元", pay.moneyView.getText().toString());
    }

    @Test
    public void alipayAndIpaynowThatAreNotPaidNeverSucceedAndLeavingTheCashierCancels() {
        StandInServer server = Flow.server();
        JzSdkPlugin plugin = hostPlugin();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Flow.loggedIn(server);
        plugin.pay(game, hostOrder(6));
        PayActivity pay = cashier(game);

        selectWay(pay, 32);
        pay.payButton.performClick();
        ActivityController<PayOrderActivity> order = open(pay, PayOrderActivity.class);
        // A second click while PayOrderActivity is open starts nothing.
        pay.payButton.performClick();
        assertNull("one payment at a time", shadowOf(pay).getNextStartedActivity());
        untilFinished(order);
        // Way 32 sends pay type 2, and the price in fen, with the order request, cmd 201.
        assertEquals("2", last(server.received(201)).get("paytype"));
        assertEquals("600", last(server.received(201)).get("money"));
        // With no payment result, the order screen reports a cancel, which the cashier shows as a
        // toast.
        returnResult(order, pay);
        assertEquals("支付已取消", toast());

        selectWay(pay, 33);
        pay.payButton.performClick();
        // Way 33 needs the com.tencent.mm package installed; without it the cashier refuses.
        assertEquals("手机没有安装微信，请先安装微信", toast());
        assertNull(shadowOf(pay).getNextStartedActivity());
        installWeChat();
        // The plug-in's next result is a failure with code E01 and its reason, and the toast
        // repeats both.
        IpaynowPlugin.setNextResultForTest("01", "E01", "余额不足");
        pay.payButton.performClick();
        order = open(pay, PayOrderActivity.class);
        untilFinished(order);
        // With the package present, way 33 sends pay type 13.
        assertEquals("13", last(server.received(201)).get("paytype"));
        returnResult(order, pay);
        assertEquals("交易状态:失败\n错误码:E01原因:余额不足", toast());
        // A second try with no result set ends in a cancel.
        pay.payButton.performClick();
        order = open(pay, PayOrderActivity.class);
        untilFinished(order);
        returnResult(order, pay);
        assertEquals("支付已取消", toast());
        // None of the failed or cancelled tries reached the game.
        assertEquals(Arrays.asList(), payEvents(plugin));

        // The title bar's back view is looked up by its resource name.
        pay.findViewById(ViewUtil.getResId(pay, "jz_base_title_back", "id")).performClick(); // the title bar's arrow
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        // Leaving the cashier gives the game one payCancel.
        assertEquals(Arrays.asList("payCancel"), payEvents(plugin));
    }

    @Test
    public void aPaidOrderIsConfirmedByTheServerBeforeTheGameHearsOfIt() {
        StandInServer server = Flow.server();
        Flow.initSdk();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Flow.loggedIn(server);
        final List<String> heard = new CopyOnWriteArrayList<>();

        JzSDK.pay(game, sdkOrder(600), recorder(heard));
        PayActivity pay = cashier(game);
        selectWay(pay, 32);
        // PayTask reports success, but the server has not marked the order paid.
        PayTask.setNextResultForTest("9000");
        pay.payButton.performClick();
        ActivityController<PayOrderActivity> order = open(pay, PayOrderActivity.class);
        untilFinished(order);
        returnResult(order, pay);
        // The result dialog is taken right after the result is handed back.
        RechargeDialog dialog = (RechargeDialog) ShadowDialog.getLatestDialog();
        until("the order status", () -> !heard.isEmpty());
        // The game hears the server's status rather than PayTask's: a failure with the server's
        // message.
        assertEquals(Arrays.asList("failed:订单未支付"), heard);
        assertEquals(View.VISIBLE, dialog.failedView.getVisibility());
        // Closing the dialog also closes the cashier.
        dialog.closeIcon.performClick();
        assertTrue(pay.isFinishing());

        heard.clear();
        JzSDK.pay(game, sdkOrder(600), recorder(heard));
        pay = cashier(game);
        selectWay(pay, 32);
        PayTask.setNextResultForTest("9000");
        pay.payButton.performClick();
        order = open(pay, PayOrderActivity.class);
        untilFinished(order);
        String orderId = server.lastOrderId();
        // Marking the order paid before the result is handed back makes the status query succeed.
        server.markPaid(orderId);
        returnResult(order, pay);
        until("the order status", () -> !heard.isEmpty());
        // The game hears success with the order id the server created.
        assertEquals(Arrays.asList("success:" + orderId), heard);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void webFormAndWechatH5WaysQueryTheOrderOnResumeAndTheWechatPluginWayEnds() {
        StandInServer server = Flow.server();
        server.setPayType(2, 0);
        server.setPayType(201, 1);
        server.setPayType(13, 0);
        server.setPayType(21, 1);
        JzSdkPlugin plugin = hostPlugin();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Flow.loggedIn(server);
        installWeChat();
        plugin.pay(game, hostOrder(6));
        PayActivity pay = cashier(game);

        selectWay(pay, 32);
        pay.payButton.performClick();
        final ActivityController<PayOrderActivity> web = open(pay, PayOrderActivity.class);
        // With these settings, way 32 runs a web form whose page is loaded into the presenter's
        // WebView.
        until("the form page", () -> web.get().payPresenter instanceof WebPayPresenter
                && ((WebPayPresenter) web.get().payPresenter).pageLoaded);
        assertEquals(201, PayLauncher.getChannelCode());
        // The form is loaded as base64 data, and the MIME decoder accepts any line breaks in it.
        String page = new String(Base64.getMimeDecoder().decode(shadowOf(((WebPayPresenter) web.get().payPresenter).webView).getLastLoadData().data), StandardCharsets.UTF_8);
        assertTrue(page, page.contains(server.lastOrderId()));
        // Pausing and resuming, as on a return from another app, queries the order with cmd 202
        // and ends the screen.
        web.pause().resume();
        untilFinished(web);
        // A second resume after the result opens no query dialog.
        web.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("no query after the result", web.get().loadingDialog.isShowing());
        assertEquals(server.lastOrderId(), last(server.received(202)).get("orderid"));
        returnResult(web, pay);
        // The order is unpaid, so the cashier shows the server's message.
        assertEquals("订单未支付", toast());

        selectWay(pay, 33);
        pay.payButton.performClick();
        final ActivityController<PayOrderActivity> h5 = open(pay, PayOrderActivity.class);
        // Way 33 now runs an H5 page whose URL ends with the order id, with a query pending until
        // the resume.
        until("the WeChat page", () -> h5.get().payPresenter instanceof WeixinH5Presenter
                && ((WeixinH5Presenter) h5.get().payPresenter).pendingQuery);
        assertEquals(21, PayLauncher.getChannelCode());
        assertTrue(((WeixinH5Presenter) h5.get().payPresenter).payUrl.endsWith("orderid=" + server.lastOrderId()));
        h5.pause().resume();
        untilFinished(h5);
        h5.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("no query after the result", h5.get().loadingDialog.isShowing());
        assertEquals(server.lastOrderId(), last(server.received(202)).get("orderid"));
        returnResult(h5, pay);
        assertEquals("订单未支付", toast());

        server.setPayType(21, 0);
        server.setPayType(16, 1);
        // Way 33 stays selected, and with the settings changed it launches channel 16.
        pay.payButton.performClick();
        ActivityController<PayOrderActivity> plug = open(pay, PayOrderActivity.class);
        untilFinished(plug);
        assertEquals(16, PayLauncher.getChannelCode());
        returnResult(plug, pay);
        // This channel ends without payment; the toast reports it, and the event list checked
        // after leaving holds only the cancel.
        assertEquals("未完成支付", toast());
        pay.onBackPressed();
        assertEquals(Arrays.asList("payCancel"), payEvents(plugin));
    }

    @Test
    public void coinsPayFromTheBalanceWhenItCoversThePriceAndElseTheRechargeIsOffered() {
        StandInServer server = Flow.server();
        JzSdkPlugin plugin = hostPlugin();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfo user = Flow.loggedIn(server);
        // Balances of 1000 and 700; each payment below costs 600.
        server.setCoins(user.getUserName(), 1000, 700);

        payWith(plugin, game, 34);
        // Way 34 pays from the first balance, and the game hears paySuccess.
        assertEquals(Arrays.asList("paySuccess"), payEvents(plugin));
        assertEquals("600", last(server.received(203)).get("money"));
        payWith(plugin, game, 35);
        assertEquals(Arrays.asList("paySuccess", "paySuccess"), payEvents(plugin));
        assertEquals(400, UserSession.getUserInfo().getCoinAmount(), 0);
        // 1000 − 600 = 400 and 700 − 600 = 100, so way 35 took its 600 from the second balance.
        assertEquals(100, UserSession.getUserInfo().getBindCoinAmount(), 0);

        plugin.pay(game, hostOrder(6));
        final PayActivity pay = cashier(game);
        // Waits until the cashier shows the reduced first balance.
        until("the balances", () -> pay.payWayAdapter.getBonusRateA() == 400);
        selectWay(pay, 34);
        pay.payButton.performClick();
        // 400 < 600, so way 34 offers a recharge dialog instead of an order.
        TextDialog offer = (TextDialog) ShadowDialog.getLatestDialog();
        assertEquals("余额不足", offer.titleView.getText().toString());
        offer.secondaryButton.performClick();
        // The dialog's second button opens the recharge screen.
        assertEquals(RechargeActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        selectWay(pay, 35);
        pay.payButton.performClick();
        ActivityController<PayOrderActivity> order = open(pay, PayOrderActivity.class);
        untilFinished(order);
        returnResult(order, pay);
        // With 100 left in the second balance, way 35 still opens an order, and it ends with a
        // toast.
        assertEquals("绑定币余额不足", toast());
        pay.onBackPressed();
        assertEquals(Arrays.asList("paySuccess", "paySuccess", "payCancel"), payEvents(plugin));
    }

    @Test
    public void payRefusalsOpenTheRealNameScreenOrShowTheirNotice() {
        StandInServer server = Flow.server();
        // With realnameauth_pay at 1, the order screen sends the user to the identity screen.
        server.setIdConfig("realnameauth_pay", 1);
        JzSdkPlugin plugin = hostPlugin();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Flow.loggedIn(server);
        plugin.pay(game, hostOrder(6));
        PayActivity pay = cashier(game);
        selectWay(pay, 32);
        pay.payButton.performClick();
        ActivityController<PayOrderActivity> order = open(pay, PayOrderActivity.class);
        Intent identity = started(order.get());
        assertEquals(OnlineControlIdentityActivity.class.getName(), identity.getComponent().getClassName());
        // Type 1 and a notice text are passed to the identity screen.
        assertEquals(1, identity.getIntExtra("key_fcm_type", 0));
        assertTrue(identity.getStringExtra("key_fcm_tip").startsWith("根据《网络游戏管理暂行办法》"));
        untilFinished(order);
        returnResult(order, pay);

        server.setIdConfig("realnameauth_pay", 0);
        // A name unique to this run, taken from the last five digits of the clock.
        String name = "minor" + (System.nanoTime() % 100000);
        server.addAccount(name, "pass1234");
        // Logs in a new account registered with a name and ID number and makes it the session
        // user.
        UserSession.setCurrentUser(new PasswordLoginRequest().loginByPassword(name, "pass1234", "张小明", "110101201501011234").getUserInfo());
        pay.payButton.performClick();
        final ActivityController<PayOrderActivity> minor = open(pay, PayOrderActivity.class);
        until("the notice", () -> ShadowDialog.getLatestDialog() instanceof TextDialog
                && ((TextDialog) ShadowDialog.getLatestDialog()).text.startsWith("根据国家相关规定，未成年人充值受到限制。"));
        TextDialog notice = (TextDialog) ShadowDialog.getLatestDialog();
        assertEquals("联系客服", notice.secondaryButton.getText().toString());
        notice.primaryButton.performClick();
        assertTrue(minor.get().isFinishing());
        // The primary button ends the order screen with pay_result 4.
        assertEquals(4, shadowOf(minor.get()).getResultIntent().getIntExtra("pay_result", 0));
        returnResult(minor, pay);
        pay.onBackPressed();
        assertEquals(Arrays.asList("payCancel"), payEvents(plugin));
    }

    @Test
    public void onACloudDeviceTheOrderIsPolledUntilPaidAndADoubleBackLeavesTheQuery() {
        StandInServer server = Flow.server();
        // Marks the device as a cloud device.
        MessageSdkHelper.setCloudForTest(true, "");
        JzSdkPlugin plugin = hostPlugin();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Flow.loggedIn(server);
        plugin.pay(game, hostOrder(6));
        PayActivity pay = cashier(game);
        selectWay(pay, 33);
        pay.payButton.performClick();
        ActivityController<PayOrderActivity> order = open(pay, PayOrderActivity.class);
        // On a cloud device, the order screen starts the cyclic query screen for the new order.
        ActivityController<PayResultCyclicQueryActivity> query = open(order.get(), PayResultCyclicQueryActivity.class);
        String orderId = server.lastOrderId();
        assertEquals(orderId, query.get().orderId);
        // The last message sent through MessageSdkHelper is base64-encoded JSON carrying the order
        // id.
        String sent = new String(Base64.getDecoder().decode(last(MessageSdkHelper.sentMessages)), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("\"orderid\":\"" + orderId + "\""));
        // At least two status queries, cmd 202, run while the order is unpaid, and the screen
        // stays open.
        until("two status queries", () -> server.received(202).size() >= 2);
        assertFalse(query.get().isFinishing());
        server.markPaid(orderId);
        // Once the order is paid, a query succeeds and the screen ends.
        untilFinished(query);
        // Results pass back one screen at a time: from the query to the order screen, then from
        // the order screen to the cashier.
        returnResult(query, order.get());
        untilFinished(order);
        returnResult(order, pay);
        until("the game's pay callback", () -> !payEvents(plugin).isEmpty());
        assertEquals(Arrays.asList("paySuccess"), payEvents(plugin));

        plugin.pay(game, hostOrder(6));
        pay = cashier(game);
        selectWay(pay, 32);
        pay.payButton.performClick();
        order = open(pay, PayOrderActivity.class);
        query = open(order.get(), PayResultCyclicQueryActivity.class);
        query.get().onBackPressed();
        // The first back press only warns; the second one leaves.
        assertEquals("再按一次退出本次支付", toast());
        assertFalse(query.get().isFinishing());
        query.get().onBackPressed();
        returnResult(query, order.get());
        untilFinished(order);
        returnResult(order, pay);
        // Leaving the query shows a toast at the cashier, and the game later hears a cancel.
        assertEquals("退出支付查询", toast());
        pay.onBackPressed();
        assertEquals(Arrays.asList("paySuccess", "payCancel"), payEvents(plugin));
    }

    // ---------------------------------------------------------------- shared steps

    /** One whole payment through the plug-in with the given way, paid from the balance. */
    static void payWith(JzSdkPlugin plugin, Activity game, int way) {
        // The events are counted first so the wait below looks for a new one, since payWith runs
        // more than once in a test.
        int paid = payEvents(plugin).size();
        plugin.pay(game, hostOrder(6));
        PayActivity pay = cashier(game);
        selectWay(pay, way);
        pay.payButton.performClick();
        ActivityController<PayOrderActivity> order = open(pay, PayOrderActivity.class);
        untilFinished(order);
        returnResult(order, pay);
        until("the order status", () -> payEvents(plugin).size() > paid);
        assertTrue(pay.isFinishing());
    }

    /** The cashier the game's pay call opened, once its price check is back. */
    static PayActivity cashier(Activity game) {
        // The price check counts as done once the label ends in 元 and differs from the label built
        // from getMoneyYuan().
        final PayActivity pay = open(game, PayActivity.class).get();
        until("the price check", () -> pay.payButton.getText().toString().endsWith("元")
                && !pay.payButton.getText().toString().equals("确认支付：" + pay.payInfo.getMoneyYuan() + "元"));
        return pay;
    }

    static void selectWay(PayActivity pay, int way) {
        for (int i = 0; i < pay.payWayAdapter.getItemCount(); i++) {
            // Positions are found by way id because the order of the ways comes from the server.
            if (pay.payWayAdapter.getWayIdAt(i) == way) {
                // Scrolling, then letting 100 ms pass, lays the row out so its holder can be
                // found.
                pay.payWayList.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                ((RechargeWayAdapter.RechargeWayHolder) pay.payWayList.findViewHolderForAdapterPosition(i)).itemRow.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails when the cashier does not list the way.
        throw new AssertionError("no pay way " + way);
    }

    static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        // Registers the package with the shadow package manager so the SDK finds it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    static List<String> payEvents(JzSdkPlugin plugin) {
        // Idles first so callbacks posted to the plug-in are recorded before the events are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> events = new ArrayList<>();
        for (String event : plugin.events) {
            // Only events starting with pay are kept; the plug-in's other events are dropped.
            if (event.startsWith("pay")) {
                events.add(event);
            }
        }
        return events;
    }

    static OnPayListener recorder(final List<String> heard) {
        return new OnPayListener() {
            @Override
            public void onPaySuccess(String orderId) {
                heard.add("success:" + orderId);
            }

            @Override
            public void onPayFailed(String errorMsg) {
                heard.add("failed:" + errorMsg);
            }

            @Override
            public void onPayCancel() {
                heard.add("cancel");
            }
        };
    }

    static PayInfo sdkOrder(int fen) {
        PayInfo order = new PayInfo();
        order.setMoney(fen);
        // The money is in fen, and the nanoTime order id keeps each order distinct.
        order.setOrderId("cp" + System.nanoTime());
        order.setProductName("60元宝");
        order.setServerId("s1");
        order.setRoleId("r1");
        return order;
    }

    /** Waits until the Activity starts the given one, and builds that one from the Intent. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Takes the starter's next started intent, fails if it is for another screen, and builds
        // that screen through create, start and resume.
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static Intent started(Activity from) {
        final Intent[] started = new Intent[1];
        until("an Activity started from " + from.getClass().getSimpleName(), () -> {
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // taken once; the array lets the lambda hand the intent out.
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null;
        });
        return started[0];
    }

    static void untilFinished(ActivityController<? extends Activity> controller) {
        // Finishing can come from posted work, so the looper moves on between checks.
        until(controller.get().getClass().getSimpleName() + " to finish", () -> controller.get().isFinishing());
    }

    /** The finished screen's result goes back to the screen that started it; then it is destroyed, as Android does. */
    static void returnResult(ActivityController<? extends Activity> finished, Activity starter) {
        Activity done = finished.get();
        assertTrue(done.isFinishing());
        // receiveResult matches the finished screen's intent to the request the starter made and
        // delivers the code and data to the starter's onActivityResult.
        shadowOf(starter).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        finished.pause().stop().destroy();
        // Runs whatever work the result posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Map<String, CouponAdapter.CouponViewHolder> couponRows(CouponChooseActivity coupons) {
        Map<String, CouponAdapter.CouponViewHolder> rows = new HashMap<>();
        // Only rows currently laid out are read, each keyed by the coupon id held in its
        // checkbox's tag.
        for (int i = 0; i < coupons.mRecyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder row = coupons.mRecyclerView.getChildViewHolder(coupons.mRecyclerView.getChildAt(i));
            if (row instanceof CouponAdapter.CouponViewHolder) {
                rows.put(((CouponInfo) ((CouponAdapter.CouponViewHolder) row).checkBox.getTag()).getCouponId(), (CouponAdapter.CouponViewHolder) row);
            }
        }
        return rows;
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static VoucherAdapter.ViewHolder voucherRow(ChooseVoucherActivity choose, String coupon) {
        for (int i = 0; i < choose.mRecyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder row = choose.mRecyclerView.getChildViewHolder(choose.mRecyclerView.getChildAt(i));
            if (row instanceof VoucherAdapter.ViewHolder && ((VoucherAdapter.ViewHolder) row).actionView.getTag() instanceof VoucherInfo
                    && coupon.equals(((VoucherInfo) ((VoucherAdapter.ViewHolder) row).actionView.getTag()).getCoupon())) {
                return (VoucherAdapter.ViewHolder) row;
            }
        }
        // Returns null until the row is bound, so callers check it inside until.
        return null;
    }

    static <T> T last(List<T> list) {
        // Fails on an empty list, because get(-1) throws.
        return list.get(list.size() - 1);
    }

    static JzSdkPlugin hostPlugin() {
        JzSdkPlugin plugin = new JzSdkPlugin(RuntimeEnvironment.getApplication());
        plugin.setAppId(1001);
        plugin.setAppKey("key");
        // The plug-in's lifecycle calls come in the host's order: application create, SDK init,
        // then privacy consent, all before any pay call.
        plugin.onApplicationCreate(RuntimeEnvironment.getApplication());
        plugin.onUSDKInit();
        plugin.onAgreePrivacy();
        return plugin;
    }

    static com.elbeto.sdk.union.api.PayInfo hostOrder(int yuan) {
        com.elbeto.sdk.union.api.PayInfo order = new com.elbeto.sdk.union.api.PayInfo();
        // Priced in yuan with one unit; the cashier's price check sends the price in fen, so 6
        // becomes 600.
        order.setPrice(yuan);
        order.setBuyNum(1);
        order.setOrderId("cp" + System.nanoTime());
        order.setProductName("60元宝");
        order.setServerId("s1");
        order.setServerName("一区");
        order.setRoleId("r1");
        order.setRoleName("少侠");
        order.setRoleLevel("10");
        return order;
    }

    static List<Integer> wayTypes(PayActivity pay) {
        List<Integer> types = new ArrayList<>();
        for (RechargeWayInfo way : pay.rechargeWays) {
            types.add(way.getWayType());
        }
        return types;
    }

    /** Flow.waitFor, with the looper clock moving on so delayed messages come due. */
    static void until(String what, Callable<Boolean> condition) {
        Flow.waitFor(what, () -> {
            // Each check first moves the main looper's clock on 100 ms so that delayed messages
            // fall due, so n checks move it on n × 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }
}
