/*
 * Shows a fuller customer-service screen: a WeChat QR code that can be saved to the gallery, the
 * current role and server with a copy button, phone and QQ group details, and a link button.
 * Contact data comes from ConfigStore. When it is missing, the presenter refreshes it. statusView
 * covers the scroll content during loading and either offers a retry or is dismissed once data
 * arrives. Click handlers match views by id and read ConfigStore on each click.
 */
package com.caltalia.sdk.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.presenter.RefreshPresenter;
import app.sdk.helper.JumpHelper;
import app.sdk.helper.ViewActionHelper;
import sdk.core.ConfigStore;
import app.account.UserSession;
import app.sdk.core.common.util.ActivityUtil;
import app.storage.Initializer;
import app.sdk.core.common.util.Res;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltalia.framework.utils.FileUtil;
import com.caltalia.framework.utils.ImageUtil;
import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.api.RoleInfo;
import com.caltalia.sdk.common.base.BaseTitleActivity;
import com.caltalia.sdk.common.entity.ServiceInfo;

/**
 * 客服中心
 */
public class ServiceCenterActivity2 extends BaseTitleActivity<RefreshPresenter> implements
        RefreshPresenter.RefreshView, View.OnClickListener {

    public ViewActionHelper statusView;
    public TextView phoneOnlineText;
    public RelativeLayout qrcodeContainer;
    public ImageView qrcodeImage;
    public TextView qrcodeTitleText;
    public TextView qrcodeNameText;
    public Button copyWechatButton;
    public Button saveQrcodeButton;
    public TextView roleText;
    public Button copyRoleButton;
    public LinearLayout qqGroupLayout;
    public Button openLinkButton;
    public TextView serviceHoursText;
    public TextView phoneText;
    public TextView dialButton;
    public TextView qqGroupTipText;
    public TextView qqGroupText;
    public TextView joinQqGroupButton;
    public TextView descriptionText;
    public LinearLayout faqLayout;
    public LinearLayout onlineChatLayout;

    @Override
    public RefreshPresenter initPresenter() {
        return new RefreshPresenter(this);
    }

    /**
     * Looks up the views and wires the click listeners, then binds the contact data or starts a
     * refresh, and fills in the role line.
     */
    public final void initViews() {
        phoneOnlineText = (TextView) findViewById(Res.Id.phone_online_text);
        qrcodeContainer = (RelativeLayout) findViewById(Res.Id.qrcode_container);
        qrcodeImage = (ImageView) findViewById(Res.Id.qrcode_image);
        qrcodeTitleText = (TextView) findViewById(Res.Id.wx_tip_text);
        qrcodeNameText = (TextView) findViewById(Res.Id.wx_text);
        copyWechatButton = (Button) findViewById(Res.Id.copy_wx_button);
        saveQrcodeButton = (Button) findViewById(Res.Id.save_qrcode_button);
        roleText = (TextView) findViewById(Res.Id.role_info_text);
        copyRoleButton = (Button) findViewById(Res.Id.copy_role_button);
        openLinkButton = (Button) findViewById(Res.Id.open_qiwei_button);
        descriptionText = (TextView) findViewById(Res.Id.qiwei_name_text);
        serviceHoursText = (TextView) findViewById(Res.Id.phone_tip_text);
        phoneText = (TextView) findViewById(Res.Id.phone_text);
        dialButton = (TextView) findViewById(Res.Id.dial_button);
        qqGroupLayout = (LinearLayout) findViewById(Res.Id.qq_group_layout);
        qqGroupTipText = (TextView) findViewById(Res.Id.qq_group_tip_text);
        qqGroupText = (TextView) findViewById(Res.Id.qq_group_text);
        joinQqGroupButton = (TextView) findViewById(Res.Id.join_qq_group_button);
        faqLayout = (LinearLayout) findViewById(Res.Id.faq_layout);
        onlineChatLayout = (LinearLayout) findViewById(Res.Id.online_chat_layout);

        copyWechatButton.setOnClickListener(this);
        saveQrcodeButton.setOnClickListener(this);
        copyRoleButton.setOnClickListener(this);
        dialButton.setOnClickListener(this);
        joinQqGroupButton.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        onlineChatLayout.setOnClickListener(this);
        openLinkButton.setOnClickListener(this);

        // statusView is assigned here, before the refresh call below, so it is in place when
        // showLoading and onSuccess use it.
        ScrollView contentLayout = (ScrollView) findViewById(Res.Id.scroll_content);
        statusView = new ViewActionHelper(contentLayout);

        ServiceInfo serviceInfo = ConfigStore.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            bindServiceInfo(serviceInfo);
        } else {
            mPresenter.refresh();
        }

        // The role line has two layers. The role and server strings are each formatted, joined
        // with a space, and then placed inside role_info_format. With no current role, the
        // no_role_info text goes inside the same outer format.
        RoleInfo roleInfo = UserSession.getCurrentRole();
        if (roleInfo != null) {
            String role = String.format(getString(Res.StringRes.role_name_format), roleInfo.getRoleName());
            String scopedServer = String.format(getString(Res.StringRes.server_name_format), roleInfo.getServerName());
            role = role + " " + scopedServer;
            roleText.setText(String.format(getString(Res.StringRes.role_info_format), role));
        } else {
            String emptyInfo = getString(Res.StringRes.no_role_info);
            roleText.setText(String.format(getString(Res.StringRes.role_info_format), emptyInfo));
        }
    }

    /**
     * Saves the QR image the user currently sees. The session timestamp keeps each saved image's
     * title and file name apart.
     */
    public final void saveQrcodeImage() {
        String systemTime = UserSession.getTimeStamp();

        // The old drawing cache is destroyed before a new one is built, so the bitmap matches what
        // the ImageView shows now.
        qrcodeImage.destroyDrawingCache();
        qrcodeImage.setDrawingCacheEnabled(true);
        qrcodeImage.buildDrawingCache();
        // The bitmap is offered to the system gallery first. A non-empty returned URI counts as
        // success, and a media scan broadcast is then sent for it.
        Bitmap bitmap = qrcodeImage.getDrawingCache();
        // 保存至相册----图片
        String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "qrcode_" +
                systemTime, "wechat customer qrcode:" + systemTime);

        //插入图库
        if (!TextUtils.isEmpty(url)) {
            // 最后通知图库更新 --- 相册内容更新
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
            ToastUtil.show(Res.StringRes.qrcode_saved_to_gallery);
        } else {
            // If the gallery insert gives no URI, the bitmap is written as a JPEG under
            // Initializer.IMAGE_DIR instead. Any file of the same name is deleted first, and the
            // toast shows the full path on success.
            String fileName = Initializer.IMAGE_DIR + "WechatQrcode" + "_" + systemTime + ".jpg";
            FileUtil.deleteFile(fileName);
            boolean saved = ImageUtil.saveBitmap(bitmap, fileName, Bitmap.CompressFormat.JPEG);
            //自己保存图片
            if (saved) {
                ToastUtil.show(getString(Res.StringRes.qrcode_saved_to_file) + fileName);
            } else {
                ToastUtil.show(Res.StringRes.qrcode_save_failed);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return Res.Layout2.activity_service_center2;
    }

    @Override
    public void onClick(View view) {
        ServiceInfo serviceInfo = ConfigStore.getInstance().getServiceInfo();
        // WeChat copy, dial and QQ group actions need service info and do nothing while
        // ConfigStore has none.
        if (view.getId() == copyWechatButton.getId()) {
            if (serviceInfo != null) {
                ActivityUtil.copyText(serviceInfo.getWx());
                ToastUtil.show(getString(Res.StringRes.wx_copied));
            }
        } else if (view.getId() == saveQrcodeButton.getId()) {
            saveQrcodeImage();
        } else if (view.getId() == copyRoleButton.getId()) {
            // Copies only the inner role and server string, without the outer role_info_format
            // used on screen.
            RoleInfo roleInfo = UserSession.getCurrentRole();
            if (roleInfo != null) {
                String role = String.format(getString(Res.StringRes.role_name_format), roleInfo.getRoleName());
                String scopedServer = String.format(getString(Res.StringRes.server_name_format), roleInfo.getServerName());
                role = role + " " + scopedServer;
                ActivityUtil.copyText(role);
                ToastUtil.show(getString(Res.StringRes.role_info_copied));
            } else {
                ToastUtil.show(getString(Res.StringRes.no_role_info));
            }
        } else if (view.getId() == dialButton.getId()) {
            if (serviceInfo != null) {
                ActivityUtil.dial(serviceInfo.getPhone());
            }
        } else if (view.getId() == joinQqGroupButton.getId()) {
            if (serviceInfo != null) {
                ActivityUtil.joinQqGroup(serviceInfo.getQqGroupKey(), serviceInfo.getQqGroup());
            }
        } else if (view.getId() == faqLayout.getId()) {
            JumpHelper.openFaq();
        } else if (view.getId() == onlineChatLayout.getId()) {
            // 此处不处理在线客服点击
        } else if (view.getId() == openLinkButton.getId()) {
            // Any exception from parsing the link or starting the viewer is caught and printed, so
            // a bad or missing link leaves the screen open.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(serviceInfo.getQiWeiUrl()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("客服中心");
        initViews();
    }

    @Override
    public void showLoading() {
        // Covers the content with a loading message until onSuccess either dismisses it or
        // replaces it with a retry prompt.
        statusView.showMessage("正在加载中...");
    }

    @Override
    public void onSuccess() {
        ServiceInfo serviceInfo = ConfigStore.getInstance().getServiceInfo();
        if (serviceInfo == null) {
            // With no info after refresh, a retry prompt is shown.
            statusView.showActionButton("加载失败，请点击屏幕重试", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPresenter.refresh();
                }
            });
        } else {
            // The overlay is dismissed before binding so that the filled-in content shows.
            statusView.dismiss();
            bindServiceInfo(serviceInfo);
        }
    }

    /**
     * Null input is ignored. The QR block is shown or hidden on each call, but its title and name
     * texts change only while it is shown.
     */
    public final void bindServiceInfo(ServiceInfo serviceInfo) {
        if (serviceInfo == null) {
            return;
        }
        phoneOnlineText.setText(serviceInfo.getPhoneOnline());
        String qrcodeUrl = serviceInfo.getWxUrl();
        boolean isQrcodeComplete;
        // The QR URL counts as usable only when it starts with http. Example: both an http link
        // and an https link pass, while a URL that starts with www does not.
        if (TextUtils.isEmpty(qrcodeUrl)) {
            isQrcodeComplete = false;
        } else {
            isQrcodeComplete = qrcodeUrl.startsWith("http");
        }

        // The QR block needs both a WeChat id and a usable URL. If either is missing, the whole
        // container is hidden.
        boolean showQrcode = !TextUtils.isEmpty(serviceInfo.getWx()) && isQrcodeComplete;
        qrcodeContainer.setVisibility(showQrcode ? View.VISIBLE : View.GONE);
        if (showQrcode) {
            // Glide loads the QR into the image view, with a placeholder until it arrives, and
            // caches the source data on disk.
            Glide.with(this)
                    .load(qrcodeUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(Res.DrawableRes.qrcode_placeholder)
                    .centerCrop()
                    .into(qrcodeImage);
            qrcodeTitleText.setText(serviceInfo.getWxTip());
            qrcodeNameText.setText(serviceInfo.getWx());
        }
        serviceHoursText.setText(serviceInfo.getPhoneTip());
        phoneText.setText(serviceInfo.getPhone());
        // An empty QQ group hides the whole group layout, but its texts are still set below.
        qqGroupLayout.setVisibility(TextUtils.isEmpty(serviceInfo.getQqGroup()) ? View.GONE : View.VISIBLE);

        qqGroupTipText.setText(serviceInfo.getQqGroupTip());
        qqGroupText.setText(serviceInfo.getQqGroup());

        descriptionText.setText(serviceInfo.getQiWeiName());
    }
}
