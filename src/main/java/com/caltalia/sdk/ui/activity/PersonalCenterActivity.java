/*
 * Shows the signed-in user's account screen (avatar, coin balances, bound phone, VIP level,
 * float-ball switch and customer-service contacts) and sends each row's tap to another screen or
 * action. onCreate builds the views, then asks PersonalCenterPresenter to load user info when the
 * session holds a user. The presenter answers through showLoading, showError, onUserInfoLoaded or
 * onUserInfoChanged, and the last two redraw everything through updateUserInfo from UserSession
 * and ConfigStore. The service contact strings are cached in fields by updateUserInfo and read
 * later by onClick, so they are null until the first redraw that finds service info.
 */
package com.caltalia.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import sdk.core.ConfigStore;
import sdk.core.SdkManager;
import app.sdk.helper.FloatWindow;
import app.sdk.helper.JumpHelper;
import app.sdk.helper.ViewActionHelper;
import sdk.pay.core.PayState;
import app.account.UserSession;
import app.sdk.core.common.util.ActivityUtil;
import app.sdk.core.common.util.Res;
import app.presenter.PersonalCenterPresenter;

import com.bumptech.glide.Glide;
import com.caltalia.framework.utils.BroadcastUtil;
import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.base.BaseTitleActivity;
import com.caltalia.sdk.common.entity.ServiceInfo;
import com.caltalia.sdk.common.user.UserInfo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.math.BigDecimal;

public class PersonalCenterActivity extends BaseTitleActivity<PersonalCenterPresenter> implements PersonalCenterPresenter.UserInfoChangeView, View.OnClickListener {

    public RoundedImageView avatarView;
    public View loadingAnchor;
    public ViewActionHelper loadingView;

    public View phoneItem;
    public View rechargeItem;
    public View bindCoinItem;
    public View vipItem;
    public View giftItem;
    public View modifyPasswordItem;
    public View floatToggleItem;
    public View wechatRow;
    public View serviceInfoContainer;
    public View phoneRow;
    public View logoutButton;

    public TextView coinBalance;
    public TextView bindLabel;
    public TextView phoneValue;
    public TextView amountAvailable;
    public TextView amountTotal;
    public TextView vipNameValue;
    public TextView unreadCount;
    public TextView floatStatusText;
    public TextView serviceWechatValue;
    public TextView copyWechatButton;

    public TextView servicePhoneValue;
    public TextView dialPhoneButton;
    public TextView serviceQqValue;
    public TextView contactQqButton;

    public ImageView levelIcon;
    public ImageView floatIcon;

    /**
     * Written only inside updateUserInfo when ConfigStore has service info, and read by onClick.
     * If service info later becomes null they keep their previous values while the rows are
     * hidden.
     */
    public String servicePhone;
    public String serviceQq;
    public String serviceQqUrl;
    public String serviceWechat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not end onCreate, so the title, views and info request below still run
        // before the activity closes.
        checkLogin();
        setTitleText(getString(Res.string.personal_center));
        // The user's messages open from the title bar's right text.
        ((TextView) findViewById(Res.Id.tv_title_right)).setText("消息");
        addTitleButton(Res.Id.tv_title_right, v -> startActivity(new Intent(this, PersonalMsgActivity.class)));
        initViews();
        // Runs after initViews because every callback it can trigger writes into the views looked
        // up there.
        requestUserInfo();
    }

    @Override
    public int getLayoutResId() {
        return Res.layout.activity_personal_center;
    }

    public final void checkLogin() {
        if (!UserSession.isLoggedIn()) {
            finish();
        }
    }

    @Override
    public PersonalCenterPresenter initPresenter() {
        return new PersonalCenterPresenter(this);
    }

    /**
     * The service rows' layout ids do not match what they show (layout_email is the WeChat row,
     * layout_qq the phone row, layout_wechat the QQ row), so onClick must be read by field, not by
     * id.
     */
    public final void initViews() {
        avatarView = (RoundedImageView) findViewById(Res.id.iv_avatar);
        loadingAnchor = findViewById(Res.id.layout_content);
        loadingView = new ViewActionHelper(loadingAnchor);

        phoneItem = findViewById(Res.id.layout_phone);
        rechargeItem = findViewById(Res.id.layout_recharge);
        bindCoinItem = findViewById(Res.id.layout_bind_coin);
        vipItem = findViewById(Res.id.layout_vip);
        giftItem = findViewById(Res.id.layout_gift);
        modifyPasswordItem = findViewById(Res.id.layout_modify_password);
        floatToggleItem = findViewById(Res.id.layout_float_toggle);
        wechatRow = findViewById(Res.id.layout_email);
        serviceInfoContainer = findViewById(Res.id.layout_service);
        phoneRow = findViewById(Res.id.layout_qq);
        // The QQ row is looked up but kept in no field, so its visibility is never changed
        // here.
        findViewById(Res.id.layout_wechat);
        logoutButton = findViewById(Res.id.layout_logout);

        coinBalance = (TextView) findViewById(Res.id.tv_coin_balance);
        bindLabel = (TextView) findViewById(Res.id.tv_bind_label);
        phoneValue = (TextView) findViewById(Res.id.tv_phone);
        amountAvailable = (TextView) findViewById(Res.id.tv_amount_available);
        amountTotal = (TextView) findViewById(Res.id.tv_amount_total);
        vipNameValue = (TextView) findViewById(Res.id.tv_vip_name);
        unreadCount = (TextView) findViewById(Res.id.tv_unread_count);
        floatStatusText = (TextView) findViewById(Res.id.tv_float_status);
        serviceWechatValue = (TextView) findViewById(Res.id.tv_service_email);
        copyWechatButton = (TextView) findViewById(Res.id.tv_copy_email);
        servicePhoneValue = (TextView) findViewById(Res.id.tv_service_qq);
        dialPhoneButton = (TextView) findViewById(Res.id.tv_copy_qq);
        serviceQqValue = (TextView) findViewById(Res.id.tv_service_wechat);
        contactQqButton = (TextView) findViewById(Res.id.tv_copy_wechat);
        levelIcon = (ImageView) findViewById(Res.id.iv_level);
        floatIcon = (ImageView) findViewById(Res.id.iv_float);

        phoneItem.setOnClickListener(this);
        rechargeItem.setOnClickListener(this);
        bindCoinItem.setOnClickListener(this);
        vipItem.setOnClickListener(this);
        giftItem.setOnClickListener(this);
        modifyPasswordItem.setOnClickListener(this);
        floatToggleItem.setOnClickListener(this);
        copyWechatButton.setOnClickListener(this);
        dialPhoneButton.setOnClickListener(this);
        contactQqButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        // The VIP row appears only in SDK pay mode, and the level icon copies that row's
        // visibility, so this order must be kept.
        vipItem.setVisibility(PayState.isSdkMode() ? View.VISIBLE : View.GONE);
        levelIcon.setVisibility(vipItem.getVisibility());
        // The logout row is shown only when SdkManager has a trumpet switch listener registered.
        logoutButton.setVisibility(SdkManager.getTrumpetSwitchListener() == null ? View.GONE : View.VISIBLE);
        // The toggle row starts from the ball's current state.
        floatIcon.setImageResource(FloatWindow.isVisible() ? Res.drawable.ic_float_on : Res.drawable.ic_float_off);
        floatStatusText.setText(FloatWindow.isVisible() ? Res.string.float_on : Res.string.float_off);
    }

    /**
     * Also serves as the retry action from showError. Without session user info it makes no
     * request, and the screen stays as initViews left it.
     */
    public final void requestUserInfo() {
        if (UserSession.getUserInfo() != null) {
            mPresenter.loadUserInfo();
        }
    }

    @Override
    public void onUserInfoChanged() {
        updateUserInfo();
    }

    /**
     * Reads every value fresh from UserSession and ConfigStore on each call, so repeated calls
     * just redraw from the current state.
     */
    public final void updateUserInfo() {
        // Cleared here; onUserInfoLoaded fills it in after this method returns.
        unreadCount.setText("");
        Glide.with(this).load(UserSession.getUserHeadUrl())
                .asBitmap()
                .placeholder(Res.drawable.ic_default_avatar)
                .error(Res.drawable.ic_default_avatar).centerCrop()
                .into(avatarView);

        coinBalance.setText("" + UserSession.getCoinBalance());
        // Both rows depend on the same empty check. An empty bound phone means the label offers
        // binding and the value shows the not-bound text; otherwise the label offers rebinding and
        // the value shows the number.
        bindLabel.setText(getString(TextUtils.isEmpty(UserSession.getBindPhone()) ? Res.string.bind_phone : Res.string.rebind_phone));
        phoneValue.setText(TextUtils.isEmpty(UserSession.getBindPhone()) ? getString(Res.string.not_bound) : UserSession.getBindPhone());

        UserInfo userInfo = UserSession.getUserInfo();
        if (userInfo != null) {
            // Going through String.valueOf and BigDecimal drops needless zeros. A value printed as
            // "12.50" shows as "12.5", and "100.0" strips to 1E+2, which toPlainString turns back
            // into "100".
            amountAvailable.setText(new BigDecimal(String.valueOf(userInfo.getCoinAmount())).stripTrailingZeros().toPlainString());
            amountTotal.setText(new BigDecimal(String.valueOf(userInfo.getBindCoinAmount())).stripTrailingZeros().toPlainString());
            vipNameValue.setText(userInfo.getVipName() + "");
            int levelIconRes = Res.drawable.ic_vip_0;
            // Levels 0 to 6 each get their own icon, and any other value, such as 9 or -1, falls
            // to ic_vip_6. The ic_vip_0 set above is overwritten on every path.
            switch (userInfo.getVip()) {
                case 0:
                    levelIconRes = Res.drawable.ic_vip_0;
                    break;
                case 1:
                    levelIconRes = Res.drawable.ic_vip_1;
                    break;
                case 2:
                    levelIconRes = Res.drawable.ic_vip_2;
                    break;
                case 3:
                    levelIconRes = Res.drawable.ic_vip_3;
                    break;
                case 4:
                    levelIconRes = Res.drawable.ic_vip_4;
                    break;
                case 5:
                    levelIconRes = Res.drawable.ic_vip_5;
                    break;
                case 6:
                    levelIconRes = Res.drawable.ic_vip_6;
                    break;
                default:
                    levelIconRes = Res.drawable.ic_vip_6;
                    break;
            }
            levelIcon.setImageResource(levelIconRes);
        }

        ServiceInfo serviceInfo = ConfigStore.getInstance().getServiceInfo();
        // Hides the whole service block when there is no service info. The inner rows are adjusted
        // only when info is present.
        serviceInfoContainer.setVisibility(serviceInfo == null ? View.GONE : View.VISIBLE);
        if (serviceInfo != null) {
            serviceQq = serviceInfo.getQq();
            serviceQqUrl = serviceInfo.getQqUrl();
            servicePhone = serviceInfo.getPhone();
            serviceWechat = serviceInfo.getWx();
            // The WeChat and phone rows hide when their value is empty. The QQ row has no field,
            // so its value is written but its visibility is not touched.
            wechatRow.setVisibility(TextUtils.isEmpty(serviceWechat) ? View.GONE : View.VISIBLE);
            phoneRow.setVisibility(TextUtils.isEmpty(servicePhone) ? View.GONE : View.VISIBLE);
            serviceQqValue.setText(serviceQq + "");
            serviceWechatValue.setText(serviceWechat + "");
            servicePhoneValue.setText(servicePhone + "");
        }
    }

    @Override
    public void onUserInfoLoaded(int shareNum) {
        // updateUserInfo clears the unread count, so shareNum must be written after it. Swapping
        // these two lines would blank the count.
        loadingView.dismiss();
        updateUserInfo();
        unreadCount.setText("" + shareNum);
    }

    @Override
    public void showLoading() {
        loadingView.showMessage(getString(Res.string.loading));
    }

    @Override
    public void showError() {
        // Replaces the loading message with a retry button that runs requestUserInfo again.
        loadingView.showActionButton(getString(Res.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestUserInfo();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Matches by identity against the fields, so only the views registered in initViews reach
        // these branches.
        if (view == phoneItem) {
            if (TextUtils.isEmpty(UserSession.getBindPhone())) {
                JumpHelper.openBindPhone();
            } else {
                JumpHelper.openRebindPhone();
            }
        } else if (view == rechargeItem) {
            JumpHelper.openRecharge(null);
        } else if (view == bindCoinItem) {
            JumpHelper.openBindCoinDetail();
        } else if (view == vipItem) {
            JumpHelper.openVip();
        } else if (view == giftItem) {
            JumpHelper.openGiftList(null);
        } else if (view == modifyPasswordItem) {
            JumpHelper.openModifyPassword();
        } else if (view == floatToggleItem) {
            // The icon and text are set to the target state at once rather than read back from
            // FloatWindow, so they rely on the broadcast taking effect. The next screen build
            // reads FloatWindow again.
            if (FloatWindow.isVisible()) {
                floatIcon.setImageResource(Res.drawable.ic_float_off);
                floatStatusText.setText(Res.string.float_off);
                Intent intent = new Intent("com.caltalia.sdk.HIDE_FLOAT_VIEW");
                BroadcastUtil.sendBroadcast(intent);
                ToastUtil.show(Res.string.tip_float_hidden);
            } else {
                floatIcon.setImageResource(Res.drawable.ic_float_on);
                floatStatusText.setText(Res.string.float_on);
                Intent intent = new Intent("com.caltalia.sdk.SHOW_FLOAT_VIEW");
                BroadcastUtil.sendBroadcast(intent);
                ToastUtil.show(Res.string.tip_float_shown);
            }
        } else if (view == contactQqButton) {
            if (!TextUtils.isEmpty(serviceQq)){
                ActivityUtil.openQqChat(serviceQq, serviceQqUrl);
            }
        } else if (view == copyWechatButton) {
            if (!TextUtils.isEmpty(serviceWechat)){
                ActivityUtil.copyText(serviceWechat);
            }
            showToast("已复制");
        } else if (view == dialPhoneButton) {
            ActivityUtil.callPhone(servicePhone);
        } else if (view == logoutButton) {
            // The screen closes right after the logout call.
            JumpHelper.logout();
            finish();
        }
    }
}
