/*
 * Shows announcements as a list screen on BaseListActivity. It supplies the adapter, the presenter
 * that loads the items and the title text. Tapping a row hands that row's jump info to JumpHelper.
 */
package com.caltalia.sdk.ui.activity;

import android.os.Bundle;

import app.sdk.helper.JumpHelper;
import app.presenter.AnnouncementPresenter;
import app.adapter.AnnouncementAdapter;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.base.BaseListActivity;
import com.caltalia.sdk.common.entity.AnnouncementInfo;

/**
 * 公告列表.
 */
public class AnnouncementListActivity extends BaseListActivity<AnnouncementPresenter, AnnouncementInfo> implements
        AnnouncementPresenter.AnnouncementView {

    @Override
    public BaseRecyclerAdapter createAdapter() {
        return new AnnouncementAdapter();
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText("公告");
    }

    @Override
    public AnnouncementPresenter initPresenter() {
        return new AnnouncementPresenter(this);
    }

    @Override
    public void onItemClicked(int position, AnnouncementInfo data) {
		// The entry's jump info is passed on unchanged, so the row's data alone decides where
		// navigation goes.
		JumpHelper.jump(data.getJumpInfo());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
