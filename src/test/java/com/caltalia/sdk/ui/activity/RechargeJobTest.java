/*
 * Takes one recharge screen from the personal centre through its amount checks and two payments,
 * with the pay-order steps driven by helpers from PayJobTest. The first payment uses a typed
 * amount of 66 and the second pay way; it is sent under command 201 as 6600 with target 2 and
 * reports a cancel. The second uses the 50 preset and the first way, gets its result from the
 * IpaynowPlugin test hook, has its order marked paid on the server, and ends with the shown
 * balance at 5000. selectWay and presetRow let the lists lay out before reaching their rows.
 */
package com.caltalia.sdk.ui.activity;

import static com.caltalia.sdk.ui.activity.PayJobTest.installWeChat;
import static com.caltalia.sdk.ui.activity.PayJobTest.last;
import static com.caltalia.sdk.ui.activity.PayJobTest.open;
import static com.caltalia.sdk.ui.activity.PayJobTest.returnResult;
import static com.caltalia.sdk.ui.activity.PayJobTest.toast;
import static com.caltalia.sdk.ui.activity.PayJobTest.until;
import static com.caltalia.sdk.ui.activity.PayJobTest.untilFinished;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.caltalia.sdk.common.pay.activity.PayOrderActivity;
import com.ipaynow.plugin.api.IpaynowPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.adapter.RechargeOptionAdapter;
import app.adapter.RechargeWayAdapter;
import app.dialog.RechargeDialog;
import app.sdk.helper.JumpHelper;
import stub.server.StandInServer;
import testing.Flow;

/** The recharge centre, from the personal centre: amounts, the two pay ways, the result and the balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RechargeJobTest {

    @Test
    public void rechargeCentreRefusesBadAmountsAndAPaidRechargeUpdatesTheBalance() {
        StandInServer server = Flow.server();
        Flow.initSdk();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Flow.loggedIn(server);
        JumpHelper.openPersonalCenter(game, null);
        PersonalCenterActivity centre = Flow.next(game, PersonalCenterActivity.class);
        centre.rechargeItem.performClick();
        RechargeActivity recharge = open(centre, RechargeActivity.class).get();
        assertEquals("平台币余额：0", recharge.balanceText.getText().toString());
        // A preset is already selected on open, so the pay button has an amount before any tap.
        assertEquals("10元", recharge.selectedAmountText.getText().toString());
        // Pay ways in list order are 33 then 32; selectWay picks by position, so position 1 below
        // is way 32.
        assertEquals(33, recharge.payWayAdapter.getWayIdAt(0));
        assertEquals(32, recharge.payWayAdapter.getWayIdAt(1));

        recharge.customAmountToggle.performClick();
        assertEquals(View.VISIBLE, recharge.amountInput.getVisibility());
        // The custom input is shown but empty, so the missing-amount check fires; a negative
        // amount fails the minimum check instead.
        recharge.payButton.performClick();
        assertEquals("请选择或输入充值金额", toast());
        recharge.amountInput.setText("-5");
        recharge.payButton.performClick();
        assertEquals("充值金额不能少于1元", toast());
        recharge.amountInput.setText("66");
        // Typing alone updates the pay button's label, with no tap.
        assertEquals("确认支付：66元", recharge.payButton.getText().toString());
        selectWay(recharge, 1);
        recharge.payButton.performClick();
        ActivityController<PayOrderActivity> order = open(recharge, PayOrderActivity.class);
        untilFinished(order);
        // The amount is sent in hundredths: 66 becomes 6600, and 50 below becomes 5000.
        assertEquals("6600", last(server.received(201)).get("money"));
        assertEquals("2", last(server.received(201)).get("target"));
        // Handing the order's result back to the recharge screen brings up the cancel toast.
        returnResult(order, recharge);
        assertEquals("支付已取消", toast());

        presetRow(recharge, 1).rootView.performClick();
        assertEquals("50元", recharge.selectedAmountText.getText().toString());
        assertEquals("确认支付：50元", recharge.payButton.getText().toString());
        // getCurrent reads the active layer of the row's state background; the chosen row shows
        // the highlight colour.
        assertEquals("the chosen amount is marked", 0xFFFFE0B2,
                ((ColorDrawable) presetRow(recharge, 1).rootView.getBackground().getCurrent()).getColor());
        selectWay(recharge, 0);
        installWeChat();
        // Sets the plugin's result for the next payment, which the assertions below expect to
        // succeed.
        IpaynowPlugin.setNextResultForTest("00", "", "");
        recharge.payButton.performClick();
        order = open(recharge, PayOrderActivity.class);
        untilFinished(order);
        assertEquals("5000", last(server.received(201)).get("money"));
        // The order is marked paid before its result returns, so the balance read after it already
        // includes the 5000.
        server.markPaid(server.lastOrderId());
        returnResult(order, recharge);
        // The result dialog is the latest one shown.
        RechargeDialog dialog = (RechargeDialog) ShadowDialog.getLatestDialog();
        until("the balance", () -> recharge.balanceText.getText().toString().equals("平台币余额：5000"));
        assertEquals(View.VISIBLE, dialog.successView.getVisibility());
        assertEquals("充值成功", toast());
        // A successful recharge leaves the screen open.
        assertFalse(recharge.isFinishing());
    }

    static void selectWay(RechargeActivity recharge, int position) {
        // Lets the RecyclerView lay out first; findViewHolderForAdapterPosition returns null for
        // rows not yet bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RechargeWayAdapter.RechargeWayHolder) recharge.payWayList.findViewHolderForAdapterPosition(position)).itemRow.performClick();
    }

    static RechargeOptionAdapter.RechargeOptionHolder presetRow(RechargeActivity recharge, int position) {
        // Same wait as selectWay, so the grid's holder for this position exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return (RechargeOptionAdapter.RechargeOptionHolder) recharge.amountGrid.findViewHolderForAdapterPosition(position);
    }
}
