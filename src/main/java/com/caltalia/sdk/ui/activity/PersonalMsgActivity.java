package com.caltalia.sdk.ui.activity;

import android.os.Bundle;

import app.sdk.core.common.util.Res;
import app.login.register.MessageFragment;

import com.caltalia.framework.base.BasePresenter;
import com.caltalia.sdk.common.base.BaseTitleActivity;

/**
 * Title-bar screen that hosts the message list fragment.
 */
public class PersonalMsgActivity extends BaseTitleActivity {

    @Override
    public int getLayoutResId() {
        return Res.layout.activity_personal_msg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // commitAllowingStateLoss lets the add go through even if state was already saved; the
        // fragment is added on every create, including recreation.
        getSupportFragmentManager().beginTransaction().add(Res.id.layout_content, MessageFragment.newInstance()).commitAllowingStateLoss();
        setTitleText("消息");
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
