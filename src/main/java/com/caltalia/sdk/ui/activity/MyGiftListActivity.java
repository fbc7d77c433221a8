/*
 * Shows the user's gift list on BaseListActivity, with GiftListPresenter doing the loading and
 * claiming. All per-item logic sits in the adapter's click listener: the clicked GiftInfo is read
 * from the view tag, and its state decides whether the code is copied (2) or a claim is tried (1).
 * A claim needs a logged-in user. An SVIP-only gift picked by a non-SVIP user leads to a dialog
 * built from ConfigStore's global config, which offers to open or download the package it names. A
 * granted gift comes back through showGift, which updates the adapter row and shows the gift in a
 * GiftDialog.
 */
package com.caltalia.sdk.ui.activity;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import sdk.core.ConfigStore;
import app.account.UserSession;
import app.sdk.core.common.util.ActivityUtil;
import app.storage.DeviceInfo;
import app.sdk.core.common.util.Res;
import app.presenter.GiftListPresenter;
import app.adapter.GiftAdapter;
import app.dialog.GiftDialog;
import app.dialog.TextDialog;

import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.base.BaseListActivity;
import com.caltalia.sdk.common.entity.GiftInfo;
import com.caltalia.sdk.common.entity.GlobalConfigPackageInfo;

public class MyGiftListActivity extends BaseListActivity<GiftListPresenter, GiftInfo> implements GiftListPresenter.GiftListView {

    @Override
    public String getEmptyText() {
        return getString(Res.StringRes.gift_list_empty);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(getString(Res.StringRes.my_gift_title));
    }

    @Override
    public GiftAdapter createAdapter() {
        return new GiftAdapter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag carries its GiftInfo; a null tag makes the click do
                // nothing.
                final GiftInfo giftInfo = (GiftInfo) v.getTag();
                if (giftInfo != null) {
                    // State 2 copies the gift code and shows a toast, state 1 starts a claim, and
                    // any other state is ignored.
                    if (giftInfo.getState() == 2) {
                        ActivityUtil.copyToClipboard(giftInfo.getGiftCode());
                        ToastUtil.show(Res.StringRes.gift_code_copied);
                    }
                    else if (giftInfo.getState() == 1) {
                        final Activity activity = (Activity) v.getContext();
                        if (UserSession.isLoggedIn()) {
                            if (giftInfo.isSvip()) {
                                // Only a known non-SVIP user is stopped here; if getCurrentUser
                                // returns null, the code falls through to the normal request
                                // below.
                                if (UserSession.getCurrentUser() != null && UserSession.getCurrentUser().isSvip() == false) {
                                    final GlobalConfigPackageInfo globalConfig = ConfigStore.getInstance().getGlobalConfig();
                                    if (globalConfig != null) {
                                        try {
                                            // Whether the configured package is installed picks
                                            // both the hint text (prompt2 if installed, prompt3 if
                                            // not) and the secondary button, which either launches
                                            // that app or opens the prompt URL.
                                            final boolean installed = DeviceInfo.isPackageInstalled(globalConfig.getPackageName());

                                            String hintText = installed ? globalConfig.getPrompt2() : globalConfig.getPrompt3();
                                            TextDialog textDialog = new TextDialog(activity, hintText);
                                            textDialog.setDialogTitle(activity.getString(Res.StringRes.gift_dialog_title));
                                            textDialog.setHtml(true);
                                            textDialog.setGravity(Gravity.LEFT);
                                            textDialog.setPrimaryText(activity.getString(Res.StringRes.gift_dialog_primary));
                                            textDialog.setSecondaryButton(installed ? activity.getString(Res.StringRes.gift_dialog_open_app) : activity.getString(Res.StringRes.gift_dialog_download), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (installed) {
                                                        ActivityUtil.launchApp(activity, globalConfig.getPackageName());
                                                    }
                                                    else {
                                                        ActivityUtil.openUrl(globalConfig.getPromptUrl());
                                                    }
                                                }
                                            });
                                            textDialog.show();
                                            // Returning here skips both the config-unavailable
                                            // toast and the gift request.
                                            return;

                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    ToastUtil.show(activity.getString(Res.StringRes.gift_config_unavailable));
                                    return;
                                }
                            }

                            // The normal claim path: a logged-in user with either a non-SVIP gift
                            // or an SVIP account, guarded against a null presenter.
                            if (mPresenter != null) {
                                mPresenter.requestGift(giftInfo.getId());
                            }
                        }
                        else {
                            onLoginRequired();
                        }
                    }
                }
            }
        });
    }

    @Override
    public GiftListPresenter initPresenter() {
        return new GiftListPresenter(this);
    }

    @Override
    public void showGift(GiftInfo giftInfo) {
        if (giftInfo != null) {
            // The returned gift replaces the row with the same id, and the whole list is redrawn
            // before the dialog shows it.
            int index = mAdapter.getIndexById(giftInfo.getId());
            mAdapter.updateData(index, giftInfo);
            mAdapter.notifyDataSetChanged();
            new GiftDialog(this, giftInfo).show();
        }
    }

    public void onLoginRequired() {

    }
}
