/*
 * Fills a list of rebate records, showing the app name, role name, time, rewarded amount and a
 * state label. The state code picks how the label is shown, through its enabled and selected
 * flags. The unit and prefix strings are read once in the constructor and reused for every row.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.entity.RebateRecordInfo;

import app.sdk.core.common.util.Res;
import sdk.core.SdkManager;

public class RebateRecordAdapter extends BaseRecyclerAdapter<RebateRecordInfo, RebateRecordAdapter.RebateRecordHolder> {

    @Override
    public RebateRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RebateRecordHolder(LayoutInflater.from(SdkManager.getAppContext()).inflate(Res.Layout2.item_rebate_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RebateRecordHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RebateRecordInfo data = getDataAtIndex(position);
        holder.roleNameView.setText(data.getRoleName());
        // The row shows the prefix string directly followed by the record's insert time, with no
        // separator added.
        holder.dateView.setText(prefixText + data.getInsertTime());
        // Builds the reward text by hand; a money value of 5 shows as "+5" followed by the unit
        // string.
        holder.rewardView.setText("+" + data.getMoney() + unitSuffix);
        holder.titleView.setText(data.getAppName());
        SdkManager.getAppContext();

        // State 2 is enabled and selected, 1 is enabled but not selected, and 0 is disabled. Any
        // other code leaves the label's text and flags as the recycled row last had them.
        switch (data.getState()){
            case 2:
                holder.stateView.setText(data.getStateDesc());
                holder.stateView.setEnabled(true);
                holder.stateView.setSelected(true);
                break;
            case 1:
                holder.stateView.setText(data.getStateDesc());
                holder.stateView.setEnabled(true);
                holder.stateView.setSelected(false);
                break;
            case 0:
                holder.stateView.setText(data.getStateDesc());
                holder.stateView.setEnabled(false);
                holder.stateView.setSelected(false);
                break;
        }
    }

    public class RebateRecordHolder extends RecyclerView.ViewHolder{
        public TextView titleView, stateView, roleNameView, dateView, rewardView;

        public RebateRecordHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(Res.Id.title);
            stateView = itemView.findViewById(Res.Id.action);
            roleNameView = itemView.findViewById(Res.Id.name);
            dateView = itemView.findViewById(Res.Id.desc);
            rewardView = itemView.findViewById(Res.Id.reward);
        }
    }

    /**
     * Resolved once at construction, so a change to the string resources only shows up in a new
     * adapter.
     */
    public String unitSuffix, prefixText;

    /**
     * SdkManager must already have an application context when the adapter is built, because both
     * strings are read here.
     */
    public RebateRecordAdapter() {
        unitSuffix = SdkManager.getAppContext().getString(Res.StringRes.rebate_unit);
        prefixText = SdkManager.getAppContext().getString(Res.StringRes.rebate_record_prefix);
    }

}
