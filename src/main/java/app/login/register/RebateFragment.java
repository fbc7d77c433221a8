/*
 * Shows the rebate list with a header holding an HTML tip line and a collection of notice strings.
 * RebatePresenter drives the view through showTips, showNotices, showRebate and onLogout. While
 * the presenter reports logged out, the list state is forced to 1 before more data loads, and a
 * login-related footer text is used. onLogout resets the state, clears the list data and hides
 * every header part.
 */
package app.login.register;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sdk.core.common.base.BaseListFragment;
import app.sdk.helper.JumpHelper;
import app.sdk.core.common.util.Res;
import app.presenter.RebatePresenter;
import app.adapter.RebateAdapter;
import app.sdk.core.ui.widget.view.ViewUtil;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.entity.RebateInfo;
import com.caltalia.sdk.ui.widget.container.RebateTipsCollectionView;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 描述: [返利]
 */

public class RebateFragment extends BaseListFragment<RebatePresenter, RebateInfo> implements RebatePresenter.RebateView {

    public TextView tipText;
    public RebateTipsCollectionView tipsView;
    public View tipsContainer;

    public static RebateFragment newInstance() {
        return new RebateFragment();
    }

    @Override
    public void onLoadMore() {
        if (getPresenter().isLoggedOut()) {
            // The state is set before the base class loads more, so the logged-out state is in
            // place when loading runs.
            stateHelper.setState(1);
        }
        super.onLoadMore();
    }

    @Override
    public BaseRecyclerAdapter createAdapter() {
        // The adapter is given the presenter, so item actions inside the adapter can reach it
        // directly.
        return new RebateAdapter(mPresenter);
    }

    @Override
    public String getEmptyText() {
        return getString(Res.string.rebate_empty);
    }

    @Override
    public String getFooterText() {
        if (getPresenter().isLoggedOut()) {
            return getString(Res.string.rebate_footer_tip);
        }
        return super.getFooterText();
    }

    @Override
    public View createView() {
        // The header is inflated with no parent. It is assumed to contain the tip text, the tips
        // list and the tips container.
        View view = LayoutInflater.from(getActivity()).inflate(Res.layout.rebate_header, null);
        tipText = view.findViewById(Res.id.rebate_tip);
        tipsView = view.findViewById(Res.id.rebate_tips_list);
        tipsContainer = view.findViewById(Res.id.rebate_tips_container);
        return view;
    }

    @Override
    public View createEmptyView() {
        View view = getView();
        // The fragment's view must already exist, or this throws NullPointerException.
        Objects.requireNonNull(view);
        ViewGroup emptyView = (ViewGroup) ViewUtil.inflate((ViewGroup) view, Res.layout.empty_view);
        ((TextView) emptyView.getChildAt(0)).setText(getString(Res.string.empty_tip));
        return emptyView;
    }

    @Override
    public RebatePresenter initPresenter() {
        return new RebatePresenter(this);
    }

    @Override
    public void onLogout() {
        stateHelper.setState(1);
        // Before onViewCreated has built the list and its header there is nothing to clear yet.
        if (dataSource == null) return;
        // The notice data is emptied before the list data is cleared and the header is hidden.
        // tipText and tipsContainer are used without checks, so createView must have run by the
        // time dataSource exists.
        if (tipsView != null) tipsView.setDatas(new ArrayList<>());
        dataSource.clearDatas();
        tipText.setVisibility(View.GONE);
        if (tipsView != null) tipsView.setVisibility(View.GONE);
        tipsContainer.setVisibility(View.GONE);
    }

    @Override
    public void showNotices(ArrayList<String> tips) {
        // The tips section is shown only for a non-null, non-empty list. Anything else hides both
        // the list and its container.
        if (tipsView != null && tips != null && tips.size() > 0) {
            tipsView.setVisibility(View.VISIBLE);
            tipsContainer.setVisibility(View.VISIBLE);
            tipsView.setDatas(tips);
        } else {
            if (tipsView != null) tipsView.setVisibility(View.GONE);
            tipsContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTips(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            tipText.setVisibility(View.VISIBLE);
            // The tip string is rendered as HTML markup, not as plain text.
            tipText.setText(Html.fromHtml(tips));
        } else {
            tipText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRebate(RebateInfo obj) {
        // Opens the apply-rebate page for the chosen item, always passing 1 as the second
        // argument.
        JumpHelper.openApplyRebate(obj, 1);
    }
}
