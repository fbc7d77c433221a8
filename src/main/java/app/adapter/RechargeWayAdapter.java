/*
 * Fills a single-choice list of payment methods, each row showing an icon, name and check box. The
 * check box mirrors selectedPosition, which the row click listener updates before it redraws the
 * whole list. Way types 34 and 35 also show a bonus rate (A for 34, B for 35) and, when
 * showDiscount is set, a discount label. After each change, a registered OnWaySelectedListener
 * gets the way types of the old and new rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.entity.RechargeWayInfo;

import java.math.BigDecimal;

import app.sdk.core.common.util.Res;
import sdk.core.SdkManager;

public class RechargeWayAdapter extends BaseRecyclerAdapter<RechargeWayInfo, RechargeWayAdapter.RechargeWayHolder> {

    /**
     * Captured in onCreateViewHolder and used when binding to read label strings, so binding
     * depends on a holder having been created first.
     */
    public Context context;
    /**
     * Defaults to 0, so the first row is checked until a setter or a click changes it.
     */
    public int selectedPosition;
    public boolean showDiscount;
    public Double discountRate = 0d, bonusRateA = 0d, bonusRateB = 0d;
    public OnWaySelectedListener selectedListener;

    public interface OnWaySelectedListener{
        void onWaySelected(View view, int oldItem, int newItem); // 回调参数为支付方式id
    }

    public void setShowDiscount(boolean showDiscount) {
        this.showDiscount = showDiscount;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedListener(OnWaySelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setBonusRateA(Double bonusRateA) {
        this.bonusRateA = bonusRateA;
    }

    public void setBonusRateB(Double bonusRateB) {
        this.bonusRateB = bonusRateB;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public Double getBonusRateA() {
        return bonusRateA;
    }

    /**
     * Returns the way type, not a list index, and returns -1 when no item is found at the
     * position.
     */
    public int getWayIdAt(int position){
        RechargeWayInfo data = getDataAtIndex(position);
        return null == data ? -1 : data.getWayType();
    }

    @Override
    public RechargeWayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new RechargeWayHolder(LayoutInflater.from(SdkManager.getAppContext()).
                inflate(Res.Layout2.item_recharge_way, parent, false));
    }

    @Override
    public void onBindViewHolder(RechargeWayHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RechargeWayInfo data = getDataAtIndex(position);
        holder.titleView.setText(data.getName());
        holder.iconView.setImageResource(data.getDrawableId());
        // The check box ignores touches, so selection only changes through the row click listener.
        holder.checkBox.setClickable(false);
        holder.checkBox.setChecked(position == selectedPosition);
        holder.itemRow.setTag(position);
        holder.itemRow.setOnClickListener(itemClickListener);
        // Hides the separator line under the last row only.
        holder.lineView.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        holder.discountView.setVisibility(showDiscount && (34 == data.getWayType() || 35 == data.getWayType()) ? View.VISIBLE : View.GONE);
        if(34 == data.getWayType() || 35 == data.getWayType()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("(");
            stringBuilder.append(context.getString(Res.StringRes.bonus_label));
            stringBuilder.append("：");
            // Parsing the Double's string form and stripping zeros gives compact text: 0.50 shows
            // as "0.5", and 10.0 shows as "10" rather than "1E+1". A null rate becomes the string
            // "null" and makes BigDecimal throw NumberFormatException.
            stringBuilder.append(new BigDecimal(String.valueOf(34 == data.getWayType() ? bonusRateA : bonusRateB)).stripTrailingZeros().toPlainString());
            stringBuilder.append(")");
            holder.bonusView.setText(stringBuilder.toString());
            holder.bonusView.setVisibility(View.VISIBLE);
        }else{
            holder.bonusView.setVisibility(View.GONE);
        }
        // Uses plain Double concatenation, so a rate of 0 shows as "0.0". The text is set even
        // when the discount view is hidden.
        holder.discountView.setText("(" + context.getString(Res.StringRes.discount_label) + "：" + discountRate + ")");
    }

    public class RechargeWayHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView discountView;
        public final TextView bonusView;
        public final View itemRow, lineView;
        public final ImageView iconView;
        public final CheckBox checkBox;

        public RechargeWayHolder(View view) {
            super(view);
            itemRow = view.findViewById(Res.Id.item_layout);
            lineView = view.findViewById(Res.Id.line);
            iconView = view.findViewById(Res.Id.icon);
            titleView = view.findViewById(Res.Id.label);
            discountView = view.findViewById(Res.Id.discount);
            bonusView = view.findViewById(Res.Id.rate);
            checkBox = view.findViewById(Res.Id.check_box);
        }

    }

    /**
     * Takes the old position before overwriting it, redraws every row, then reports the way types
     * of both rows. Tapping the already selected row still fires the callback with equal old and
     * new values.
     */
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int oldPosition = getSelectedPosition();
            // The tag is the position set during binding; a view without that Integer tag would
            // make this cast fail.
            int newPosition = (Integer) v.getTag();
            setSelectedPosition(newPosition);
            notifyDataSetChanged();
            if(null != selectedListener){
                selectedListener.onWaySelected(v, getWayIdAt(oldPosition), getWayIdAt(newPosition));
            }
        }
    };

}
