package app.sdk.core.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.sdk.base.BaseListPresenter;
import app.sdk.core.ui.widget.view.ViewUtil;
import app.sdk.helper.RefreshListHelper;
import app.widget.loadmore.LoadMoreController;

import com.caltalia.framework.base.BaseMvpFragment;
import com.caltalia.framework.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * Fragment showing one paged list (RefreshListHelper over the layout's jz_base_recycler_view):
 * loading state, pull to refresh (jz_base_refresh_layout, optional), load more with a footer,
 * header view, empty view. The layout is jz_base_list unless the fragment gives its own with the
 * same ids. The list is set up in onViewCreated, which then loads the first page.
 */
public abstract class BaseListFragment<P extends BaseListPresenter, M> extends BaseMvpFragment<P>
        implements BaseListPresenter.BaseListView<M>, BaseRecyclerAdapter.OnItemClickListener<M> {

    /** The list adapter */
    public BaseRecyclerAdapter<M, ?> dataSource;
    /** The load-more footer */
    public FooterState stateHelper = new FooterState();
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public RecyclerView mRecyclerView;
    public RefreshListHelper<M> listHelper;

    /**
     * Called once per onViewCreated. The adapter it returns also gives the next page number for
     * onLoadMore.
     */
    public abstract BaseRecyclerAdapter createAdapter();

    /**
     * The list layout (jz_base_list); a fragment's own layout holds the same ids.
     */
    @Override
    public int getLayoutResId() {
        return ViewUtil.getResId(getActivity(), "jz_base_list", "layout");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment's own layout may lack the refresh layout. findViewById then gives null, and
        // pull to refresh is not wired below.
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(ViewUtil.getResId(getActivity(), "jz_base_refresh_layout", "id"));
        mRecyclerView = (RecyclerView) view.findViewById(ViewUtil.getResId(getActivity(), "jz_base_recycler_view", "id"));
        dataSource = createAdapter();

        // Must come after createAdapter, because the helper is bound to dataSource in the chain
        // below.
        listHelper = new RefreshListHelper<M>(getActivity(), this, mPresenter, mRecyclerView);
        listHelper.setLayout(new LinearLayoutManager(getActivity()), createItemDecoration())
                .bindAdapterWithListener(dataSource, new LoadMoreController.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(LoadMoreController.LoadMoreEvent event) {
                        BaseListFragment.this.onLoadMore();
                    }
                }, isLoadMoreEnabled(), true)
                .setHeaderView(createView())
                .setEmptyView(createEmptyView())
                .setEmptyText(getEmptyText());
        // pageController may be null, so item clicks are wired only when it exists.
        if (listHelper.pageController != null) {
            listHelper.pageController.setOnItemClickListener(this);
        }
        updateFooterText();

        if (mSwipeRefreshLayout != null) {
            listHelper.setRefreshLayout(mSwipeRefreshLayout);
            // A pull reloads the first page.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (mPresenter != null) {
                        mPresenter.refresh();
                    }
                }
            });
        }

        // Runs last, after the adapter, listeners and footer text are in place, so the first
        // result finds them ready.
        listHelper.showLoading();
        listHelper.loadNextPage();
    }

    /**
     * A view shown above the rows, or null.
     */
    public View createView() {
        return null;
    }

    /**
     * The view shown while the list is empty, or null for the empty text.
     */
    public View createEmptyView() {
        return null;
    }

    /**
     * Text of the empty list; null keeps the default.
     */
    public String getEmptyText() {
        return null;
    }

    /**
     * Text of the footer once there are no more pages.
     */
    public String getFooterText() {
        return "没有更多了";
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    public boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * The footer asks for the next page; nothing loads once the footer shows its end text.
     */
    public void onLoadMore() {
        // STATE_END means the last page is shown. mPresenter and dataSource can still be null if
        // this is called before onViewCreated has run.
        if (stateHelper.getState() == LoadMoreController.STATE_END || mPresenter == null || dataSource == null) {
            return;
        }
        // The page number comes from the adapter, not from the presenter's pageIndex.
        mPresenter.loadPage(dataSource.getNextPageIndex());
    }

    @Override
    public void onMessagesRefreshed(List<M> list, boolean hasNextPage) {
        if (listHelper != null) {
            // The footer text is applied before the data, so an end state shows the current
            // getFooterText().
            updateFooterText();
            // The helper's flag is "no more pages".
            listHelper.onRefreshData(list, !hasNextPage);
        }
    }

    @Override
    public void onMessagesLoaded(List<M> list, boolean hasNextPage) {
        if (listHelper != null) {
            updateFooterText();
            listHelper.appendData(list, !hasNextPage);
        }
    }

    /**
     * A failed first load offers a retry; a failed refresh says so; a failed next page turns the
     * footer into a retry.
     */
    @Override
    public void onMessagesFailed(int page) {
        if (listHelper == null) {
            return;
        }
        // Three cases: a later page, a first page over rows already shown, or a first load with
        // nothing to show.
        if (page > 1) {
            stateHelper.setState(LoadMoreController.STATE_ERROR);
        } else if (dataSource != null && dataSource.getItemCount() > 0) {
            listHelper.showRefreshError();
        } else {
            if (mSwipeRefreshLayout != null) {
                // Stops a pull-to-refresh spinner before the state 1 view is shown.
                mSwipeRefreshLayout.setRefreshing(false);
            }
            listHelper.showState(1);
        }
    }

    @Override
    public void onItemClicked(int position, M item) {
    }

    public final void updateFooterText() {
        if (listHelper != null && listHelper.pageController != null) {
            listHelper.pageController.setFooterText(getFooterText());
        }
    }

    /**
     * State of the load-more footer (LoadMoreController.STATE_*); state 1 shows getFooterText()
     * and stops loading.
     */
    public class FooterState {
        public int getState() {
            // Before onViewCreated, or without a page controller, the footer reads as idle, so it
            // never blocks onLoadMore.
            return listHelper != null && listHelper.pageController != null
                    ? listHelper.pageController.getState() : LoadMoreController.STATE_IDLE;
        }

        public void setState(int state) {
            if (listHelper != null && listHelper.pageController != null) {
                // The text is set before the state, so the new state shows the current
                // getFooterText().
                updateFooterText();
                listHelper.pageController.setState(state);
            }
        }
    }
}
