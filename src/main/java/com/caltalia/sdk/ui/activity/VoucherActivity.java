/*
 * Lists vouchers that can be claimed, built on BaseListActivity with paging turned off and a
 * title-bar link to the user's own vouchers. The adapter reports a tapped voucher id to
 * onVoucherIdClicked, which asks the presenter to claim it. The presenter answers through
 * onVoucherReceived, which edits that one item in the adapter and rebinds only its row.
 */
package com.caltalia.sdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.VoucherAdapter;
import app.presenter.VoucherReceivePresenter;
import app.sdk.helper.JumpHelper;
import app.sdk.core.common.util.ActivityUtil;
import app.storage.DeviceInfo;
import app.sdk.core.common.util.Res;
import app.sdk.core.ui.widget.view.decoration.SpaceItemDecoration;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.base.BaseListActivity;
import com.caltalia.sdk.common.entity.VoucherInfo;

import java.util.List;

public class VoucherActivity extends BaseListActivity<VoucherReceivePresenter, VoucherInfo>
        implements VoucherReceivePresenter.VoucherReceiveView, VoucherAdapter.VoucherIdListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();

        setTitleText(getString(Res.StringRes.title_voucher));

        mListContainer.setBackgroundColor(getResources().getColor(Res.ColorRes.list_background));

        TextView tvMenu = (TextView) findViewById(Res.Id.tv_title_right);
        // The right title view is optional in the layout, so the menu is only set up when it
        // exists.
        if (tvMenu != null) {
            tvMenu.setVisibility(View.VISIBLE);
            tvMenu.setTextColor(getResources().getColor(Res.ColorRes.title_menu_text));
            tvMenu.setText(Res.StringRes.my_voucher);
            tvMenu.setTextSize(11);
            tvMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpHelper.openMyVoucher();
                }
            });
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new SpaceItemDecoration(1, DeviceInfo.dpToPx(10), getResources().getColor(Res.ColorRes.divider));
    }

    @Override
    public VoucherReceivePresenter initPresenter() {
        return new VoucherReceivePresenter(this);
    }

    @Override
    public String getEmptyText() {
        return "暂无代金券";
    }

    @Override
    public VoucherAdapter createAdapter() {
        return new VoucherAdapter(0, -1, this);
    }

    @Override
    public void onVoucherIdClicked(int voucherId) {
        // Claim requests are dropped once the activity is no longer alive, and also when there is
        // no presenter.
        if (!ActivityUtil.isActivityAlive(this)) {
            return;
        }

        if (mPresenter != null) {
            mPresenter.receiveVoucher(voucherId);
        }
    }

    /**
     * 获取已领取的状态
     */
    public final String getClaimedStatusText() {
        // Returns the state text of the first item already in state 2 with a non-empty
        // description, so a newly claimed item matches wording already on screen; with no such
        // item or no data the built-in default is kept.
        String desc = "已领取";
        BaseRecyclerAdapter adapter = mAdapter;
        if (adapter != null && adapter.getDatas() != null) {
            List<VoucherInfo> data = mAdapter.getDatas();
            int length = data.size();
            for (int index = 0; index < length; index++) {
                if (data.get(index) != null && data.get(index).getState() == 2 && !TextUtils.isEmpty(data.get(index).getStateDesc())) {
                    desc = data.get(index).getStateDesc();
                    break;
                }
            }
        }

        return desc;
    }

    @Override
    public void onVoucherReceived(int voucherId) {
        if (!ActivityUtil.isActivityAlive(this)) {
            return;
        }

        BaseRecyclerAdapter adapter = mAdapter;
        if (adapter == null) {
            return;
        }

        // Items are looked up by the id as a string; -1 means the voucher is not in the list, and
        // nothing changes.
        int index = adapter.getIndexById(String.valueOf(voucherId));
        if (index == -1) {
            return;
        }

        VoucherInfo data = mAdapter.getDataAtIndex(index);
        if (data == null) {
            return;
        }

        // The label is computed before the state is set to 2, otherwise the scan could match this
        // item and reuse its own earlier description.
        data.setStateDesc(getClaimedStatusText());
        data.setState(2);
        // The remaining count only goes down while above zero, so it never turns negative; the
        // remaining-percentage text is then rebuilt from the total and the new left count through
        // the adapter's computeProgress.
        if (data.getLeftNum() > 0) {
            data.setLeftNum(data.getLeftNum() - 1);
            int totalNum = data.getTotalNum();
            int leftNum = data.getLeftNum();
            data.setLeftDesc("剩余" + ((VoucherAdapter) mAdapter).computeProgress(totalNum, leftNum) + "%");
        }

        // Passing the item as payload rebinds just this row instead of refreshing the whole list.
        mAdapter.notifyItemChanged(index, data);
    }
}
