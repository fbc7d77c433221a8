package com.caltalia.framework.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. It binds the item click (subclasses call
 * super.onBindViewHolder), counts the pages loaded through refreshAllData / showMoreData, and finds
 * items by the id getItemId gives them.
 */
public abstract class BaseRecyclerAdapter<M, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener<M> {
        void onItemClicked(int index, M item);
    }

    private final List<M> mDatas = new ArrayList<M>();
    /** Pages shown so far: 1 after the first page */
    private int mPageIndex;
    private OnItemClickListener<M> mItemClickListener;

    public void setItemClickListener(OnItemClickListener<M> listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Makes the row report clicks to the item click listener.
     */
    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // A new listener on every bind; it reads the position at click time, so a row that moved
        // since binding reports its current index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                // NO_POSITION while the row is being removed or a data change is not laid out yet;
                // such clicks are dropped.
                if (mItemClickListener != null && index != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClicked(index, getDataAtIndex(index));
                }
            }
        });
    }

    /**
     * The item at index, or null when the index is out of range.
     */
    public M getDataAtIndex(int index) {
        if (index < 0 || index >= mDatas.size()) {
            return null;
        }
        return mDatas.get(index);
    }

    /**
     * The adapter's own list; a caller that changes it calls notifyDataSetChanged.
     */
    public List<M> getDatas() {
        return mDatas;
    }

    public void addData(M item) {
        mDatas.add(item);
        // Only the new last row is announced, so the existing rows are not rebound.
        notifyItemInserted(mDatas.size() - 1);
    }

    public void addDatas(List<M> items) {
        if (items != null) {
            mDatas.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the item at index; an index out of range is ignored.
     */
    public void updateData(int index, M item) {
        if (index < 0 || index >= mDatas.size()) {
            return;
        }
        mDatas.set(index, item);
        notifyItemChanged(index);
    }

    /**
     * Empties the list and the page count.
     */
    public void clearDatas() {
        mDatas.clear();
        mPageIndex = 0;
        notifyDataSetChanged();
    }

    /**
     * Shows a first page in place of everything before.
     */
    public void refreshAllData(List<M> items) {
        mDatas.clear();
        if (items != null) {
            mDatas.addAll(items);
        }
        mPageIndex = 1;
        notifyDataSetChanged();
    }

    /**
     * Appends the next page.
     */
    public void showMoreData(List<M> items) {
        if (items != null) {
            mDatas.addAll(items);
        }
        // Counts the page even for a null or empty list. Example: refreshAllData then two
        // showMoreData calls give page index 3 and next page 4.
        mPageIndex++;
        notifyDataSetChanged();
    }

    /**
     * Pages shown so far (1 after the first page, 0 before any).
     */
    public int getPageIndex() {
        return mPageIndex;
    }

    /**
     * The page to load next; 1 while nothing is loaded.
     */
    public int getNextPageIndex() {
        return mPageIndex + 1;
    }

    /**
     * The id of an item that getIndexById matches against; none (null) by default.
     */
    public String getItemId(M item) {
        // Subclasses override this for getIndexById to find anything; with this default every
        // lookup returns -1.
        return null;
    }

    /**
     * Index of the first item whose getItemId equals id, or -1.
     */
    public int getIndexById(String id) {
        if (id == null) {
            return -1;
        }
        for (int i = 0; i < mDatas.size(); i++) {
            // The non-null id goes first, so items whose id is null simply don't match.
            if (id.equals(getItemId(mDatas.get(i)))) {
                return i;
            }
        }
        return -1;
    }
}
