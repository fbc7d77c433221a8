package com.caltalia.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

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
        // commitAllowingStateLoss lets the add go through even if state was already saved; a
        // recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(Res.id.layout_content, MessageFragment.newInstance()).commitAllowingStateLoss();
        }
        setTitleText("消息");
        // The announcements open from the title bar's right text.
        ((TextView) findViewById(Res.Id.tv_title_right)).setText("公告");
        addTitleButton(Res.Id.tv_title_right, v -> startActivity(new Intent(this, AnnouncementListActivity.class)));
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
