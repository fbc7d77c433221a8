/*
 * Renders gift offers with an icon, name, description and one action button whose look depends on
 * the gift state. State 2 shows the enabled button with the received label and the gift code.
 * State 1 shows the enabled receive button with a remaining-stock bar. State 3 disables the button
 * and keeps the bar. The button carries the bound GiftInfo as its tag and forwards clicks to the
 * listener given to the constructor. Binding reads colours and strings through a context captured
 * in onCreateViewHolder, so a holder must have been created first.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sdk.core.common.util.Res;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.entity.GiftInfo;

public class GiftAdapter extends BaseRecyclerAdapter<GiftInfo,
        GiftAdapter.GiftViewHolder> {

    /**
     * Set in onCreateViewHolder and read in onBindViewHolder for colours and strings. It stays
     * null until a holder has been created.
     */
    public Context context;

    public final View.OnClickListener clickListener;

    public GiftAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public String getItemId(GiftInfo info) {
        // Each item is identified by the gift's own id.
        return info.getId();
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new GiftViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(Res.Layout2.giftItem, parent, false));
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        GiftInfo info = getDataAtIndex(position);
        // Glide caches the source data on disk and shows the placeholder while loading. On a
        // recycled row, a new load into the same view replaces the earlier request.
        Glide.with(holder.itemView.getContext())
                .load(info.getIconUrl())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(Res.DrawableRes.giftPlaceholder)
                .centerCrop()
                .crossFade()
                .into(holder.iconView);

        holder.titleView.setText(info.getGiftName());
        holder.subtitleView.setText(info.getGiftContent());

        int giftState = info.getState();
        // A state other than 1, 2 or 3 matches no case, so the button and panels keep whatever the
        // row last showed.
        switch (giftState) {
            case 2:
                holder.actionButton.setEnabled(true);
                holder.actionButton.setText(Res.StringRes.giftReceived);
                // Uses a colour state list rather than one colour, so the text colour can follow
                // the button's states as the list defines them.
                holder.actionButton.setTextColor(context.getResources()
                        .getColorStateList(Res.ColorRes.buttonText));
                holder.actionButton.setBackgroundResource(Res.DrawableRes.buttonBackground);
                holder.infoView.setVisibility(View.VISIBLE);
                holder.progressLayout.setVisibility(View.GONE);
                // Shows the localized code label, a colon, then the gift code.
                holder.infoView.setText(context.getString(Res.StringRes.giftCodeLabel)
                        + ":" + info.getGiftCode());
                break;
            case 1:
                holder.actionButton.setEnabled(true);
                holder.actionButton.setText(Res.StringRes.giftReceive);
                holder.actionButton.setBackgroundResource(Res.DrawableRes.buttonBackground);
                holder.actionButton.setTextColor(context.getResources()
                        .getColorStateList(Res.ColorRes.buttonText));
                holder.infoView.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.VISIBLE);

                // Remaining stock as a whole percent. The float multiply keeps the fraction and
                // the cast truncates it; for example, 37 left of 120 gives 30.83, which shows as
                // 30%.
                int progress = (int) (100.0f * info.getRemain() / info.getCount());
                holder.progressBar.setProgress(progress);
                // "%d%%" prints the number followed by a literal percent sign.
                holder.percentView.setText(String.format("%d%%", progress));
                break;
            case 3:
                // A disabled button delivers no clicks, so the listener is not called for a
                // finished gift.
                holder.actionButton.setEnabled(false);
                holder.actionButton.setText(Res.StringRes.giftFinished);
                holder.actionButton.setTextColor(context.getResources()
                        .getColorStateList(Res.ColorRes.buttonTextDisabled));
                holder.actionButton.setBackgroundResource(Res.DrawableRes.buttonBackgroundDisabled);
                holder.infoView.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.VISIBLE);

                // The same truncating percentage as state 1. The variable declared there is reused
                // because all switch cases share one scope.
                progress = (int) (100.0f * info.getRemain() / info.getCount());
                holder.progressBar.setProgress(progress);
                holder.percentView.setText(String.format("%d%%", progress));
                break;
        }

        // Set after the switch for every state, so the listener can read the tapped gift from the
        // view's tag.
        holder.actionButton.setTag(info);
        holder.actionButton.setOnClickListener(clickListener);
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {

        public final TextView actionButton;
        public final ImageView iconView;
        public final TextView titleView;
        public final ProgressBar progressBar;
        public final LinearLayout progressLayout;
        public final TextView percentView;
        public final TextView infoView;
        public final TextView subtitleView;

        /**
         * Looks up every view the binder touches, once per inflated row.
         */
        public GiftViewHolder(View itemView) {
            super(itemView);
            actionButton = (TextView) itemView.findViewById(Res.Id.giftAction);
            iconView = (ImageView) itemView.findViewById(Res.Id.giftIcon);
            titleView = (TextView) itemView.findViewById(Res.Id.giftName);
            progressBar = (ProgressBar) itemView.findViewById(Res.Id.giftProgress);
            progressLayout = (LinearLayout) itemView.findViewById(Res.Id.giftProgressLayout);
            percentView = (TextView) itemView.findViewById(Res.Id.giftPercent);
            infoView = (TextView) itemView.findViewById(Res.Id.giftCode);
            subtitleView = (TextView) itemView.findViewById(Res.Id.giftContent);
            View divider = itemView.findViewById(Res.Id.divider);
        }
    }
}
