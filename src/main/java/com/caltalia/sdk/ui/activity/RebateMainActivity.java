/*
 * Titled screen that places a MainTabFragment in layout_content on its first create and uses no
 * presenter, because initPresenter returns null. The fragment supplies all of the screen's
 * content; this activity only sets the layout and adds it.
 */
package com.caltalia.sdk.ui.activity;

import android.os.Bundle;

import app.sdk.core.common.util.Res;
import app.login.register.MainTabFragment;

import com.caltalia.framework.base.BasePresenter;
import com.caltalia.sdk.common.base.BaseTitleActivity;

public class RebateMainActivity extends BaseTitleActivity {
    @Override
    public int getLayoutResId() {
        return Res.layout.activity_rebate_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added on the first create only: after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(Res.id.layout_content, MainTabFragment.newInstance()).commitAllowingStateLoss();
        }
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
