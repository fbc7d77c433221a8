/*
 * Connects a RecyclerView list to a BaseListPresenter: a layout manager, optional pull-to-refresh,
 * a load-more footer through LoadMoreBinder, state messages through ViewActionHelper, and item
 * clicks forwarded to the BaseListView. Setup is chained: bindAdapter must come before
 * setHeaderView, setEmptyView, setErrorView and setEmptyText, which do nothing while
 * pageController is null, and loadNextPage then starts the first load. The presenter reports back
 * through onRefreshData, appendData, showRefreshError and showState, and the first result hides
 * the state view and turns on the refresh gesture.
 */
package app.sdk.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.sdk.base.BaseListPresenter;
import app.sdk.core.common.util.Res;
import app.widget.loadmore.LoadMoreBinder;
import app.widget.loadmore.LoadMoreController;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.framework.utils.ToastUtil;

import java.util.List;

import sdk.core.SdkManager;

/**
 *   Recycler列表: 列表布局, swipeRefresh, 加载更多(显示提示文本), adapter数据更新
 */
public class RefreshListHelper<M> {

    public final RecyclerView recyclerView;
    public final ViewActionHelper stateView;
    public LoadMoreController pageController;
    public BaseRecyclerAdapter adapter;

    public final Activity activity;
    public SwipeRefreshLayout refreshLayout;

    public final BaseListPresenter.BaseListView itemClickListener;
    public final BaseListPresenter pager;

    public RefreshListHelper(Activity activity, BaseListPresenter.BaseListView listener, BaseListPresenter pager, RecyclerView recycler) {
        this.activity = activity;
        this.itemClickListener = listener;
        this.pager = pager;
        this.recyclerView = recycler;
        this.stateView = new ViewActionHelper(recycler);
    }

    public static RefreshListHelper create(Activity activity, BaseListPresenter.BaseListView listener, BaseListPresenter pager, RecyclerView recyclerView) {
        return new RefreshListHelper(activity, listener, pager, recyclerView);
    }

    public static int getDefaultLayout() {
        return Res.layout.refresh_list;
    }

    //recyclerView的布局样式
    public RefreshListHelper setLayout(RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration decor) {
        // Nothing is set while recycler or activity is null; each call with a decoration adds
        // another one, since RecyclerView keeps every decoration added to it.
        if (recyclerView != null && activity != null) {
            if (layoutManager != null) {
                recyclerView.setLayoutManager(layoutManager);
            }
            if (decor != null) {
                recyclerView.addItemDecoration(decor);
            }
        }
        return this;
    }

    public static RecyclerView.LayoutManager createLayoutManager(boolean vertical) {
        // Built with the application context from SdkManager rather than an activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(SdkManager.getAppContext());
        layoutManager.setOrientation(vertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL);
        return layoutManager;
    }

    public static BaseListPresenter getPager(RefreshListHelper helper) {
        return helper.pager;
    }

    //设置下拉刷新
    public RefreshListHelper setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            this.refreshLayout = refreshLayout;
            // Starts disabled; hideLoadingState enables it once the first result arrives, so no
            // pull can start before the list has loaded.
            this.refreshLayout.setEnabled(false);
            this.refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_red_light, android.R.color.holo_purple);
            // The refresh spinner travels from 0 to 250 px below the top.
            this.refreshLayout.setProgressViewOffset(false, 0, 250);
            this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                public void onRefresh() {
                    // A pull calls the presenter's loadNextPage; onRefreshData stops the spinner
                    // on success and showRefreshError stops it on failure.
                    if (RefreshListHelper.getPager(RefreshListHelper.this) != null) {
                        RefreshListHelper.getPager(RefreshListHelper.this).loadNextPage();
                    }
                }
            });
        }
        return this;
    }

    public RefreshListHelper setHeaderView(View view) {
        if (pageController != null && view != null) {
            pageController.addHeaderView(view);
        }
        return this;
    }

    public RefreshListHelper setEmptyView(View emptyView) {
        if (pageController != null && emptyView != null) {
            pageController.setEmptyView(emptyView);
        }
        return this;
    }

    public RefreshListHelper setErrorView(View errorView) {
        if (pageController != null && errorView != null) {
            pageController.setErrorView(errorView);
        }
        return this;
    }

    public RefreshListHelper setEmptyText(String emptyText) {
        if (pageController != null && !TextUtils.isEmpty(emptyText)) {
            pageController.setEmptyText(emptyText);
        }
        return this;
    }

    public RefreshListHelper bindAdapter(BaseRecyclerAdapter adapter, boolean loadMore, boolean autoLoadMore) {
        final BaseRecyclerAdapter boundAdapter = adapter;
        LoadMoreController.OnLoadMoreListener loadMoreListener = new LoadMoreController.OnLoadMoreListener() {
            public void onLoadMore(LoadMoreController.LoadMoreEvent event) {
                if (RefreshListHelper.getPager(RefreshListHelper.this) != null) {
                    // The next page index is read from the adapter when the event fires, so it
                    // reflects the data the adapter holds at that moment.
                    RefreshListHelper.getPager(RefreshListHelper.this).loadPage(boundAdapter.getNextPageIndex());
                }
            }
        };
        bindAdapterWithListener(adapter, loadMoreListener, loadMore, autoLoadMore);
        return this;
    }

    //loadMore: 是否启用加载更多模式, autoLoadMore:是否开启自动加载下一页
    public RefreshListHelper bindAdapterWithListener(BaseRecyclerAdapter adapter, LoadMoreController.OnLoadMoreListener listener, boolean loadMore, boolean autoLoadMore) {
        if (this.recyclerView != null && adapter != null) {
            this.adapter = adapter;
            LoadMoreBinder binder = LoadMoreBinder.bind(adapter);
            // With loadMore false the binder is neither enabled nor given the listener here; the
            // auto-load setting is still applied.
            if (loadMore) {
                binder.setEnabled(true);
                binder.setOnLoadMoreListener(listener);
            }
            binder.setAutoLoad(autoLoadMore);
            // The only place pageController is assigned; the header, empty, error and load-more
            // calls all depend on it.
            pageController = binder.attach(this.recyclerView);

            adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<M>() {
                public void onItemClicked(int index, M item) {
                    if (RefreshListHelper.getItemClickListener(RefreshListHelper.this) != null) {
                        RefreshListHelper.getItemClickListener(RefreshListHelper.this).onItemClicked(index, item);
                    }
                }
            });
        }
        return this;
    }

    public static BaseListPresenter.BaseListView getItemClickListener(RefreshListHelper helper) {
        return helper.itemClickListener;
    }

    public RefreshListHelper loadNextPage() {
        // Loads only while the adapter is empty, so it serves the first load and the retry button;
        // later pages come from the load-more listener.
        if (pager != null && adapter != null && adapter.getItemCount() == 0) {
            pager.loadPage(adapter.getNextPageIndex());
        }
        return this;
    }

    public final void hideLoadingState(boolean showLoadMore) {
        if (this.stateView != null) {
            this.stateView.dismiss();
        }

        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
        }
        if (pageController != null) {
            // Passes the negation, so showLoadMore true calls setLoadMoreEnabled(false).
            pageController.setLoadMoreEnabled(!showLoadMore);
        }
    }

    //刷新成功
    public void onRefreshData(List<M> data, boolean showLoadMore) {
        hideLoadingState(showLoadMore);

        if (adapter != null) {
            // The whole list is replaced, and the refresh spinner stops afterwards.
            adapter.refreshAllData(data);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    //加载更多成功
    public void appendData(List<M> data, boolean showLoadMore) {
        hideLoadingState(showLoadMore);

        if (adapter != null) {
            // Data is appended without touching the refresh spinner.
            adapter.showMoreData(data);
        }
    }

    public void showRefreshError() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        ToastUtil.show("刷新失败");
    }

    public void showLoading() {
        if (this.stateView != null) {
            this.stateView.showMessage("正在加载中...");
        }
    }

    public void showState(int status) {
        showStateMessage(status, null);
    }

    public void showStateMessage(int status, String message) {
        if (this.stateView != null) {
            // Status 1 shows an action button with the message, which is null when called from
            // showState, and a click retries through loadNextPage, which loads only if the adapter
            // is still empty; any other status re-enables load-more and leaves the state view as
            // it is.
            if (status == 1) {
                this.stateView.showActionButton(message, new View.OnClickListener() {
                    public void onClick(View v) {
                        RefreshListHelper.this.loadNextPage();
                    }
                });
            } else if (pageController != null) {
                pageController.setLoadMoreEnabled(true);
            }
        }
    }


}
