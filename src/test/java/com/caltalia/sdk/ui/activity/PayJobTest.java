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

    // ---------------------------------------------------------------- shared steps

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
