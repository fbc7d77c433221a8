/*
 * Shows an order taken from the launching intent, lets the user pick a pay way and a voucher, and
 * starts payment through PayLauncher. onCreate reads the pay info and currency arrays, builds the
 * views and the way list, then asks CouponPresenter for prices and for user info. The presenter
 * answers through showVouchers and onLoaded, which redraw the price, the pay button and the
 * voucher line. Picking a voucher, or switching to or from way type 35, asks for prices again.
 * onActivityResult handles both the voucher picker and the payment result. isPaying is set from
 * startPay and cleared on any returned result, and while it is set the user cannot leave the page.
 */
package com.caltalia.sdk.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sdk.helper.JumpHelper;
import app.sdk.helper.ViewActionHelper;
import sdk.core.ListenerDispatcher;
import sdk.crash.AsyncLogger;
import sdk.pay.core.PayLauncher;
import sdk.pay.core.PayState;
import app.sdk.core.common.util.ActivityUtil;
import app.sdk.core.common.util.Res;
import app.account.UserSession;
import app.presenter.CouponPresenter;
import app.adapter.RechargeWayAdapter;
import app.dialog.RechargeDialog;
import app.dialog.TextDialog;
import sdk.base.module.ui.drawable.TextOverlayDrawable;

import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.api.PayInfo;
import com.caltalia.sdk.common.base.BaseTitleActivity;
import com.caltalia.sdk.common.entity.RechargeWayInfo;
import com.caltalia.sdk.common.entity.VoucherInfo;
import com.caltalia.sdk.common.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 支付页面：选择支付方式、代金券并发起支付
 */
public class PayActivity extends BaseTitleActivity<CouponPresenter> implements CouponPresenter.CouponView,
        View.OnClickListener, RechargeWayAdapter.OnWaySelectedListener {

    /**
     * 是否正在支付
     */
    public boolean isPaying;
    public ImageView levelIcon;
    public TextView moneyView;
    public TextView payButton;
    public TextView userNameView;
    public RecyclerView payWayList;
    public TextView productNameView;
    public RechargeWayAdapter payWayAdapter;
    public View contentView;
    public ImageButton backButton;
    public LinearLayout voucherLayout;
    /** 优惠券提示 */
    public TextView voucherView;
    /** 当前的优惠券 */
    public VoucherInfo voucher;
    /** 标记支付页是否处于打开状态 */
    public static boolean isActive;
    /**
     * 支付订单的基本信息（货币，金额等）
     */
    public PayInfo payInfo;
    /**
     * Paired by index with currencyCodes; onCreate only builds currencySymbolMap when both arrays
     * are non-empty and the same length, otherwise the map stays empty.
     */
    public String[] currencySymbols;
    public String[] currencyCodes;
    /** 货币代码到货币符号的映射 */
    public final HashMap<String, String> currencySymbolMap = new HashMap<>();
    /**
     * Label in front of the price; showVouchers and showDiscountPrice switch it between the plain
     * label and one carrying a red discount note.
     */
    public TextView priceLabelView;
    /**
     * Pay ways offered, built in initViews from the PayState checks in a fixed order; each id is
     * the way's 1-based position in this list.
     */
    public List<RechargeWayInfo> rechargeWays;

    @Override
    public int getLayoutResId() {
        return Res.Layout2.payActivity;
    }

    @Override
    public CouponPresenter initPresenter() {
        return new CouponPresenter(this);
    }

    /**
     * Needs payInfo set before it runs, since the last lines read currency, product name and money
     * from it; onCreate calls it only after reading the extra.
     */
    public final void initViews() {
        /*标题*/
        setTitleText(getString(Res.StringRes.payTitle));
        backButton = findViewById(Res.Id.titleButton);
        backButton.setVisibility(View.VISIBLE);
        contentView = findViewById(Res.Id.content);

        levelIcon = findViewById(Res.Id.levelIcon);

        userNameView = findViewById(Res.Id.userName);
        productNameView = findViewById(Res.Id.productName);
        priceLabelView = findViewById(Res.Id.priceLabel);
        moneyView = findViewById(Res.Id.money);
        payButton = findViewById(Res.Id.payButton);


        voucherLayout = findViewById(Res.Id.voucherLayout);
        voucherView = findViewById(Res.Id.voucherText);
        payWayList = findViewById(Res.Id.payWayList);

        payButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        setupOverlay();
        levelIcon.setVisibility(View.VISIBLE);
        new ViewActionHelper(contentView);
        /*设置选项*/
        rechargeWays = new ArrayList<>();
        /*如果网页支付开放，显示出来*/
        if (PayState.hasWebPayType()) {
            RechargeWayInfo info = new RechargeWayInfo();
            info.setWayType(33);
            // Ids follow the list size, so whichever ways are enabled get ids 1, 2, 3 in this
            // order; e.g. with only the quick and SDK checks passing, type 32 gets id 1 and type
            // 35 gets id 2.
            info.setId(rechargeWays.size() + 1);
            info.setName(getString(Res.StringRes.payWayWeb));
            info.setDrawableId(Res.DrawableRes.icPayWeb);
            rechargeWays.add(info);
        }
        /*快捷支付是否可用等对选项进行填充*/
        if (PayState.hasQuickPayType()) {
            RechargeWayInfo info = new RechargeWayInfo();
            info.setWayType(32);
            info.setId(rechargeWays.size() + 1);
            info.setName(getString(Res.StringRes.payWayQuick));
            info.setDrawableId(Res.DrawableRes.icPayQuick);
            rechargeWays.add(info);
        }
        if (PayState.isPayReady()) {
            RechargeWayInfo info = new RechargeWayInfo();
            info.setWayType(34);
            info.setId(rechargeWays.size() + 1);
            info.setName(getString(Res.StringRes.payWayBalance));
            info.setDrawableId(Res.DrawableRes.icPayBalance);
            rechargeWays.add(info);
        }

        if (PayState.isSdkReady()) {
            RechargeWayInfo info = new RechargeWayInfo();
            info.setWayType(35);
            info.setId(rechargeWays.size() + 1);
            info.setName(getString(Res.StringRes.payWaySdk));
            info.setDrawableId(Res.DrawableRes.icPaySdk);
            rechargeWays.add(info);
        }

        /*RecyclerView初始化*/
        payWayList.setHasFixedSize(false);
        payWayList.setLayoutManager(new LinearLayoutManager(this));
        payWayAdapter = new RechargeWayAdapter();
        payWayAdapter.setSelectedListener(this);
        // Must come after the adapter is created, because refreshUserInfo pushes the coin amounts
        // into payWayAdapter.
        refreshUserInfo();
        /*非人民币时显示折扣*/
        payWayAdapter.setShowDiscount(!TextUtils.equals("CNY", payInfo.getCurrency()));
        payWayAdapter.addDatas(rechargeWays);
        payWayList.setAdapter(payWayAdapter);
        productNameView.setText(TextUtils.isEmpty(payInfo.getProductName()) ?
                "游戏道具" : payInfo.getProductName());
        // Text is the amount, then the mapped symbol, then the code in brackets for non-CNY
        // currencies; e.g. a USD order mapped to "$" ends in $(USD), while a CNY order ends in its
        // symbol alone.
        moneyView.setText(payInfo.getMoneyYuan() + currencySymbolMap.get(payInfo.getCurrency()) +
                (TextUtils.equals("CNY", payInfo.getCurrency()) ? "" : "(" + payInfo.getCurrency() + ")"));
        // Same price text as above, prefixed for the pay button; showVouchers later replaces it
        // with the discounted amount.
        setPayButtonText("确认支付：" + payInfo.getMoneyYuan() + currencySymbolMap.get(payInfo.getCurrency()) +
                (!TextUtils.equals("CNY", payInfo.getCurrency()) ? "(" + payInfo.getCurrency() + ")" : ""));
    }

    /**
     * Gate for every way of leaving the page: while isPaying it shows a wait toast and returns
     * false; otherwise it reports the leave to ListenerDispatcher as a pay cancel before returning
     * true, so it should only be called when the page is about to close.
     */
    public final boolean checkNotPaying() {
        if (isPaying) {
            ToastUtil.show(Res.StringRes.payingWait);
            return false;
        }
        ListenerDispatcher.onPayCancel();
        return true;
    }

    public final void setupOverlay() {
        /*水印*/
        String watermarkText = getString(Res.StringRes.watermarkPrefix);
        TextOverlayDrawable drawable = new TextOverlayDrawable(watermarkText + UserSession.getUserId());
        View watermarkView = findViewById(Res.Id.watermark);
        // From API 23 the watermark drawable becomes the parent's foreground, covering the whole
        // content, and the placeholder view is hidden; older versions paint it as the
        // placeholder's background instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            watermarkView.setVisibility(View.GONE);
            ((ViewGroup) (watermarkView.getParent())).setForeground(drawable);
        } else {
            watermarkView.setVisibility(View.VISIBLE);
            watermarkView.setBackground(drawable);
            // Keeps the overlay view from taking focus or clicks meant for the views under it.
            watermarkView.setFocusable(false);
            watermarkView.setClickable(false);
        }
    }

    public final void refreshUserInfo() {
        UserInfo userInfo = UserSession.getUserInfo();
        // With no user info, the name, level icon and coin amounts stay as they were.
        if (userInfo == null) return;
        userNameView.setText(getString(Res.StringRes.accountLabel) + "：" + userInfo.getUserName());
        int levelIconRes = Res.DrawableRes.icLevel0;
        // Levels 0 to 6 map to their own icon; any other value, above 6 or negative, falls to the
        // level 6 icon.
        switch (UserSession.getUserLevel()) {
            case 0:
                levelIconRes = Res.DrawableRes.icLevel0;
                break;
            case 1:
                levelIconRes = Res.DrawableRes.icLevel1;
                break;
            case 2:
                levelIconRes = Res.DrawableRes.icLevel2;
                break;
            case 3:
                levelIconRes = Res.DrawableRes.icLevel3;
                break;
            case 4:
                levelIconRes = Res.DrawableRes.icLevel4;
                break;
            case 5:
                levelIconRes = Res.DrawableRes.icLevel5;
                break;
            case 6:
                levelIconRes = Res.DrawableRes.icLevel6;
                break;
            default:
                levelIconRes = Res.DrawableRes.icLevel6;

        }
        levelIcon.setImageResource(levelIconRes);
        // Coin and bound-coin amounts feed the adapter; bonusRateA is later compared with the
        // discounted price before a type 34 payment.
        payWayAdapter.setBonusRateA(userInfo.getCoinAmount());
        payWayAdapter.setBonusRateB(userInfo.getBindCoinAmount());
    }

    /**
     * 按支付方式上报支付结果事件
     *
     * @param payType
     * @param isSuccess
     */
    public final void reportPayResult(int payType, boolean isSuccess) {

        // Only the listed pay types are logged: the first group sends event 3 on success and 4 on
        // failure, the second 7 and 8; any other type sends nothing.
        switch (payType) {
            case 2:
            case 7:
            case 9:
            case 12:
            case 201:
                AsyncLogger.submitEvent(isSuccess ? 3 : 4);
                break;
            case 3:
            case 8:
            case 13:
            case 16:
            case 20:
            case 21:
                AsyncLogger.submitEvent(isSuccess ? 7 : 8);
                break;
            default:
                break;
        }

    }

    /**
     * Used while no voucher is chosen: a grey prompt to pick one when the latest voucher has a
     * name, otherwise grey no-voucher text with the click removed.
     */
    public final void showVoucherHint(VoucherInfo info) {
        if (info == null || TextUtils.isEmpty(info.getCouponName())) {
            voucherView.setText(Html.fromHtml("<font color='#999999'>暂无可用代金券</font>"));
            voucherLayout.setOnClickListener(null);
        } else {
            voucherView.setText(Html.fromHtml("<font color='#999999'>请选择代金券</font>"));
            voucherLayout.setOnClickListener(this);
        }
    }

    /**
     * Shows the chosen voucher's name in red followed by ">" and keeps the line clickable so the
     * user can choose again; a null or unnamed voucher gives the no-voucher text and no click
     * handler.
     */
    public final void showVoucherAmount(VoucherInfo info) {
        if (info == null || TextUtils.isEmpty(info.getCouponName())) {
            voucherView.setText(Html.fromHtml("<font color='#999999'>暂无可用代金券</font>"));
            voucherLayout.setOnClickListener(null);
        } else {
            voucherView.setText(Html.fromHtml("<font color='#FF0000'>" + info.getCouponName() + "></font>"));
            voucherLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onLoaded() {
        // Answer to mPresenter.loadUserInfo() from onCreate: redraws name, level and coin amounts
        // with fresh session data.
        refreshUserInfo();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String info) {

    }

    @Override
    public void finish() {
        super.finish();
        // Cleared here as well as set in onCreate, so a page that closes itself early in onCreate
        // also ends up inactive.
        isActive = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result, even one that is not RESULT_OK, ends the paying state so the user
        // can leave or pay again.
        isPaying = false;
        if (resultCode == RESULT_OK) {
            if (requestCode == 16) {
                /*支付页面已关闭，获得支付结果信息*/
                int payResult = data.getIntExtra("pay_result", -1);
                String payMsg = data.getStringExtra("pay_msg");
                String payOutorderid = data.getStringExtra("pay_outorderid");
                int payType = data.getIntExtra("pay_type", -1);
                if (payResult == 1) {
                    new RechargeDialog(PayActivity.this, payOutorderid, 1).show();
                } else if (payResult == 2) {
                    /*支付失败*/
                    if (!TextUtils.isEmpty(payMsg)) {
                        ToastUtil.show(payMsg);
                    }
                    reportPayResult(payType, false);
                } else if (payResult == 3) {
                    /*支付取消*/
                    ToastUtil.show(Res.StringRes.pay_cancelled);
                    reportPayResult(payType, false);
                }
                // Every outcome other than success, -1 included, drops the chosen voucher and
                // re-prices the order without a coupon.
                if (payResult != 1) {
                    voucher = null;
                    requestPayment(null);
                }
            } else if (requestCode == 32) {
                // Code 32 is the voucher picker started from onClick; a null voucher extra clears
                // the coupon in payInfo.
                if (!ActivityUtil.isAlive(this)) return;
                voucher = data.getParcelableExtra("voucher_info");
                payInfo.setCoupon(voucher != null ? voucher.getCoupon() : null);
                showVoucherAmount(voucher);
                // The adapter is redrawn and prices are fetched again with the new coupon, which
                // ends in showVouchers.
                payWayAdapter.notifyDataSetChanged();
                requestPayment(voucher != null ? voucher.getCoupon() : null);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed while paying; otherwise checkNotPaying has already reported
        // the cancel and the key is handled normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!checkNotPaying()) return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBack() {
        if (!checkNotPaying()) return;
        super.onBack();
    }

    @Override
    public void onBackPressed() {
        if (!checkNotPaying()) return;
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The title button opens the service dialog instead of leaving the page.
        if (view == backButton) {
            JumpHelper.openServiceDialog(this);
        } else if (view == payButton) {
            // Reads the way type of the adapter's currently selected row.
            int payType = payWayAdapter.getDataAtIndex(payWayAdapter.getSelectedPosition()).getWayType();
            int bonusRateA = ActivityUtil.toInt(payWayAdapter.getBonusRateA() + "");
            // A type 34 payment is stopped when a discounted price is known and the coin amount is
            // below it; e.g. discountmoney 1990 with 1500 coins shows the dialog, whose second
            // button opens recharge, and no payment starts.
            if (payInfo.getDiscountmoney() > 0 && payType == 34 &&
                    bonusRateA < payInfo.getDiscountmoney()) {
                TextDialog dialog = new TextDialog(this, getString(Res.StringRes.discountDialogContent));
                dialog.setDialogTitle(getString(Res.StringRes.discountDialogTitle));
                dialog.setGravity(Gravity.LEFT);
                dialog.setPrimaryText(getString(Res.StringRes.discountDialogPrimary));
                dialog.setSecondaryButton(getString(Res.StringRes.discountDialogRecharge), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpHelper.openRecharge(null);
                    }
                });
                dialog.show();
                return;
            }
            // An empty string, not null, is sent when no voucher is chosen; isPaying takes
            // whatever startPay returns.
            payInfo.setCoupon(voucher != null ? voucher.getCoupon() : "");
            isPaying = PayLauncher.startPay(this, payType, 1, payInfo);
        } else if (view == voucherLayout) {
            Intent intent = new Intent(this, ChooseVoucherActivity.class);
            // Passes the full money to the picker; its answer comes back in onActivityResult with
            // request code 32.
            intent.putExtra("money", payInfo.getMoney());
            this.startActivityForResult(intent, 32);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window is secure from its first frame: screenshots and
        // non-secure displays do not show its content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);/*安全模式标记*/
        isActive = true;
        super.onCreate(savedInstanceState);
        // Without a payinfo extra or a logged-in session the page closes at once and nothing below
        // runs.
        if (getIntent() == null || !getIntent().hasExtra("payinfo") || !UserSession.isLoggedIn()) {
            finish();
        } else {
            payInfo = getIntent().getParcelableExtra("payinfo");
            currencySymbols = getResources().getStringArray(Res.ArrayRes.currencySymbols);
            currencyCodes = getResources().getStringArray(Res.ArrayRes.currencyCodes);
            // Symbols and codes are matched by index, so both arrays must be non-empty and equal
            // in length; otherwise a toast is shown, the map stays empty, and initViews still
            // runs.
            if (currencySymbols == null || currencyCodes == null || currencySymbols.length == 0
                    || currencyCodes.length == 0 || currencySymbols.length != currencyCodes.length) {
                ToastUtil.show("货币单位和货币名称数据有误");
            } else {
                currencySymbolMap.clear();
                for (int i = 0; i < currencySymbols.length; i++) {
                    currencySymbolMap.put(currencyCodes[i], currencySymbols[i]);
                }
            }
            initViews();
            // First price request, without a coupon; it is followed by the user info load that
            // ends in onLoaded.
            requestPayment(null);/*初始化参数，刷新数据*/
            mPresenter.loadUserInfo();
        }
    }

    @Override
    public void onWaySelected(View view, int oldWayId, int newWayId) {
        // Nothing happens when the page is gone or the same way is picked again.
        if (!ActivityUtil.isAlive(this) || oldWayId == newWayId) return;
        // Only moves into or out of 35 change pricing: entering 35 drops the voucher and asks
        // without a coupon, and leaving it asks again with the current voucher's coupon; e.g. a
        // move from 32 to 34 sends no request.
        if (oldWayId == 35 || newWayId == 35) {
            if (newWayId == 35) {
                voucher = null;
                requestPayment(null);
            } else {
                requestPayment(voucher != null ? voucher.getCoupon() : null);
            }
        }
    }

    /**
     * Every price refresh goes through here; the presenter answers through showVouchers.
     */
    public final void requestPayment(String coupon) {
        /*刷新数据*/
        mPresenter.exchange(payInfo.getMoney(), payInfo.getCurrency(), coupon);
    }

    @Override
    public void showVouchers(Double discountMoney, Double total, Double available, Double discountrate,
                             VoucherInfo lastedVoucher) {
        // Presenter callback; it is ignored once the page is gone.
        if (!ActivityUtil.isAlive(this)) return;
        payWayAdapter.notifyDataSetChanged();
        // The voucher line is only rewritten when no voucher is chosen; under way 35, vouchers are
        // shown as unavailable.
        if (voucher == null) {
            if (payWayAdapter.getWayIdAt(payWayAdapter.getSelectedPosition()) == 35) {
                voucherView.setText(Html.fromHtml("<font color='#999999'>暂无可用代金券</font>"));
                voucherLayout.setOnClickListener(null);
            } else {
                showVoucherHint(lastedVoucher);
            }
        }
        // Stored for the coin check made by the pay button.
        payInfo.setDiscountmoney(discountMoney);
        // Way 35 always shows the full price; other ways show the discounted price only for a rate
        // from 0 to 10, and any other rate leaves the price and button text unchanged.
        if (payWayAdapter.getWayIdAt(payWayAdapter.getSelectedPosition()) == 35) {
            priceLabelView.setText("物品价格");
            String moneyDesc = currencySymbolMap.get(payInfo.getCurrency()) + (TextUtils.equals("CNY", payInfo.getCurrency()) ? "" : "(" + payInfo.getCurrency() + ")");
            moneyView.setText(payInfo.getMoneyYuan() + moneyDesc);
            setPayButtonText("确认支付：" + payInfo.getMoneyYuan() + currencySymbolMap.get(payInfo.getCurrency()) +
                    (!TextUtils.equals("CNY", payInfo.getCurrency()) ? "(" + payInfo.getCurrency() + ")" : ""));
        } else if (discountrate >= 0 && discountrate <= 10) {
            // e.g. 1990 becomes 19.9, which is shown both in the price line and on the pay button.
            double discountMoneyYuan = discountMoney / 100;// 单位：元
            showDiscountPrice(discountMoneyYuan, discountrate);
            setPayButtonText("确认支付：" + discountMoneyYuan + currencySymbolMap.get(payInfo.getCurrency()) +
                    (!TextUtils.equals("CNY", payInfo.getCurrency()) ? "(" + payInfo.getCurrency() + ")" : ""));
        }
    }

    /**
     * A rate below 0 changes nothing; a rate of 10 or more shows the plain label; a lower rate
     * appends a red discount note.
     */
    public final void showDiscountPrice(double discountMoneyYuan, double discountrate) {
        if (discountrate < 0) {
            return;
        } else if (discountrate >= 10) {
            priceLabelView.setText("物品价格");
        } else {
            // e.g. rate 8.5 gives the note （折扣：8.5折）, nine characters long, so the red span runs
            // from 5, the length of the label plus its space, to 14.
            String discountStr = "（折扣：" + discountrate + "折）";
            int start = "物品价格 ".length();
            int end = start + discountStr.length();
            SpannableString stringBuilder = new SpannableString("物品价格 " + discountStr);
            ForegroundColorSpan text = new ForegroundColorSpan(Color.parseColor("#FF0000"));
            stringBuilder.setSpan(text, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            priceLabelView.setText(stringBuilder);
        }
        String moneyDesc = currencySymbolMap.get(payInfo.getCurrency()) + (TextUtils.equals("CNY", payInfo.getCurrency()) ? "" : "(" + payInfo.getCurrency() + ")");
        // Both sides are in fen, rounded to whole fen: with a discounted 19.9 and an original 2000,
        // 1990 != 2000, so the old price is shown struck through after the new one. Equal amounts
        // show a single plain price.
        if (Math.round(discountMoneyYuan * 100) != payInfo.getMoney()) {
            // The old price follows the new one, and the spans cover only the old price, drawing
            // it grey and struck through.
            String prefixStr = discountMoneyYuan + moneyDesc + " ";
            String suffixStr = payInfo.getMoneyYuan() + moneyDesc;
            String contentStr = prefixStr + suffixStr;
            int start = prefixStr.length();
            int end = start + suffixStr.length();
            SpannableString stringBuilder = new SpannableString(contentStr);
            ForegroundColorSpan text = new ForegroundColorSpan(Color.parseColor("#999999"));
            StrikethroughSpan span = new StrikethroughSpan();
            stringBuilder.setSpan(text, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            stringBuilder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            moneyView.setText(stringBuilder);
        } else {
            moneyView.setText(payInfo.getMoneyYuan() + moneyDesc);
        }
    }

    public final void setPayButtonText(String payMoney) {
        payButton.setText(payMoney);
    }
}
