/*
 * Fills a list of service messages with a title, HTML-formatted content and an optional jump
 * button. When a message has JumpInfo, the button carries it as a tag and uses the listener from
 * the constructor; otherwise the button and its divider row are hidden.
 */
package app.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.entity.JumpInfo;
import com.caltalia.sdk.common.entity.MessageInfo;
import com.caltalia.sdk.ui.widget.LinkTextView;

import app.sdk.core.common.util.Res;

public class ServiceMessageAdapter extends BaseRecyclerAdapter<MessageInfo, ServiceMessageAdapter.MessageHolder> {

    /**
     * Gets the jump button as its view, whose tag holds that message's JumpInfo.
     */
    public final View.OnClickListener linkClickListener;

    public ServiceMessageAdapter(View.OnClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(parent.getContext()).
                inflate(Res.Layout2.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        MessageInfo data = getDataAtIndex(position);

        holder.titleView.setText(data.getTitle());
        // Empty content clears the text a recycled row kept from its previous message.
        if(!TextUtils.isEmpty(data.getContent())){
            // Html.fromHtml parses the content as HTML, so markup in the message is shown as
            // styled text instead of raw tags.
            holder.contentView.setText(Html.fromHtml(data.getContent()));
        }else{
            holder.contentView.setText("");
        }

        JumpInfo jump = data.getJumpInfo();
        // The row and the button are shown or hidden together. The listener is only set when there
        // is a jump, so a hidden button can keep a listener from an earlier bind.
        if(null != jump){
            holder.jumpRow.setVisibility(View.VISIBLE);
            holder.jumpButton.setVisibility(View.VISIBLE);
            holder.jumpButton.setTag(jump);
            holder.jumpButton.setOnClickListener(linkClickListener);
        }else{
            holder.jumpRow.setVisibility(View.GONE);
            holder.jumpButton.setVisibility(View.GONE);
        }
    }

    public class MessageHolder extends RecyclerView.ViewHolder {

        public final TextView titleView, jumpButton;
        public final LinkTextView contentView;
        public final View jumpRow;

        public MessageHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(Res.Id.title);
            contentView = itemView.findViewById(Res.Id.content);
            // The jump row is the view with the divider id, shown or hidden together with the
            // button.
            jumpRow = itemView.findViewById(Res.Id.divider);
            jumpButton = itemView.findViewById(Res.Id.jump);
        }

    }

}
