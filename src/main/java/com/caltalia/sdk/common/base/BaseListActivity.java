package com.caltalia.sdk.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.sdk.base.BaseListPresenter;
import app.sdk.core.ui.widget.view.ViewUtil;
import app.sdk.helper.RefreshListHelper;
import app.widget.loadmore.LoadMoreController;

import com.caltalia.framework.base.BaseRecyclerAdapter;

import java.util.List;

/**
 * Title screen showing one paged list (RefreshListHelper over the layout's jz_base_recycler_view):
 * loading state, pull to refresh (jz_base_refresh_layout, optional), load more, empty text. The
 * layout is jz_base_list unless the screen gives its own with the same ids. onCreate calls
 * initView(), which sets the list up, and then loads the first page.
 */
public abstract class BaseListActivity<P extends BaseListPresenter, T> extends BaseTitleActivity<P>
        implements BaseListPresenter.BaseListView<T>, BaseRecyclerAdapter.OnItemClickListener<T> {

    public BaseRecyclerAdapter<T, ?> mAdapter;
    public View mListContainer;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public RecyclerView mRecyclerView;
    public RefreshListHelper<T> listHelper;

    /**
     * This is called once from initView, before the list helper is built.
     */
    public abstract BaseRecyclerAdapter createAdapter();

    /**
     * The list layout (jz_base_list); a screen's own layout holds the same ids.
     */
    @Override
    public int getLayoutResId() {
        return ViewUtil.getResId(this, "jz_base_list", "layout");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks the views up, so it has to follow super.onCreate, which puts the layout
        // in place.
        initView();
        // A screen that finished in initView (or skipped the list setup) loads nothing.
        if (listHelper != null && !isFinishing()) {
            listHelper.showLoading();
            listHelper.loadNextPage();
        }
    }

    /**
     * Finds the list views and binds the adapter; screens add their own views after super.
     */
    public void initView() {
        mListContainer = findViewById(ViewUtil.getResId(this, "jz_base_list_container", "id"));
        // The refresh layout may be absent from a screen's own layout; the code checks for null
        // below.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(ViewUtil.getResId(this, "jz_base_refresh_layout", "id"));
        mRecyclerView = (RecyclerView) findViewById(ViewUtil.getResId(this, "jz_base_recycler_view", "id"));
        mAdapter = createAdapter();

        listHelper = new RefreshListHelper<T>(this, this, mPresenter, mRecyclerView);
        listHelper.setLayout(new LinearLayoutManager(this), createItemDecoration())
                .bindAdapter(mAdapter, isLoadMoreEnabled(), true)
                .setHeaderView(createHeaderView())
                .setEmptyText(getEmptyText());
        // When the helper has no page controller, onItemClicked is never wired here.
        if (listHelper.pageController != null) {
            listHelper.pageController.setOnItemClickListener(this);
        }

        if (mSwipeRefreshLayout != null) {
            if (isRefreshEnabled()) {
                listHelper.setRefreshLayout(mSwipeRefreshLayout);
                // A pull reloads the first page.
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull can come when no presenter is set; in that case nothing is
                        // reloaded.
                        if (mPresenter != null) {
                            mPresenter.refresh();
                        }
                    }
                });
            } else {
                // With refresh off, the layout stays but a pull does nothing.
                mSwipeRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Text of the empty list; null keeps the default.
     */
    public String getEmptyText() {
        return null;
    }

    /**
     * A view shown above the rows, or null.
     */
    public View createHeaderView() {
        return null;
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    public boolean isLoadMoreEnabled() {
        return true;
    }

    public boolean isRefreshEnabled() {
        return true;
    }

    /**
     * The first page arrived (first load or refresh); it replaces the list.
     */
    public void onDataLoaded(List<T> datas, boolean hasMore) {
        // The flag is inverted, so hasMore true becomes false and the footer keeps offering more
        // pages.
        if (listHelper != null) {
            // The helper's flag is "no more pages".
            listHelper.onRefreshData(datas, !hasMore);
        }
    }

    @Override
    public void onMessagesRefreshed(List<T> list, boolean hasNextPage) {
        onDataLoaded(list, hasNextPage);
    }

    @Override
    public void onMessagesLoaded(List<T> list, boolean hasNextPage) {
        if (listHelper != null) {
            // Later pages are added after the rows already shown and never replace them.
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
        // A page number above 1 means a next page failed. Page 1, or anything below it, counts as
        // the first page.
        if (page > 1) {
            if (listHelper.pageController != null) {
                listHelper.pageController.setState(LoadMoreController.STATE_ERROR);
            }
        } else if (mAdapter != null && mAdapter.getItemCount() > 0) {
            listHelper.showRefreshError();
        } else {
            if (mSwipeRefreshLayout != null) {
                // The spinner of a pull on an empty list is stopped before the state view replaces
                // it.
                mSwipeRefreshLayout.setRefreshing(false);
            }
            listHelper.showState(1);
        }
    }

    /**
     * The default does nothing; a screen overrides this to react to a row.
     */
    @Override
    public void onItemClicked(int position, T data) {
    }
}
