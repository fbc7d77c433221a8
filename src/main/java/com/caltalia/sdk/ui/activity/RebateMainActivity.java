package com.caltalia.sdk.ui.activity;

import android.os.Bundle;

import app.sdk.core.common.util.Res;
import app.login.register.MainTabFragment;

import com.caltalia.framework.base.BasePresenter;
import com.caltalia.sdk.common.base.BaseTitleActivity;

/**
 * Title-bar screen that hosts the rebate main tab fragment.
 */
public class RebateMainActivity extends BaseTitleActivity {
    @Override
    public int getLayoutResId() {
        return Res.layout.activity_rebate_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added on every create, including after recreation; commitAllowingStateLoss allows this
        // after state is saved.
        getSupportFragmentManager().beginTransaction().add(Res.id.layout_content, MainTabFragment.newInstance()).commitAllowingStateLoss();
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
