/*
 * Tests the voucher centre opened from the float ball with RebateJobTest's static helpers, which
 * this class reuses instead of its own. Before each test the centre must list three vouchers. One
 * test claims two vouchers, spends one of them on an order the server marks paid, and checks how
 * MyVoucherActivity's three tabs sort them. The other claims one voucher, forces its row back to
 * claimable by hand, and shows that a refused second claim leaves the row unchanged.
 */
package com.caltalia.sdk.ui.activity;

import static com.caltalia.sdk.ui.activity.RebateJobTest.find;
import static com.caltalia.sdk.ui.activity.RebateJobTest.row;
import static com.caltalia.sdk.ui.activity.RebateJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.api.request.CreateOrderRequest;
import app.login.register.VoucherFragment;
import app.sdk.core.common.util.Res;

import com.caltalia.framework.helper.ActivityHolder;
import com.caltalia.sdk.common.entity.VoucherInfo;
import com.caltalia.sdk.common.user.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.server.StandInServer;
import testing.Flow;

/** Vouchers: the voucher centre from the float ball, claiming, and my vouchers' three tabs. */
@RunWith(RobolectricTestRunner.class)
public class VoucherJobTest {

    private StandInServer server;
    private UserInfo user;
    private VoucherActivity centre;

    /**
     * loggedIn returns the user whose name and id later go into the order.
     */
    @Before
    public void openVoucherCentre() {
        server = Flow.server();
        Flow.initSdk();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityHolder.getInstance());
        user = Flow.loggedIn(server);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        centre = RebateJobTest.fromFloatBall(game, Res.id.item_voucher, VoucherActivity.class);
        // The centre's adapter reaching three rows is the sign the list has loaded; the tests then
        // address the rows by index 0 and 2.
        Flow.waitFor("the voucher centre", () -> centre.mAdapter.getItemCount() == 3);
    }

    @Test
    public void aClaimedVoucherUpdatesItsRowAndMyVouchersListsItByState() {
        // The list request already went out before the test body runs, carrying the app id as
        // toappid.
        assertEquals("1001", server.received(10701).get(0).get("toappid"));
        row(find(centre.mRecyclerView, "5元代金券")).findViewById(Res.Id.voucherAction).performClick();
        toast("已领取成功，请到游戏里使用");
        assertEquals("201", server.received(10702).get(0).get("id"));
        // Row 0 is the 5元代金券 row whose claim sent id 201, and state 2 is the claimed state checked
        // here and in the second test.
        VoucherInfo claimed = (VoucherInfo) centre.mAdapter.getDataAtIndex(0);
        assertEquals(2, claimed.getState());
        assertNotNull(find(row(find(centre.mRecyclerView, "5元代金券")), "已领取"));

        // A second voucher, claimed the same way and spent on a paid order, becomes a used one.
        centre.onVoucherIdClicked(203);
        Flow.waitFor("the second claim", () -> ((VoucherInfo) centre.mAdapter.getDataAtIndex(2)).getState() == 2);
        // The order is created straight through CreateOrderRequest, not through a payment screen,
        // and the server then marks it paid.
        new CreateOrderRequest().createOrder(user.getUserName(), 1001, 2, 1, 600, "DJQ1", "game-1", "", "", "", "",
                user.getUserId(), "", "", "CNY", "");
        server.markPaid(server.lastOrderId());

        centre.findViewById(Res.Id.tv_title_right).performClick();
        MyVoucherActivity mine = Flow.next(centre, MyVoucherActivity.class);
        List<Fragment> tabs = mine.getSupportFragmentManager().getFragments();
        // Tabs are read in fragment order: usable, used, expired; only the claimed but unspent
        // voucher should remain usable.
        assertEquals(3, tabs.size());
        Flow.waitFor("usable", () -> find(tabs.get(0).getView(), "5元代金券") != null);
        Flow.waitFor("used", () -> find(tabs.get(1).getView(), "1元无门槛券") != null);
        Flow.waitFor("none expired", () -> find(tabs.get(2).getView(), "暂无已过期的代金券") != null);
        assertEquals(1, ((VoucherFragment) tabs.get(0)).dataSource.getItemCount());
    }

    @Test
    public void aRefusedClaimShowsTheServersReasonAndLeavesTheRow() {
        centre.onVoucherIdClicked(201);
        Flow.waitFor("the claim", () -> ((VoucherInfo) centre.mAdapter.getDataAtIndex(0)).getState() == 2);
        // A row left claimable, as if the voucher had been claimed elsewhere since the list loaded.
        ((VoucherInfo) centre.mAdapter.getDataAtIndex(0)).setState(1);
        centre.onVoucherIdClicked(201);
        toast("您已领取过该代金券");
        assertEquals(1, ((VoucherInfo) centre.mAdapter.getDataAtIndex(0)).getState());
    }
}
