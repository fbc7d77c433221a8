/*
 * Shows FAQ entries as collapsible rows: a tappable title with an HTML answer below it. Every bind
 * resets the row to collapsed. The shared toggleListener flips the answer's visibility and the
 * arrow icon on tap, reaching the row's views through the holder stored as the content layout's
 * tag. Expansion lives only in the views, so a row that scrolls away and is rebound comes back
 * collapsed.
 */
package app.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sdk.core.common.util.Res;
import sdk.core.SdkManager;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.entity.FaqInfo;

public class FaqAdapter extends BaseRecyclerAdapter<FaqInfo, FaqAdapter.FaqViewHolder> {

    /**
     * The answer's current visibility is the only expanded state. VISIBLE collapses to GONE, any
     * other value expands it, and the arrow image is switched to match.
     */
    public View.OnClickListener toggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The tag must be the FaqViewHolder stored in onBindViewHolder, or the cast fails.
            FaqViewHolder holder = (FaqViewHolder) view.getTag();
            if (holder.answerView.getVisibility() == View.VISIBLE) {
                holder.answerView.setVisibility(View.GONE);
                holder.arrowView.setImageResource(Res.DrawableRes.faqArrowCollapsed);
            } else {
                holder.answerView.setVisibility(View.VISIBLE);
                holder.arrowView.setImageResource(Res.DrawableRes.faqArrowExpanded);
            }
        }
    };

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FaqViewHolder(LayoutInflater.from(SdkManager.getAppContext())
                .inflate(Res.Layout2.faqItem, parent, false));
    }

    @Override
    public void onBindViewHolder(FaqViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        FaqInfo info = getDataAtIndex(position);
        holder.titleView.setText(info.getTitle());
        // The content is parsed as HTML, so its markup is rendered rather than shown as text.
        holder.answerView.setText(Html.fromHtml(info.getContent()));
        // Storing the holder lets one listener instance serve every row.
        holder.contentLayout.setTag(holder);
        holder.contentLayout.setOnClickListener(toggleListener);
        // Reset on every bind, because a recycled holder may still show the answer expanded for an
        // earlier entry.
        holder.answerView.setVisibility(View.GONE);
        holder.arrowView.setImageResource(Res.DrawableRes.faqArrowCollapsed);
    }

    public class FaqViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout contentLayout;
        public TextView titleView;
        public ImageView arrowView;
        public TextView answerView;


        public FaqViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(Res.Id.faqContentLayout);
            titleView = (TextView) itemView.findViewById(Res.Id.faqTitle);
            arrowView = (ImageView) itemView.findViewById(Res.Id.faqArrow);
            answerView = (TextView) itemView.findViewById(Res.Id.faqAnswer);
        }
    }
}
