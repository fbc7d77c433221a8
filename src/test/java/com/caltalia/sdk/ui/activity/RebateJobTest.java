/*
 * Walks the rebate screens opened from the float ball: the rebate and FAQ tabs, the application
 * form with its checks and refusals, the history with its detail, and the list after logout or an
 * expired token. logIn sets up a fresh server, login and game activity for each test.
 * fromFloatBall then shows the float ball, taps its rebate item and builds RebateMainActivity, and
 * applyForm goes on from there to the form. find and row locate views by their shown text and
 * climb to list rows, and Flow.waitFor polls until the asynchronous loads and replies have landed.
 */
package com.caltalia.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.login.register.FaqFragment;
import app.login.register.MainTabFragment;
import app.login.register.RebateFragment;
import app.sdk.core.common.util.Res;

import com.caltalia.framework.helper.ActivityHolder;
import com.caltalia.sdk.api.JzSDK;
import com.caltalia.sdk.common.user.UserInfo;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.Map;

import stub.server.StandInServer;
import testing.Flow;

/**
 * Rebates: the rebate centre from the float ball, applying for a rebate, the rebate history. The
 * screens of one test stay alive in the next (their presenters still hear broadcasts), so the
 * application test, which counts list loads, runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RebateJobTest {
    /**
     * Recreated in logIn for each test; requests are read back from it by command number.
     */
    private StandInServer server;
    private Activity game;
    /**
     * Its user name is used to expire that account's token in the refused-list test.
     */
    private UserInfo user;

    @Before
    public void logIn() {
        server = Flow.server();
        Flow.initSdk();
        // ActivityHolder registers with the first Application only; each test has a new one.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityHolder.getInstance());
        user = Flow.loggedIn(server);
        // A plain activity that hosts the float ball in place of a game screen.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void rebateCentreListsRebatesWithNoticesAndFaqAndAfterLogoutTheLoginTip() {
        RebateMainActivity main = fromFloatBall(game, Res.id.item_rebate, RebateMainActivity.class);
        MainTabFragment tabs = tabs(main);
        RebateFragment rebates = fragment(tabs.getChildFragmentManager().getFragments(), RebateFragment.class);
        // The list loads asynchronously; two rows is the count every test here waits for.
        Flow.waitFor("the rebate list", () -> rebates.dataSource.getItemCount() == 2);
        // The list request carries the app id as toappid.
        assertEquals("1001", server.received(10601).get(0).get("toappid"));
        assertNotNull(find(rebates.getView(), "单日充值满100元，返还5%元宝"));
        assertNotNull(find(rebates.getView(), "请准确填写区服和角色名，否则无法发放"));
        // isShown requires the tip to be visible on screen, not merely to hold text.
        assertTrue(rebates.tipText.isShown() && rebates.tipText.getText().toString().startsWith("单日累计充值满100元"));

        FaqFragment faq = fragment(tabs.getChildFragmentManager().getFragments(), FaqFragment.class);
        Flow.waitFor("the FAQ list", () -> faq.dataSource.getItemCount() == 5);
        assertEquals("0", server.received(806).get(0).get("optype"));
        TextView question = find(faq.getView(), "如何绑定手机？");
        ((View) question.getParent()).performClick();
        assertTrue(find(faq.getView(), "登录后打开悬浮球进入个人中心").isShown());

        // After logout the same fragment is expected to drop its rows and show a login tip;
        // waiting on the tip avoids reading the count before the switch.
        JzSDK.logout(game);
        Flow.waitFor("the login tip", () -> find(rebates.getView(), "登录后查看更多返利活动") != null);
        assertEquals(0, rebates.dataSource.getItemCount());
    }

    @Test
    public void anApplicationIsCheckedSentAndListedInTheHistoryWhoseRowsOpenTheDetail() {
        RebateMainActivity main = fromFloatBall(game, Res.id.item_rebate, RebateMainActivity.class);
        ApplyRebateActivity apply = applyForm(main);

        View submit = apply.findViewById(Res.Id.btn_submit);
        // Each check stops the submission: empty form gives the missing-server message, and with a
        // server set, the missing-role-name one.
        submit.performClick();
        toast("请输入游戏区服");
        ((EditText) apply.findViewById(Res.Id.et_server_name)).setText("一区");
        submit.performClick();
        toast("请输入角色名");
        ((EditText) apply.findViewById(Res.Id.et_role_name)).setText("无名侠客");
        ((EditText) apply.findViewById(Res.Id.et_role)).setText("10086");
        submit.performClick();
        // The form finishes once the application is accepted.
        Flow.waitFor("the application", apply::isFinishing);
        toast("返利申请已提交");
        Map<String, String> sent = server.received(10602).get(0);
        // All five sent fields are compared as one string, so a mismatch prints every value;
        // serverid and toappid are not typed into the form.
        assertEquals("20250101|一区|无名侠客|10086|1001", sent.get("serverid") + "|" + sent.get("servername") + "|"
                + sent.get("rolename") + "|" + sent.get("role") + "|" + sent.get("toappid"));
        // A successful application makes the rebate list reload, so command 10601 arrives a second
        // time.
        Flow.waitFor("the refreshed rebate list", () -> server.received(10601).size() == 2);

        main.findViewById(Res.id.rebate_button).performClick();
        RebateHistoryActivity history = Flow.next(main, RebateHistoryActivity.class);
        Flow.waitFor("the rebate history", () -> history.mAdapter.getItemCount() == 1);
        // The history shows the same intro tip text as the rebate tab.
        assertTrue(history.introText.isShown() && history.introText.getText().toString().startsWith("单日累计充值满100元"));
        // row climbs from the matched role name to the RecyclerView's child, so the row's own
        // click listener runs and opens the detail.
        row(find(history.mRecyclerView, "无名侠客")).performClick();
        ApplyDetailActivity detail = Flow.next(history, ApplyDetailActivity.class);
        assertEquals("一区", ((TextView) detail.findViewById(Res.Id.tv_server_name)).getText().toString());
        assertEquals("128元", ((TextView) detail.findViewById(Res.Id.tv_money)).getText().toString());
    }

    @Test
    public void applicationsRefusedForALongRemarkOrTwiceForOneRebate() {
        RebateMainActivity main = fromFloatBall(game, Res.id.item_rebate, RebateMainActivity.class);
        ApplyRebateActivity apply = applyForm(main);
        ((EditText) apply.findViewById(Res.Id.et_server_name)).setText("一区");
        ((EditText) apply.findViewById(Res.Id.et_role_name)).setText("无名侠客");
        ((EditText) apply.findViewById(Res.Id.et_remark)).setText(new String(new char[500]).replace('\0', '字'));
        apply.findViewById(Res.Id.btn_submit).performClick();
        toast("备注不能超过500个字");
        assertTrue(server.received(10602).isEmpty());
        ((EditText) apply.findViewById(Res.Id.et_remark)).setText("");
        apply.findViewById(Res.Id.btn_submit).performClick();
        Flow.waitFor("the application", apply::isFinishing);

        // A second form for the same first rebate with another server name: the repeat is refused,
        // and the form stays open with its submit button shown.
        ApplyRebateActivity again = applyForm(main);
        ((EditText) again.findViewById(Res.Id.et_server_name)).setText("二区");
        ((EditText) again.findViewById(Res.Id.et_role_name)).setText("无名侠客");
        again.findViewById(Res.Id.btn_submit).performClick();
        toast("该返利已申请，请勿重复提交");
        assertFalse(again.isFinishing());
        assertTrue(again.findViewById(Res.Id.btn_submit).isShown());
    }

    @Test
    public void rebateListRefusedForTheSessionAsksToLogIn() {
        // Expired before the screen opens, so the very first list request fails for the session.
        server.expireToken(user.getUserName());
        RebateMainActivity main = fromFloatBall(game, Res.id.item_rebate, RebateMainActivity.class);
        toast("请登录后查看返利信息");
        RebateFragment rebates = fragment(tabs(main).getChildFragmentManager().getFragments(), RebateFragment.class);
        // The toast comes from inside the page load, the failed list after it has ended.
        Flow.waitFor("the failed list", () -> find(rebates.getView(), "加载失败，点击重试") != null);
        // The refusal leaves the presenter in its logged-out state.
        assertTrue(rebates.getPresenter().isLoggedOut());
    }

    /** Taps the first rebate's apply button in the rebate centre and builds the form it opens. */
    static ApplyRebateActivity applyForm(RebateMainActivity main) {
        RebateFragment rebates = fragment(tabs(main).getChildFragmentManager().getFragments(), RebateFragment.class);
        // Waits for both rows; while loading, find would return null and the tap below would
        // throw.
        Flow.waitFor("the rebate list", () -> rebates.dataSource.getItemCount() == 2);
        // The apply button is the row's action child, reached from the rebate's title text.
        row(find(rebates.getView(), "单日充值满100元，返还5%元宝")).findViewById(Res.Id.action).performClick();
        return Flow.next(main, ApplyRebateActivity.class);
    }

    /** Shows the float ball in the game, taps one of its items and builds the screen it opens. */
    static <T extends Activity> T fromFloatBall(Activity game, int item, Class<T> type) {
        // The float ball lives in its own window, not the activity's hierarchy, so its views are
        // read from the shadow window manager.
        JzSDK.displayFloatView(game);
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        // A one-slot array lets the polling lambda keep what it found; the first match is kept
        // even if a later window holds the same id.
        View[] found = new View[1];
        Flow.waitFor("the float ball", () -> {
            for (View v : windows.getViews()) {
                found[0] = found[0] != null ? found[0] : v.findViewById(item);
            }
            return found[0] != null;
        });
        found[0].performClick();
        return Flow.next(game, type);
    }

    /**
     * The tab host is a direct fragment of the activity; the rebate and FAQ pages are its child
     * fragments.
     */
    static MainTabFragment tabs(RebateMainActivity main) {
        return fragment(main.getSupportFragmentManager().getFragments(), MainTabFragment.class);
    }

    /**
     * Returns the first fragment of the type in list order; fails the test with an AssertionError
     * instead of returning null.
     */
    static <F extends Fragment> F fragment(List<Fragment> fragments, Class<F> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void toast(String text) {
        // showedToast matches any toast shown so far, not only the latest one.
        Flow.waitFor("the toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** The list row (the RecyclerView's child) that holds the view. */
    static View row(View inRow) {
        View v = inRow;
        // Precondition: inRow lies inside a RecyclerView; otherwise the climb runs out of View
        // parents.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The shown TextView under root whose text contains the given text, or null. */
    static TextView find(View root, String text) {
        // Depth-first, children in index order; contains means a short text also matches a longer
        // label, so the first match wins.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
