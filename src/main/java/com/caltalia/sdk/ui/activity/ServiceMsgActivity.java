/*
 * Lists service messages through BaseListActivity, with MessageListPresenter supplying MessageInfo
 * items and ServiceMessageAdapter rendering them. Tapping an item passes the JumpInfo stored in
 * the tapped view's tag to JumpHelper.
 */
package com.caltalia.sdk.ui.activity;

import android.view.View;

import app.sdk.helper.JumpHelper;
import app.sdk.core.common.util.Res;
import app.presenter.MessageListPresenter;
import app.adapter.ServiceMessageAdapter;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.base.BaseListActivity;
import com.caltalia.sdk.common.entity.JumpInfo;
import com.caltalia.sdk.common.entity.MessageInfo;

/**
 * 消息列表
 */

public class ServiceMsgActivity extends BaseListActivity<MessageListPresenter, MessageInfo> implements MessageListPresenter.MessageListView {

    @Override
    public void initView() {
        super.initView();
        setTitleText("服务消息");
    }

    @Override
    public int getLayoutResId() {
        return Res.Layout2.service_msg_list;
    }

    @Override
    public MessageListPresenter initPresenter() {
        return new MessageListPresenter(this);
    }

    @Override
    public BaseRecyclerAdapter createAdapter() {
        return new ServiceMessageAdapter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter must store a JumpInfo as the view tag; a tag of any other type makes
                // this cast throw ClassCastException.
                final JumpInfo item = (JumpInfo) v.getTag();
                jump(item);
            }
        });
    }

    public void jump(JumpInfo jumpInfo) {
        JumpHelper.jump(jumpInfo);
    }

    @Override
    public String getEmptyText() {
        return "暂无消息";
    }
}
