/*
 * Wraps a list adapter so a RecyclerView shows the header views, then the list's rows or one empty
 * row, then an optional footer that asks for the next page. Positions are split by count: headers
 * first, then the body, then the footer. getItemViewType gives headers, the empty row and the
 * footer reserved negative types, so onCreateViewHolder and onBindViewHolder can route them and
 * pass every other type to the list adapter. The state field sets the footer's text and decides
 * whether a tap or a bind asks the listener for a page; it stays LOADING until setState or
 * setLoadMoreEnabled changes it. The observer registered in the constructor passes the list
 * adapter's changes on to the RecyclerView.
 */
package app.widget.loadmore;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltalia.framework.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter a RecyclerView shows: header views, then the list adapter's rows (or the empty view
 * while it has none), then the load-more footer. The footer asks the listener for the next page
 * when it comes into view (auto load) or when it is tapped.
 */
public class LoadMoreController extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** More pages to load: the footer offers the next one */
    public static final int STATE_IDLE = 0;
    /** No more pages: the footer shows the footer text */
    public static final int STATE_END = 1;
    /**
     * A page request is under way, and taps on the footer are ignored.
     */
    public static final int STATE_LOADING = 2;
    /** The last page failed: a tap on the footer tries again */
    public static final int STATE_ERROR = 3;

    /**
     * A header's type is TYPE_HEADER plus its position, so the third header has type TYPE_HEADER +
     * 2; positions 0 to 9999 stay below TYPE_EMPTY.
     */
    public static final int TYPE_HEADER = Integer.MIN_VALUE;
    public static final int TYPE_EMPTY = Integer.MIN_VALUE + 10000;
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 10001;

    /**
     * The wrapped adapter; its positions are this adapter's positions minus the header count.
     */
    public final RecyclerView.Adapter adapter;
    /**
     * When false the footer never shows, so no footer tap or bind asks for a page.
     */
    public final boolean enabled;
    public final boolean autoLoad;
    public final OnLoadMoreListener listener;

    public final List<View> headerViews = new ArrayList<View>();
    public View emptyView;
    public View errorView;
    public String emptyText = "暂无数据";
    public String footerText = "没有更多了";
    /**
     * Read when the footer binds; in auto mode bindFooter itself moves IDLE to LOADING without a
     * refresh.
     */
    public int state = STATE_IDLE;
    /**
     * Used only when the wrapped adapter is a BaseRecyclerAdapter, because the clicked item is
     * fetched through getDataAtIndex.
     */
    public BaseRecyclerAdapter.OnItemClickListener itemClickListener;

    public LoadMoreController(RecyclerView.Adapter adapter, boolean enabled, boolean autoLoad, OnLoadMoreListener listener) {
        this.adapter = adapter;
        this.enabled = enabled;
        this.autoLoad = autoLoad;
        this.listener = listener;
        // Only range changes are mapped position by position; inserts, removes and moves refresh
        // everything, because they can make the empty row or the footer appear or disappear.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onItemRangeChanged(positionStart, itemCount, null);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                // Shifted by the header count: with 2 headers, a change at inner position 3 is
                // outer position 5.
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // A full refresh, since the new header shifts every later position by one.
        notifyDataSetChanged();
    }

    /**
     * Shown in place of the rows while the list adapter has none.
     */
    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    /**
     * Shown in the footer when a page failed.
     */
    public void setErrorView(View view) {
        errorView = view;
        notifyDataSetChanged();
    }

    /**
     * Text of the empty row when no empty view is set.
     */
    public void setEmptyText(String text) {
        emptyText = text;
        notifyDataSetChanged();
    }

    public void setFooterText(String text) {
        footerText = text;
        notifyDataSetChanged();
    }

    /**
     * True when there are more pages to load, false when the list is complete.
     */
    public void setLoadMoreEnabled(boolean loadMore) {
        setState(loadMore ? STATE_IDLE : STATE_END);
    }

    public void setState(int state) {
        this.state = state;
        // The full refresh rebinds the footer; in auto mode, an IDLE state with rows present makes
        // that bind ask for the next page.
        notifyDataSetChanged();
    }

    public int getState() {
        return state;
    }

    /**
     * Row clicks reported with the row's index in the list adapter (headers not counted).
     */
    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public final int getBodyCount() {
        // The rows, or one empty row when there are none: 0 rows give 1, 5 rows give 5.
        return adapter.getItemCount() > 0 ? adapter.getItemCount() : 1;
    }

    public final boolean isFooterShown() {
        // When enabled, the footer always shows if there are rows; with none it shows only for END
        // or ERROR, so an empty list in IDLE or LOADING shows just the empty row.
        return enabled && (adapter.getItemCount() > 0 || state == STATE_END || state == STATE_ERROR);
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 5 rows, footer on gives 2 + 5 + 1 = 8; 2 headers, no rows, IDLE
        // gives 2 + 1 + 0 = 3.
        return headerViews.size() + getBodyCount() + (isFooterShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return TYPE_HEADER + position;
        }
        int index = position - headerViews.size();
        // With 2 headers and 5 rows, position 6 gives index 4, a row; position 7 gives index 5,
        // past the body, so the footer.
        if (index < getBodyCount()) {
            return adapter.getItemCount() > 0 ? adapter.getItemViewType(index) : TYPE_EMPTY;
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header type maps back to the header's index in headerViews.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
            View header = headerViews.get(viewType - TYPE_HEADER);
            // A view can have only one parent, so the header is taken out of any earlier one
            // before the RecyclerView adds it.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            if (!(header.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new Holder(header);
        }
        // The empty row and the footer get a bare full-width container; their content is added at
        // bind time so it follows the current state.
        if (viewType == TYPE_EMPTY || viewType == TYPE_FOOTER) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(container);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty payload list means a full bind in the three-argument path.
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Routes by the holder's type, not by its position.
        int viewType = holder.getItemViewType();
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
            // Header views are shown as they are, so there is nothing to bind.
            return;
        }
        if (viewType == TYPE_EMPTY) {
            bindEmpty((FrameLayout) holder.itemView);
            return;
        }
        if (viewType == TYPE_FOOTER) {
            bindFooter((FrameLayout) holder.itemView);
            return;
        }
        // The inner adapter gets positions that do not count the headers.
        adapter.onBindViewHolder(holder, position - headerViews.size(), payloads);
        // Set after the inner bind, so this listener replaces any click listener the inner adapter
        // put on the row.
        if (itemClickListener != null && adapter instanceof BaseRecyclerAdapter) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because rows may have moved since
                    // binding; NO_POSITION (-1) gives a negative index and is dropped.
                    int index = holder.getAdapterPosition() - headerViews.size();
                    if (index >= 0 && index < adapter.getItemCount()) {
                        itemClickListener.onItemClicked(index, ((BaseRecyclerAdapter) adapter).getDataAtIndex(index));
                    }
                }
            });
        }
    }

    public final void bindEmpty(FrameLayout container) {
        // A holder may be bound again, so its earlier content is cleared first.
        container.removeAllViews();
        View content = emptyView;
        if (content == null) {
            content = createText(container, emptyText);
            content.setPadding(0, dp(container, 40), 0, dp(container, 40));
        }
        // A given empty view may still sit in an earlier container; it is taken out so addView
        // does not fail.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        container.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void bindFooter(final FrameLayout container) {
        container.removeAllViews();
        View content;
        // A custom error view takes the place of the text only in the ERROR state.
        if (state == STATE_ERROR && errorView != null) {
            content = errorView;
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
        } else {
            String text;
            switch (state) {
                case STATE_END:
                    text = footerText;
                    break;
                case STATE_LOADING:
                    text = "正在加载...";
                    break;
                case STATE_ERROR:
                    text = "加载失败，点击重试";
                    break;
                default:
                    // In auto mode IDLE shows the same text as LOADING, because the bind below
                    // switches to LOADING without rebinding; in tap mode the text invites a tap.
                    text = autoLoad ? "正在加载..." : "点击加载更多";
                    break;
            }
            content = createText(container, text);
            content.setPadding(0, dp(container, 12), 0, dp(container, 12));
        }
        container.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Taps act only in IDLE or ERROR; in LOADING and END they do nothing.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_IDLE || state == STATE_ERROR) {
                    loadMore();
                }
            }
        });

        // Auto load: the footer coming into view asks for the next page, once per page.
        if (autoLoad && state == STATE_IDLE && adapter.getItemCount() > 0) {
            // Set before the post, so later binds of this footer ask for nothing until the state
            // is IDLE again.
            state = STATE_LOADING;
            // Posted, so the listener runs after the current bind pass and not inside it.
            container.post(new Runnable() {
                @Override
                public void run() {
                    // With no listener the state still stays LOADING.
                    if (listener != null) {
                        listener.onLoadMore(new LoadMoreEvent(LoadMoreController.this));
                    }
                }
            });
        }
    }

    public final void loadMore() {
        // LOADING comes first, so the refresh shows the loading text and a second tap is ignored.
        state = STATE_LOADING;
        notifyDataSetChanged();
        if (listener != null) {
            // Called at once on the caller's thread, after the refresh is requested.
            listener.onLoadMore(new LoadMoreEvent(this));
        }
    }

    public final TextView createText(ViewGroup parent, String text) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setText(text);
        return textView;
    }

    public static int dp(View view, int dp) {
        // Rounds to the nearest pixel: 12 dp at density 2.75 is 33.0 + 0.5, cut to 33; 40 dp at
        // density 1.5 is 60.
        return (int) (dp * view.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Passed on so the wrapped adapter sees the RecyclerView attach and detach as if it were
        // set directly.
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Plain holder for the headers, the empty row and the footer.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(LoadMoreEvent event);
    }

    /**
     * One request for the next page.
     */
    public static class LoadMoreEvent {
        /**
         * Gives the listener the controller that asked, for example so it can call setState when
         * the page is handled.
         */
        public final LoadMoreController controller;

        public LoadMoreEvent(LoadMoreController controller) {
            this.controller = controller;
        }
    }
}
