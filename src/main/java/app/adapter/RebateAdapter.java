/*
 * Fills a list of rebate offers, one row per RebateInfo, with the app icon, app name and offer
 * text. Each row's action button carries its own RebateInfo as a tag, so one shared click listener
 * can tell which offer was tapped. The listener then passes that offer to the RebatePresenter
 * given to the constructor.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.presenter.RebatePresenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.entity.AppInfo;
import com.caltalia.sdk.common.entity.RebateInfo;

import app.sdk.core.common.util.Res;
import sdk.core.SdkManager;

public class RebateAdapter extends BaseRecyclerAdapter<RebateInfo, RebateAdapter.RebateHolder> {

    /**
     * Receives showRebate calls from the action buttons; if it is null, clicks are ignored.
     */
    public RebatePresenter callback;

    public RebateAdapter(RebatePresenter callback) {
        this.callback = callback;
    }

    @Override
    public RebateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the SDK application context rather than the parent's context.
        return new RebateHolder(LayoutInflater.from(SdkManager.getAppContext()).
                inflate(Res.Layout2.item_rebate, parent, false));
    }

    @Override
    public void onBindViewHolder(RebateHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Assumes every index has a RebateInfo; a null entry would throw on the getApp call below.
        RebateInfo data = getDataAtIndex(position);
        AppInfo app = data.getApp();
        // With no app info the icon load is skipped, and the row drops the icon (or pending load)
        // it had for its previous entry.
        if(null != app){
            // Loads the icon through Glide; SOURCE caching keeps the original downloaded image on
            // disk, and the placeholder is shown until the image arrives.
            Glide.with(holder.itemView.getContext())
                    .load(app.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(Res.DrawableRes.icon_placeholder)
                    .centerCrop()
                    .into(holder.iconView);
        }else{
            Glide.clear(holder.iconView);
            holder.iconView.setImageResource(Res.DrawableRes.icon_placeholder);
        }
        holder.titleView.setText(data.getAppName());
        holder.priceView.setText(data.getText());
        // The tag binds the button to this row's offer, so one listener instance can serve every
        // row.
        holder.actionButton.setTag(data);
        holder.actionButton.setOnClickListener(clickListener);
    }

    public class RebateHolder extends RecyclerView.ViewHolder {
        public Button actionButton;
        public ImageView iconView;
        public TextView titleView, priceView;

        public RebateHolder(View itemView) {
            super(itemView);
            actionButton = itemView.findViewById(Res.Id.action);
            iconView = itemView.findViewById(Res.Id.icon);
            titleView = itemView.findViewById(Res.Id.name);
            priceView = itemView.findViewById(Res.Id.summary);
            itemView.findViewById(Res.Id.divider);
        }
    }

    /**
     * Reads the RebateInfo tag set during binding and forwards it to the presenter, but only when
     * both the tag and the callback are non-null.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RebateInfo data = (RebateInfo) v.getTag();
            if(null != data && null != callback){
                callback.showRebate(data);
            }
        }
    };

}
