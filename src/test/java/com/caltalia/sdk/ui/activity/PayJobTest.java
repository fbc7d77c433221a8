package com.caltalia.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.caltalia.sdk.common.entity.RechargeWayInfo;
import com.caltalia.sdk.common.user.UserInfo;
import com.elbeto.sdk.union.plugin.JzSdkPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import app.adapter.VoucherAdapter;
import app.api.request.OrderDetailRequest;
import app.sdk.core.common.util.Res;
import sdk.base.module.ui.drawable.TextOverlayDrawable;
import stub.server.StandInServer;
import testing.Flow;

/** Payment as a game runs it: the host's pay call, the cashier, the pay ways, the game's pay callback. */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {

    @Test
    public void hostPayOpensTheCashierOnlyForALoggedInUser() {
        StandInServer server = Flow.server();
        JzSdkPlugin plugin = hostPlugin();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        plugin.pay(game, hostOrder(6));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        UserInfo user = Flow.loggedIn(server);
        server.setCoins(user.getUserName(), 1200, 300);
        plugin.pay(game, hostOrder(6));
        final PayActivity pay = Flow.next(game, PayActivity.class);
        until("the price check and the balances", () -> !server.received(117).isEmpty()
                && pay.payWayAdapter.getBonusRateA() == 1200 && pay.payButton.getText().toString().endsWith("元"));

        assertEquals("600", server.received(206).get(0).get("money"));
        assertEquals("60元宝", pay.productNameView.getText().toString());
        assertEquals("6元", pay.moneyView.getText().toString());
        assertEquals("账号：" + user.getUserName(), pay.userNameView.getText().toString());
        assertEquals(Res.DrawableRes.icLevel0, shadowOf(pay.levelIcon.getDrawable()).getCreatedFromResId());
        TextOverlayDrawable watermark = (TextOverlayDrawable) ((ViewGroup) pay.findViewById(Res.Id.watermark).getParent()).getForeground();
        assertEquals("用户ID：" + user.getUserId(), watermark.text);
        assertEquals(Arrays.asList(33, 32, 34, 35), wayTypes(pay));
        assertEquals(300, pay.payWayAdapter.bonusRateB, 0);
    }

    @Test
    public void priceCheckOffersTheBestVoucherAndThePickedVoucherChangesThePrice() {
        StandInServer server = Flow.server();
        JzSdkPlugin plugin = hostPlugin();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Flow.loggedIn(server);
        new OrderDetailRequest().requestOrderDetail("201");
        new OrderDetailRequest().requestOrderDetail("203");

        plugin.pay(game, hostOrder(30));
        final PayActivity pay = Flow.next(game, PayActivity.class);
        until("the voucher offer", () -> pay.voucherView.getText().toString().equals("请选择代金券"));
        assertEquals("3000", server.received(305).get(0).get("money"));
        assertEquals("物品价格", pay.priceLabelView.getText().toString());
        assertEquals("确认支付：30.0元", pay.payButton.getText().toString());

        pay.voucherLayout.performClick();
        final ChooseVoucherActivity choose = Flow.next(pay, ChooseVoucherActivity.class);
        until("the usable vouchers", () -> choose.mAdapter.getItemCount() == 2 && choose.mRecyclerView.getChildCount() == 2);
        assertEquals("3000", server.received(303).get(0).get("money"));
        for (int i = 0; i < 2; i++) {
            VoucherAdapter.ViewHolder row = (VoucherAdapter.ViewHolder) choose.mRecyclerView.findViewHolderForAdapterPosition(i);
            if ("DJQ5".equals(choose.mAdapter.getDataAtIndex(i).getCoupon())) {
                row.actionView.performClick();
            }
        }
        assertTrue(choose.isFinishing());
        deliverResult(choose, pay);
        until("the price with the voucher", () -> pay.payButton.getText().toString().equals("确认支付：25.0元"));
        assertEquals("DJQ5", pay.payInfo.getCoupon());
        assertEquals("DJQ5", last(server.received(206)).get("coupon"));
        assertEquals("25.0元 30元", pay.moneyView.getText().toString());
        assertEquals(2500, pay.payInfo.getDiscountmoney(), 0);
    }

    // ---------------------------------------------------------------- shared steps

    /** The result the finished screen set, handed back to the screen that started it. */
    static void deliverResult(Activity finished, Activity starter) {
        shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    static JzSdkPlugin hostPlugin() {
        JzSdkPlugin plugin = new JzSdkPlugin(RuntimeEnvironment.getApplication());
        plugin.setAppId(1001);
        plugin.setAppKey("key");
        plugin.onApplicationCreate(RuntimeEnvironment.getApplication());
        plugin.onUSDKInit();
        plugin.onAgreePrivacy();
        return plugin;
    }

    static com.elbeto.sdk.union.api.PayInfo hostOrder(int yuan) {
        com.elbeto.sdk.union.api.PayInfo order = new com.elbeto.sdk.union.api.PayInfo();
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }
}
