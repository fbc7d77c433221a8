/*
 * Shows the FAQ list as a list fragment. FaqPresenter supplies the FaqInfo items, FaqAdapter
 * renders them, and the layout and empty view come from the overrides below.
 */
package app.login.register;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.sdk.core.common.base.BaseListFragment;
import app.sdk.core.common.util.Res;
import app.presenter.FaqPresenter;
import app.adapter.FaqAdapter;
import app.sdk.core.ui.widget.view.ViewUtil;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.entity.FaqInfo;

import java.util.Objects;

/**
 * 描述: [常见问题]
 */

public class FaqFragment extends BaseListFragment<FaqPresenter, FaqInfo> implements FaqPresenter.FaqView {

    public static Fragment newInstance() {
        return new FaqFragment();
    }


    @Override
    public BaseRecyclerAdapter createAdapter() {
        return new FaqAdapter();
    }

    @Override
    public int getLayoutResId() {
        return Res.layout.faq_list;
    }

    @Override
    public View createEmptyView() {
        View view = getView();
        Objects.requireNonNull(view);
        // getView() must already be non-null, so this may only run after the fragment's view
        // exists; earlier calls throw NullPointerException. The empty layout's first child is
        // assumed to be a TextView that gets the generic empty tip.
        ViewGroup emptyView = (ViewGroup) ViewUtil.inflate((ViewGroup) view, Res.layout.empty_view);
        ((TextView) emptyView.getChildAt(0)).setText(getString(Res.string.empty_tip));
        return emptyView;
    }

    @Override
    public FaqPresenter initPresenter() {
        return new FaqPresenter(this);
    }
}
