/*
 * Polls the payment result for one order until it is credited or the user gives up, then hands a
 * state and a message back to the caller. initViews reads the order id and starts the first query.
 * Each presenter callback that is not a credited result (not yet credited, expired or error)
 * starts another query unless the page is finishing. A credited result returns state 1 with the
 * total text, and a double back press returns state 2, both through finishWithResult.
 */
package com.caltalia.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.sdk.helper.ViewActionHelper;
import app.sdk.core.common.util.Res;
import app.presenter.SessionPresenter;

import com.caltalia.framework.debug.LogUtil;
import com.caltalia.sdk.common.base.BaseTitleActivity;

public class PayResultCyclicQueryActivity extends BaseTitleActivity<SessionPresenter> implements SessionPresenter.SessionView {

    public View loadingContainer;
    public ViewActionHelper loadingHelper;
    /**
     * Time of the last back press that only showed the exit toast; it is 0 until then.
     */
    public long lastBackTime;
    public String orderId;

    @Override
    public void onBack() {
        // A press more than 2000 ms after the last warned press only warns again; a second press
        // within 2000 ms ends the query with state 2. With lastBackTime still 0, the first press
        // always warns.
        if ((System.currentTimeMillis() - lastBackTime) > 2000) {
            showToast("再按一次退出本次支付");
            this.lastBackTime = System.currentTimeMillis();
        } else {
            finishWithResult(2, "退出支付查询");
        }
    }

    @Override
    public int getLayoutResId() {
        return Res.Layout2.payResultQueryActivity;
    }

    @Override
    public void onBackPressed() {
        if ((System.currentTimeMillis() - lastBackTime) > 2000) {
            showToast("再按一次退出本次支付");
            this.lastBackTime = System.currentTimeMillis();
        } else {
            finishWithResult(2, "退出支付查询");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(Res.StringRes.payTitle));
        initViews();
    }

    public final void initViews() {
        orderId = getIntent().getStringExtra("KEY_ORDER_ID");
        if (TextUtils.isEmpty(orderId)) {
            // A missing id becomes empty text, so the query is still sent.
            orderId = "";
        }
        loadingContainer = findViewById(Res.Id.loadingContainer);
        loadingHelper = new ViewActionHelper(loadingContainer);
        loadingHelper.showMessage("正在查询支付结果，请稍候...");
        startQuery();
    }

    @Override
    public SessionPresenter initPresenter() {
        return new SessionPresenter(this);
    }

    /**
     * 查询支付结果
     */
    public final void startQuery() {
        LogUtil.d("startQuery()" + isFinishing());
        // Nothing is queried if the presenter has not been created.
        if (mPresenter != null) {
            mPresenter.refreshSession(orderId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("PayResultCyclicQueryActivity->onDestroy");
    }

    @Override
    public void onRefreshStart() {
        LogUtil.d("[PayResultCyclicQueryActivity]onQueryStart");
    }

    @Override
    public void onRefreshed(int isRecharge, int amount, String nickname, String total) {
        LogUtil.d("[PayResultCyclicQueryActivity]onQuerySuccess->state:" + isRecharge + ",money:" + amount + ",msg:" + total);
        // isFinishing stops the loop once the page has been closed.
        if (!isFinishing()) {
            // Only isRecharge 1 counts as credited; any other value queries again.
            if (isRecharge == 1) {// 充值结果已到帐
                LogUtil.d("查询充值结果为已到账");
                finishWithResult(1, total);//支付成功
            } else {
                LogUtil.d("查询充值结果为未到账");
                startQuery();//没支付成功，继续查询
            }
        }
    }


    @Override
    public void onSessionExpired() {
        LogUtil.d("[PayResultCyclicQueryActivity]onQueryTimeOut");
        if (!isFinishing()) {
            startQuery();
        }
    }

    @Override
    public void onRefreshError(String msg) {
        LogUtil.d("[PayResultCyclicQueryActivity]onQueryFailed->" + msg);
        if (!isFinishing()) {
            startQuery();
        }
    }

    /**
     * The result code is always RESULT_OK, so callers tell outcomes apart by KEY_PAY_STATE.
     */
    public final void finishWithResult(int flag, String msg) {
        Intent intent = new Intent();
        intent.putExtra("KEY_PAY_STATE", flag);
        intent.putExtra("KEY_PAY_MSG", msg);
        setResult(RESULT_OK, intent);
        finish();
    }
}
