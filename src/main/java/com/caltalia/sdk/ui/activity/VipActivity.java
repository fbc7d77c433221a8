/*
 * Shows the signed-in user's VIP page: a blurred avatar background, the avatar, experience
 * progress, a level badge and texts from the loaded data, plus a button that opens a link.
 * onCreate reads the session user and stops if there is none, binds the views, then asks the
 * presenter to load info. The presenter answers through showLoading, showError or onInfoLoaded.
 * onInfoLoaded stores the two link strings, fills the text views and then calls updateViews, which
 * draws the user-derived parts from mUserInfo.
 */
package com.caltalia.sdk.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.presenter.ProfileInfoPresenter;
import app.sdk.helper.ViewActionHelper;
import app.account.UserSession;
import app.sdk.core.common.util.ActivityUtil;
import app.sdk.core.common.util.Res;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.caltalia.framework.utils.ImageUtil;
import com.caltalia.sdk.common.base.BaseTitleActivity;
import com.caltalia.sdk.common.user.UserInfo;

public class VipActivity extends BaseTitleActivity<ProfileInfoPresenter> implements ProfileInfoPresenter.ProfileInfoView, View.OnClickListener {

    public ScrollView svContainer;
    public ImageView ivVipBackground;
    public ImageView ivAvatar;
    public ImageView ivVipLevel;
    public ProgressBar pbLevel;
    public Button btnMore;

    public TextView tvTitle;
    public TextView tvDesc;
    public TextView tvLevel;

    public TextView tvLevelInfo;
    public TextView tvTip;
    public TextView tvTipInfo;
    public TextView tvExp;

    /**
     * Session user read once in onCreate; every later draw in updateViews reads this snapshot
     * rather than asking the session again.
     */
    public UserInfo mUserInfo;

    public ViewActionHelper mViewHelper;

    /**
     * Primary and fallback targets for btnMore, filled by onInfoLoaded; both stay null until info
     * arrives, so clicks before then do nothing.
     */
    public String mJumpUrl;
    public String mBackupUrl;

    @Override
    public int getLayoutResId() {
        return Res.Layout2.activity_vip;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserInfo = UserSession.getUserInfo();
        // Without a user there is nothing to show, and returning right after finish skips view
        // binding and the loadInfo call.
        if (mUserInfo == null) {
            finish();
            return;
        }

        setTitleText(getString(Res.StringRes.title_vip));

        svContainer = (ScrollView) findViewById(Res.Id.sv_container);
        ivVipBackground = (ImageView) findViewById(Res.Id.iv_vip_bg);
        ivAvatar = (ImageView) findViewById(Res.Id.iv_avatar);
        ivVipLevel = (ImageView) findViewById(Res.Id.iv_vip_level);
        pbLevel = (ProgressBar) findViewById(Res.Id.pb_level);
        tvTitle = (TextView) findViewById(Res.Id.tv_title);
        tvDesc = (TextView) findViewById(Res.Id.tv_desc);
        tvLevel = (TextView) findViewById(Res.Id.tv_level);
        tvLevelInfo = (TextView) findViewById(Res.Id.tv_level_info);
        tvTip = (TextView) findViewById(Res.Id.tv_tip);
        tvTipInfo = (TextView) findViewById(Res.Id.tv_tip_info);
        tvExp = (TextView) findViewById(Res.Id.tv_exp);
        btnMore = (Button) findViewById(Res.Id.btn_more);

        btnMore.setOnClickListener(this);

        // showLoading, showError and onInfoLoaded all go through this helper over the scroll
        // container, so it is created before loadInfo is called.
        mViewHelper = new ViewActionHelper(svContainer);

        mPresenter.loadInfo();
    }

    @Override
    public ProfileInfoPresenter initPresenter() {
        return new ProfileInfoPresenter(this);
    }

    public final void updateViews() {
        // 模糊底图
        Glide.with(this).load(mUserInfo.getUserHeadUrl())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            // Blurs the downloaded avatar into the page background; the activity
                            // check keeps a late Glide callback from setting the bitmap when that
                            // check fails.
                            Bitmap bg = ImageUtil.fastBlur(resource, 5, false);
                            if (bg != null && ActivityUtil.isActivityValid(VipActivity.this)) {
                                ivVipBackground.setImageBitmap(bg);
                            }
                        }
                    }
                });

        // 头像
        Glide.with(this)
                .load(mUserInfo.getUserHeadUrl())
                .asBitmap()
                .placeholder(Res.DrawableRes.default_avatar)
                .error(Res.DrawableRes.default_avatar)
                .centerCrop()
                .into(ivAvatar);

        // 升级进度
        float ratio = mUserInfo.getExpRatio() < 0 ? 0 : (mUserInfo.getExpRatio() > 1 ? 1 : mUserInfo.getExpRatio());
        pbLevel.setProgress((int) (ratio * 100));
        tvExp.setText(mUserInfo.getExp() + "/" + mUserInfo.getExpMax());

        // vip 等级
        int levelRes = Res.DrawableRes.ic_vip_level_0;
        // Levels 0 to 6 each pick their own badge; any other value, negative or above 6, falls to
        // default and shows the level 6 badge.
        switch (mUserInfo.getVip()) {
            case 0:
                levelRes = Res.DrawableRes.ic_vip_level_0;
                break;
            case 1:
                levelRes = Res.DrawableRes.ic_vip_level_1;
                break;
            case 2:
                levelRes = Res.DrawableRes.ic_vip_level_2;
                break;
            case 3:
                levelRes = Res.DrawableRes.ic_vip_level_3;
                break;
            case 4:
                levelRes = Res.DrawableRes.ic_vip_level_4;
                break;
            case 5:
                levelRes = Res.DrawableRes.ic_vip_level_5;
                break;
            case 6:
                levelRes = Res.DrawableRes.ic_vip_level_6;
                break;

            default:
                levelRes = Res.DrawableRes.ic_vip_level_6;
                break;
        }
        ivVipLevel.setImageResource(levelRes);
    }

    @Override
    public void onClick(View v) {
        if (v == btnMore) {
            // Opens only when at least one target is non-empty, leaving the choice between primary
            // and backup to openWithFallback.
            if (!TextUtils.isEmpty(mJumpUrl) || !TextUtils.isEmpty(mBackupUrl)) {
                ActivityUtil.openWithFallback(mJumpUrl, mBackupUrl);
            }
        }
    }

    @Override
    public void showLoading() {
        mViewHelper.showMessage(getString(Res.StringRes.loading_tip));
    }

    @Override
    public void showError() {
        // The reload action repeats the same loadInfo call as onCreate, so a retry follows the
        // normal loading path.
        mViewHelper.showActionButton(getString(Res.StringRes.reload), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadInfo();
            }
        });
    }

    @Override
    public void onInfoLoaded(String title, String desc, String btn, String levelDesc, String level, String levelInfo, String tip, String exp) {
        mViewHelper.dismiss();
        // The desc argument is kept as the primary link and btn as the backup; desc is also
        // appended to levelDesc for display below.
        mJumpUrl = desc;
        mBackupUrl = btn;

        // Concatenating with an empty string turns a null argument into the text "null" rather
        // than passing null to setText.
        tvTitle.setText(title + "");
        tvDesc.setText(levelDesc + desc);
        tvLevel.setText(level + "");
        // levelInfo and exp are parsed as HTML, so markup in the loaded data is shown formatted.
        tvLevelInfo.setText(Html.fromHtml(levelInfo + ""));
        tvTip.setText(tip + "");
        tvTipInfo.setText(Html.fromHtml(exp + ""));

        // The texts come from the loaded data and everything else from mUserInfo; updateViews runs
        // last and starts the two image loads.
        updateViews();
    }
}
