/*
 * Lists messages with a title, a time and HTML content. A message with jump info gets a clickable
 * content view that carries the JumpInfo as its tag, plus a coloured label appended to its text;
 * clicks go to the listener passed to the constructor. A message without jump info has its content
 * view set non-clickable. In both cases the content string is parsed as HTML.
 */
package app.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sdk.core.common.util.Res;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.entity.JumpInfo;
import com.caltalia.sdk.common.entity.MessageInfo;
import com.caltalia.sdk.ui.widget.LinkTextView;

public class MessageAdapter extends BaseRecyclerAdapter<MessageInfo,
        MessageAdapter.MessageViewHolder> {

    public final View.OnClickListener clickListener;

    public MessageAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(Res.Layout2.messageItem, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MessageInfo info = getDataAtIndex(position);

        holder.titleView.setText(info.getTitle());
        holder.timeView.setText(info.getTime());

        // Adding an empty string turns null content into the text "null", so the HTML append below
        // always works on a string.
        String text = info.getContent() + "";
        JumpInfo jumpInfo = info.getJumpInfo();

        // Turning clickability off is enough to stop clicks on a recycled row, because a
        // non-clickable view does not call its click listener.
        if (null != jumpInfo) {
            holder.contentView.setClickable(true);
            // The listener reads the JumpInfo back from this tag.
            holder.contentView.setTag(jumpInfo);
            // setOnClickListener also makes the view clickable, so its order relative to
            // setClickable(true) does not matter here.
            holder.contentView.setOnClickListener(clickListener);
            // The label is written as an HTML font tag, so Html.fromHtml below renders it in that
            // colour.
            text += " <font color='#c12727'>【点击查看】</font>";
        } else {
            holder.contentView.setClickable(false);
        }

        // Parsing after the append renders the content's own markup and the label together.
        holder.contentView.setText(Html.fromHtml(text));
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView timeView;
        public final LinkTextView contentView;

        public MessageViewHolder(View itemView) {
            super(itemView);

            RelativeLayout itemLayout = (RelativeLayout) itemView
                    .findViewById(Res.Id.messageLayout);
            titleView = (TextView) itemView.findViewById(Res.Id.messageTitle);
            timeView = (TextView) itemView.findViewById(Res.Id.timeText);
            contentView = (LinkTextView) itemView.findViewById(Res.Id.messageContent);
            View divider = itemView.findViewById(Res.Id.divider);
        }
    }
}
