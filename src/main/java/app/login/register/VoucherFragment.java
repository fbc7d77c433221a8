/*
 * Shows one category of vouchers, picked by the type argument: 1, 2 or 3, per the comment on the
 * field. newInstance stores type in the arguments bundle, onCreate reads it back, and the
 * presenter, adapter and empty text all use it. Paging is turned off, and each list item gets a
 * 10dp gap painted in the page background colour.
 */
package app.login.register;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.sdk.core.common.base.BaseListFragment;
import app.sdk.core.common.util.ActivityUtil;
import app.storage.DeviceInfo;
import app.sdk.core.common.util.Res;
import app.presenter.VoucherPresenter;
import app.adapter.VoucherAdapter;
import app.sdk.core.ui.widget.view.decoration.SpaceItemDecoration;

import com.caltalia.framework.helper.ActivityHolder;
import com.caltalia.sdk.common.entity.VoucherInfo;

/**
 * 描述: [代金券]
 */

public class VoucherFragment extends BaseListFragment<VoucherPresenter, VoucherInfo> implements VoucherPresenter.VoucherView, VoucherAdapter.VoucherIdListener {

    /**
     * This defaults to 0 when there are no arguments; with a bundle present, a missing key yields
     * 1.
     */
    public int type; //1 可用 2 已用 3 过期

    public static Fragment newInstance(int type) {
        Fragment fragment = new VoucherFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public VoucherPresenter initPresenter() {
        return new VoucherPresenter(this, type);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // Spacing uses 10dp converted to pixels and is filled with the page background colour, so
        // gaps match the page.
        return new SpaceItemDecoration(1, DeviceInfo.dpToPx(10), getResources().getColor(Res.color.page_background));
    }

    @Override
    public VoucherAdapter createAdapter() {
        return new VoucherAdapter(1, type, this);
    }

    @Override
    public String getEmptyText() {
        // Any type other than 1 or 2, including 0, falls through to the expired-vouchers text.
        if (type == 1) {
            return "暂无未使用的代金券";
        } else if (type == 2) {
            return "暂无已使用的代金券";
        } else {
            return "暂无已过期的代金券";
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh layout may be absent, so the background is set only when it exists.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setBackgroundColor(getResources().getColor(Res.color.page_background));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // type is read before super.onCreate, so it is set before any base-class setup that
            // onCreate triggers.
            type = getArguments().getInt("type", 1);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * 通知退出登录的监听
     */
    @Override
    public void onVoucherIdClicked(int id) {
        // The click is ignored when this fragment is no longer active. Otherwise every activity
        // tracked by ActivityHolder is finished through finishAllOnExit.
        if (!ActivityUtil.isActive(this)) {
            return;
        }
        ActivityHolder.getInstance().finishAllOnExit();
    }
}
