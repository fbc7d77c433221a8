/*
 * Fills a grid of recharge amounts and marks the row whose option id equals selectedId. Each row's
 * root view carries its position as a tag and uses the click listener supplied by the owner. When
 * the selected option is bound, its amount text is also passed to the RechargeActivity as the pay
 * label.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.entity.RechargeOptionInfo;
import com.caltalia.sdk.ui.activity.RechargeActivity;

import app.sdk.core.common.util.Res;
import sdk.core.SdkManager;

/**
 * Recharge amount grid; a row is drawn selected when its option id equals selectedId.
 */
public class RechargeOptionAdapter extends BaseRecyclerAdapter<RechargeOptionInfo, RechargeOptionAdapter.RechargeOptionHolder>{

    /**
     * Set again on every bind, so it holds the text of the most recently bound row, which is not
     * always the selected one.
     */
    public String selectedText;
    public int selectedId;
    public final RechargeActivity activity;
    public final View.OnClickListener itemClickListener;

    public RechargeOptionAdapter(RechargeActivity activity, View.OnClickListener itemClickListener) {
        this.activity = activity;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Does not refresh the rows itself; the caller must notify the adapter before the highlight
     * moves.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public RechargeOptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parent.getContext();
        return new RechargeOptionHolder(LayoutInflater.from(SdkManager.getAppContext()).
                inflate(Res.Layout2.item_recharge_option, parent, false));
    }

    @Override
    public void onBindViewHolder(RechargeOptionHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RechargeOptionInfo data = getDataAtIndex(position);
        holder.rootView.setSelected(selectedId == data.getId());
        // The position tag lets the shared itemClickListener find out which option was tapped.
        holder.rootView.setTag(position);
        holder.rootView.setOnClickListener(itemClickListener);
        // The yuan sign is added straight after the denomination, so 30 becomes "30元".
        selectedText = data.getDenomination() + "元";
        holder.amountView.setText(selectedText);
        // The bonus view is always hidden in this grid.
        holder.bonusView.setVisibility(View.GONE);
        // The activity's pay label is updated only when the selected row is bound, so it follows
        // rebinds rather than raw selectedId changes.
        if(selectedId == data.getId()){
            activity.setPayLabel(selectedText);
        }
    }

    public class RechargeOptionHolder extends RecyclerView.ViewHolder {
        public final TextView bonusView, amountView;
        public final View rootView;

        public RechargeOptionHolder(View view) {
            super(view);
            amountView = view.findViewById(Res.Id.amount);
            bonusView = view.findViewById(Res.Id.bonus);
            rootView = view.findViewById(Res.Id.option_layout);
        }
    }

}
