/*
 * Binds announcement entries to list rows, showing new and top tags, the title and the insert date
 * as year.month.day. onCreateViewHolder inflates a row and its holder finds the four text views
 * once; onBindViewHolder fills them from the entry at that position. When that entry is null, the
 * row is left as it was.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sdk.core.common.util.Res;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.entity.AnnouncementInfo;

import java.text.SimpleDateFormat;

public class AnnouncementAdapter extends BaseRecyclerAdapter<AnnouncementInfo,
        AnnouncementAdapter.AnnouncementViewHolder> {

    /**
     * One formatter is shared by every row. SimpleDateFormat keeps mutable state, so this instance
     * should only be used from a single thread.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    @Override
    public AnnouncementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnnouncementViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(Res.Layout2.announcementItem, parent, false));
    }

    @Override
    public void onBindViewHolder(AnnouncementViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AnnouncementInfo info = getDataAtIndex(position);
        if (null != info) {
            // Each tag shows only when its flag is exactly 1. Any other value, including 0, sets
            // GONE, so the tag takes no space in the row.
            holder.newTagView.setVisibility(info.getIsNew() == 1 ? View.VISIBLE : View.GONE);
            holder.hotTagView.setVisibility(info.getTop() == 1 ? View.VISIBLE : View.GONE);
            // Adding an empty string turns a null title into the text "null" instead of passing
            // null to setText.
            holder.numberView.setText(info.getTitle() + "");
            // the time is given in seconds
            holder.dateView.setText(dateFormat.format(info.getInsertTime() * 1000L));
        }
    }

    public class AnnouncementViewHolder extends RecyclerView.ViewHolder {

        public TextView newTagView;
        public TextView numberView;
        public TextView hotTagView;
        public TextView dateView;

        /**
         * Looks up each view once per inflated row, so binding does not repeat findViewById.
         */
        public AnnouncementViewHolder(View itemView) {
            super(itemView);
            newTagView = (TextView) itemView.findViewById(Res.Id.newTag);
            numberView = (TextView) itemView.findViewById(Res.Id.numberText);
            hotTagView = (TextView) itemView.findViewById(Res.Id.hotTag);
            dateView = (TextView) itemView.findViewById(Res.Id.timeText);
        }
    }
}
