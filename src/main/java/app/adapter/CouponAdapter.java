/*
 * Lists coupons with one check box each and reports a selection to a listener. selectedCode is set
 * from outside and decides which row is bound as checked, by matching it against the coupon id. A
 * click that leaves a box checked passes the coupon stored in that box's tag to selectListener.
 * The adapter never changes selectedCode itself, so after a rebind the checked state follows
 * whatever the listener's owner passes back through setSelectedCode.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sdk.core.common.util.Res;
import sdk.core.SdkManager;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.entity.CouponInfo;

public class CouponAdapter extends BaseRecyclerAdapter<CouponInfo,
        CouponAdapter.CouponViewHolder> {

    public CouponSelectListener selectListener;

    public String selectedCode;

    /**
     * One instance serves every row's check box. The coupon comes from the view tag set during
     * binding, so it is the coupon currently bound to that row. Clicks that uncheck a box are
     * ignored.
     */
    public final View.OnClickListener checkListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            CheckBox checkBox = (CheckBox) view;
            if (checkBox.isChecked()) {
                CouponInfo info = (CouponInfo) view.getTag();
                if (null != info && null != selectListener) {
                    selectListener.onCouponSelected(info);
                }
            }
        }
    };

    public void setSelectListener(CouponSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Only stores the code. Rows already on screen keep their old checked state until they are
     * bound again.
     */
    public void setSelectedCode(String code) {
        selectedCode = code;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context from SdkManager rather than the parent's context.
        return new CouponViewHolder(LayoutInflater.from(SdkManager.getAppContext())
                .inflate(Res.Layout2.couponItem, parent, false));
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CouponInfo coupon = getDataAtIndex(position);
        // Builds the amount line from a fixed label, the limit text, a second fixed label and the
        // value text.
        holder.amountView.setText("满" + coupon.getLimitValueText()
                + "减" + coupon.getValueText());
        holder.validityView.setText("（有效期：" + coupon.getTime() + "）");
        // A row is checked only when selectedCode is non-empty and equals the coupon id. A null or
        // empty code leaves every row unchecked; if ids repeat, every matching row shows checked.
        holder.checkBox.setChecked(!TextUtils.isEmpty(selectedCode)
                && selectedCode.equals(coupon.getCouponId()));
        // checkListener reads this tag back when the box is clicked.
        holder.checkBox.setTag(coupon);

        // Only the last row hides its divider. The else branch is needed because a recycled holder
        // can still carry GONE from an earlier last position.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder {

        public final TextView amountView;
        public final TextView validityView;
        public final CheckBox checkBox;
        public final View divider;

        public CouponViewHolder(View itemView) {
            super(itemView);
            amountView = (TextView) itemView.findViewById(Res.Id.couponAmount);
            validityView = (TextView) itemView.findViewById(Res.Id.couponValidity);
            checkBox = (CheckBox) itemView.findViewById(Res.Id.couponCheck);
            divider = itemView.findViewById(Res.Id.divider);
            // The listener is set once per holder rather than on each bind. This works because the
            // coupon travels in the tag.
            checkBox.setOnClickListener(checkListener);
        }
    }

    public static interface CouponSelectListener {
        public void onCouponSelected(CouponInfo info);
    }
}
