/*
 * Binds VoucherInfo items into RecyclerView rows built from one inflated layout, styled by a
 * display mode fixed at construction. ViewHolder looks up each child view once, and
 * onBindViewHolder reads the item at the position, fills the amount, level, name and note texts,
 * then styles the frame, stamp icon and action view from mode together with subState, the
 * voucher's state or its canuse value. Whenever a row is clickable, the action view gets the bound
 * voucher as its tag along with the shared clickListener. That listener reads the tag back and
 * forwards it to whichever listener subtype the weak reference still holds.
 */
package app.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.DeviceInfo;
import app.sdk.core.common.util.Res;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.entity.VoucherInfo;

import java.lang.ref.WeakReference;

import sdk.core.SdkManager;

public class VoucherAdapter extends BaseRecyclerAdapter<VoucherInfo, VoucherAdapter.ViewHolder> {

    /**
     * Each child view is looked up once per inflated row, so binding never has to search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public Space space;

        public FrameLayout frame;
        public RelativeLayout container;

        public LinearLayout layout;

        public TextView titleView;
        public TextView valueView;

        public TextView descView;
        public TextView noteView;

        public TextView infoView;

        public ProgressBar progressBar;
        public TextView actionView;

        public ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);

            // The casts assume the item layout declares each id with this exact widget type; a
            // mismatch fails here with a ClassCastException when the row is created.
            this.space=(Space)itemView.findViewById(Res.Id.voucherSpace);

            this.frame=(FrameLayout)itemView.findViewById(Res.Id.voucherFrame);
            this.container=(RelativeLayout)itemView.findViewById(Res.Id.voucherContainer);

            this.layout=(LinearLayout)itemView.findViewById(Res.Id.voucherLayout);

            this.titleView=(TextView)itemView.findViewById(Res.Id.voucherTitle);
            this.valueView=(TextView)itemView.findViewById(Res.Id.voucherValue);

            this.descView=(TextView)itemView.findViewById(Res.Id.voucherDesc);
            this.noteView=(TextView)itemView.findViewById(Res.Id.voucherNote);

            this.infoView=(TextView)itemView.findViewById(Res.Id.voucherInfo);

            this.progressBar=(ProgressBar)itemView.findViewById(Res.Id.voucherProgress);
            this.actionView=(TextView)itemView.findViewById(Res.Id.voucherAction);

            this.iconView=(ImageView)itemView.findViewById(Res.Id.voucherIcon);
        }

        /**
         * These static accessors return the public fields unchanged, and onBindViewHolder reaches
         * every view only through them.
         */
        public static Space getSpace(ViewHolder holder) {
            return holder.space;
        }

        public static RelativeLayout getContainer(ViewHolder holder) {
            return holder.container;
        }

        public static TextView getTitleView(ViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getValueView(ViewHolder holder) {
            return holder.valueView;
        }

        public static TextView getDescView(ViewHolder holder) {
            return holder.descView;
        }

        public static TextView getNoteView(ViewHolder holder) {
            return holder.noteView;
        }

        public static TextView getInfoView(ViewHolder holder) {
            return holder.infoView;
        }

        public static FrameLayout getFrame(ViewHolder holder) {
            return holder.frame;
        }

        public static LinearLayout getLayout(ViewHolder holder) {
            return holder.layout;
        }

        public static ImageView getIconView(ViewHolder holder) {
            return holder.iconView;
        }

        public static ProgressBar getProgressBar(ViewHolder holder) {
            return holder.progressBar;
        }

        public static TextView getActionView(ViewHolder holder) {
            return holder.actionView;
        }
    }

    /**
     * 点击回调的标记接口
     */
    public interface VoucherListener {
    }

    /**
     * 点击时回传编号
     */
    public interface VoucherIdListener extends VoucherListener {
        /**
         * Called by clickListener with the tagged voucher's coupon id. If a listener implements
         * both subinterfaces, this one wins, because it is checked first.
         */
        void onVoucherIdClicked(int id);
    }

    /**
     * 点击时回传数据
     */
    public interface VoucherSelectListener extends VoucherListener {
        /**
         * Called by clickListener with the whole tagged voucher, and only when the listener does
         * not also implement VoucherIdListener.
         */
        void onVoucherSelected(VoucherInfo voucher);
    }

    /**
     * The value is fixed for the adapter's life. Any value other than 0, 1 or 2 fills the texts
     * but leaves the frame, icon and action view as last bound. Mode 2 also suppresses the spacer
     * on the first row.
     */
    public final int mode;               /**< 显示模式：0、1、2 **/

    /**
     * Read only in the mode 1 branch. Because the field is public and not final, a change affects
     * only rows bound afterwards. Values outside 1 to 3 leave the frame and icon as last bound.
     */
    public int subState;                 /**< 模式1下的子状态：1、2、3 **/

    /**
     * The reference stays null when the constructor receives null, and clickListener then ignores
     * every click. Because the reference is weak, this adapter does not keep the listener
     * reachable, so the owner must hold it elsewhere.
     */
    public WeakReference<VoucherListener> listenerRef;

    public VoucherAdapter(int mode, int subState, VoucherListener listener) {
        this.mode = mode;
        this.subState = subState;

        if(null!=listener) {
            this.listenerRef=new WeakReference<>(listener);
        }
    }

    /**
     * Returns usedCount as a whole percent of totalCount, truncated toward zero and floored at 0:
     * 3 of 8 gives 37.5, which becomes 37. The result is not capped, so counts above the total
     * give more than 100. A totalCount of 0 does not throw in double arithmetic: 0 of 0 is NaN,
     * which casts to 0, and a positive count over 0 casts to Integer.MAX_VALUE.
     */
    public int computeProgress(int totalCount, int usedCount) {
        int progress=(int)(((double)usedCount / (double)totalCount) * 100);
        return Math.max(progress, 0);
    }

    /**
     * Returns the coupon id as decimal text, or null when the item is null.
     */
    @Override
    public String getItemId(VoucherInfo item) {
        String itemId= null;

        if(null!=item) {
            itemId=String.valueOf(item.getCouponId());
        }

        return itemId;
    }

    /**
     * Inflates with the SDK's application context, not the parent's. The parent is passed only for
     * layout params, and attachToRoot is false because RecyclerView attaches the row itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater= LayoutInflater.from(SdkManager.getAppContext());

        View itemView=inflater.inflate(Res.Layout2.itemVoucher, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The spacer shows only at position 0, and never in mode 2.
        ViewHolder.getSpace(holder).setVisibility(position==0 && this.mode!=2 ? View.VISIBLE : View.GONE);
        // Corner radii go in the order top-left, top-right, bottom-right, bottom-left, so only the
        // two right-hand corners are rounded, at 6dp each. A new drawable is built on every bind.
        ViewHolder.getContainer(holder).setBackground(createBackground(SdkManager.getAppContext().getResources().getColor(Res.ColorRes.voucherHeaderBg), 0, DeviceInfo.dpToPx(6.0F),
            DeviceInfo.dpToPx(6.0F), 0));

        // A null item skips everything below, so a recycled holder keeps the previous voucher's
        // texts, styles and click handler.
        VoucherInfo voucher=getDataAtIndex(position);

        if(null!=voucher) {
            // The amount's first character is drawn smaller than the rest.
            ViewHolder.getTitleView(holder).setText(buildAmountText(voucher.getMoney(), Res.ColorRes.voucherAmountText));

            // Null or empty values become an empty string, so a recycled row never shows the
            // previous voucher's text.
            ViewHolder.getValueView(holder).setText(!TextUtils.isEmpty(voucher.getMoneyLevelDesc()) ? voucher.getMoneyLevelDesc() : "");
            ViewHolder.getDescView(holder).setText(!TextUtils.isEmpty(voucher.getCouponName()) ? voucher.getCouponName() : "");

            // desc1 and desc2 are joined by a newline only when both are present. Either one alone
            // appears without a separator, and neither gives an empty note.
            StringBuilder noteBuilder=new StringBuilder("");

            if(!TextUtils.isEmpty(voucher.getDesc1())) {
                noteBuilder.append(voucher.getDesc1());
            }

            if(!TextUtils.isEmpty(voucher.getDesc2())) {
                if(!noteBuilder.toString().equals(""))  {
                    noteBuilder.append("\n");
                }

                noteBuilder.append(voucher.getDesc2());
            }

            ViewHolder.getNoteView(holder).setText(noteBuilder.toString());

            // In mode 0 the detail layout always shows. The action view's look and clickability
            // follow the voucher's state: 1 is clickable, and any other state is not.
            if(this.mode==0) {
                ViewHolder.getFrame(holder).setBackgroundResource(Res.DrawableRes.voucherBgActive);

                ViewHolder.getLayout(holder).setVisibility(View.VISIBLE);
                ViewHolder.getIconView(holder).setVisibility(View.GONE);

                ViewHolder.getInfoView(holder).setText(!TextUtils.isEmpty(voucher.getLeftDesc()) ? voucher.getLeftDesc() : "");
                // The left count is passed as the used count, so 1 left of 4 gives a bar at 25.
                ViewHolder.getProgressBar(holder).setProgress(computeProgress(voucher.getTotalNum(), voucher.getLeftNum()));
                // The action view is shown only when the voucher has a state description.
                ViewHolder.getActionView(holder).setVisibility(!TextUtils.isEmpty(voucher.getStateDesc()) ? View.VISIBLE : View.GONE);
                ViewHolder.getActionView(holder).setText(!TextUtils.isEmpty(voucher.getStateDesc()) ? voucher.getStateDesc() : "");

                // Tag and handler are cleared before the state check. Otherwise a recycled holder
                // would keep an earlier voucher's tag and still send that voucher's clicks.
                ViewHolder.getActionView(holder).setTag(null);
                ViewHolder.getActionView(holder).setOnClickListener(null);

                if(voucher.getState()==1) {
                    ViewHolder.getActionView(holder).setBackgroundResource(Res.DrawableRes.voucherActionEnabled);
                    ViewHolder.getActionView(holder).setTextColor(Color.WHITE);

                    // The tag is what clickListener reads, so it must be set together with the
                    // handler.
                    ViewHolder.getActionView(holder).setTag(voucher);
                    ViewHolder.getActionView(holder).setOnClickListener(this.clickListener);
                }
                else if(voucher.getState()==2) {
                    ViewHolder.getActionView(holder).setBackgroundResource(Res.DrawableRes.voucherActionStateTwo);
                    ViewHolder.getActionView(holder).setTextColor(Color.WHITE);
                }
                else {
                    ViewHolder.getActionView(holder).setBackgroundResource(Res.DrawableRes.voucherActionDisabled);
                    ViewHolder.getActionView(holder).setTextColor(Color.parseColor(""));
                }
            }
            else if(this.mode==1) {
                ViewHolder.getActionView(holder).setTag(null);
                ViewHolder.getActionView(holder).setOnClickListener(null);

                if(this.subState==1) {
                    ViewHolder.getFrame(holder).setBackgroundResource(Res.DrawableRes.voucherBgActive);
                    ViewHolder.getLayout(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getIconView(holder).setVisibility(View.GONE);

                    // Progress and info are hidden here. Mode 1 never fills their content.
                    ViewHolder.getProgressBar(holder).setVisibility(View.GONE);
                    ViewHolder.getInfoView(holder).setVisibility(View.GONE);

                    ViewHolder.getActionView(holder).setBackgroundResource(Res.DrawableRes.voucherActionEnabled);
                    ViewHolder.getActionView(holder).setTextColor(Color.WHITE);
                    ViewHolder.getActionView(holder).setText("");

                    ViewHolder.getActionView(holder).setTag(voucher);
                    ViewHolder.getActionView(holder).setOnClickListener(this.clickListener);
                }
                else if(this.subState==2) {
                    ViewHolder.getFrame(holder).setBackgroundResource(Res.DrawableRes.voucherBgInactive);
                    ViewHolder.getLayout(holder).setVisibility(View.GONE);

                    ViewHolder.getIconView(holder).setBackgroundResource(Res.DrawableRes.voucherStampStateTwo);
                    ViewHolder.getIconView(holder).setVisibility(View.VISIBLE);
                }
                else if(this.subState==3) {
                    ViewHolder.getFrame(holder).setBackgroundResource(Res.DrawableRes.voucherBgInactive);
                    ViewHolder.getLayout(holder).setVisibility(View.GONE);

                    ViewHolder.getIconView(holder).setBackgroundResource(Res.DrawableRes.voucherStampStateThree);
                    ViewHolder.getIconView(holder).setVisibility(View.VISIBLE);
                }
            }
            else if(this.mode==2) {
                ViewHolder.getActionView(holder).setTag(null);
                ViewHolder.getActionView(holder).setOnClickListener(null);

                if(voucher.getCanuse()==1) {
                    ViewHolder.getFrame(holder).setBackgroundResource(Res.DrawableRes.voucherBgActive);
                    ViewHolder.getLayout(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getIconView(holder).setVisibility(View.GONE);

                    ViewHolder.getProgressBar(holder).setVisibility(View.GONE);
                    ViewHolder.getInfoView(holder).setVisibility(View.GONE);

                    ViewHolder.getActionView(holder).setBackgroundResource(Res.DrawableRes.voucherActionEnabled);
                    ViewHolder.getActionView(holder).setTextColor(Color.WHITE);
                    ViewHolder.getActionView(holder).setText("");

                    ViewHolder.getActionView(holder).setTag(voucher);
                    ViewHolder.getActionView(holder).setOnClickListener(this.clickListener);
                }
                else {
                    ViewHolder.getFrame(holder).setBackgroundResource(Res.DrawableRes.voucherBgInactive);
                    ViewHolder.getLayout(holder).setVisibility(View.GONE);

                    ViewHolder.getIconView(holder).setBackgroundResource(Res.DrawableRes.voucherStampModeTwo);
                    ViewHolder.getIconView(holder).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * One listener instance is shared by every row, and the voucher arrives through the view's
     * tag. A null tag, or a listener that is missing or already collected, makes the click a
     * no-op.
     */
    public View.OnClickListener clickListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            VoucherInfo voucher=(VoucherInfo)view.getTag();

            if(null!=voucher && null!=VoucherAdapter.this.listenerRef && null!=VoucherAdapter.this.listenerRef.get()) {
                if(VoucherAdapter.this.listenerRef.get() instanceof VoucherIdListener) {
                    ((VoucherIdListener)VoucherAdapter.this.listenerRef.get()).onVoucherIdClicked(voucher.getCouponId());
                }
                else if(VoucherAdapter.this.listenerRef.get() instanceof VoucherSelectListener) {
                    ((VoucherSelectListener)VoucherAdapter.this.listenerRef.get()).onVoucherSelected(voucher);
                }
            }
        } // End of onClick
    }; // End of new View.OnClickListener()

    /**
     * 创建背景
     *
     * @param backgroundColor          背景色
     * @param topLeftRadiusPixel       左上圆角像素
     * @param topRightRadiusPixel      右上圆角像素
     * @param bottomRightRadiusPixel   右下圆角像素
     * @param bottomLeftRadiusPixel    左下圆角像素
     * @return 返回Drawable
     */
    public final Drawable createBackground(int backgroundColor, int topLeftRadiusPixel, int topRightRadiusPixel, int bottomRightRadiusPixel, int bottomLeftRadiusPixel) {
        // GradientDrawable takes eight radii as x/y pairs, clockwise from top-left, so each corner
        // value appears twice to give circular corners.
        GradientDrawable drawable=new GradientDrawable();
        drawable.setCornerRadii(new float[] { topLeftRadiusPixel, topLeftRadiusPixel, topRightRadiusPixel, topRightRadiusPixel, bottomRightRadiusPixel, bottomRightRadiusPixel, bottomLeftRadiusPixel, bottomLeftRadiusPixel });
        drawable.setColor(backgroundColor);

        return drawable;
    }

    /**
     * 将整数金额转换成文本，首字符用小号字体
     *
     * @param amount        额度
     * @param textColorId   文本颜色
     * @return 返回SpannableString
     */
    public final SpannableString buildAmountText(int amount, int textColorId) {
        // The first character gets a 20dp span and the rest a 30dp span, both in the given colour:
        // 150 shows "1" small and "50" large. A single-digit amount gets an empty second span, and
        // a negative amount puts only the minus sign in the small size. dpToPx is used because
        // TextAppearanceSpan sizes are in pixels.
        SpannableString amountText=new SpannableString(amount+"");
        TextAppearanceSpan smallFontSpan=new TextAppearanceSpan(null, Typeface.NORMAL, DeviceInfo.dpToPx(20.0F), SdkManager.getAppContext().getResources().getColorStateList(textColorId), null);
        amountText.setSpan(smallFontSpan, 0, 1, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);

        TextAppearanceSpan largeFontSpan=new TextAppearanceSpan(null, Typeface.NORMAL, DeviceInfo.dpToPx(30.0F), SdkManager.getAppContext().getResources().getColorStateList(textColorId), null);
        amountText.setSpan(largeFontSpan, 1, (amount+"").length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);

        return amountText;
    }

}
