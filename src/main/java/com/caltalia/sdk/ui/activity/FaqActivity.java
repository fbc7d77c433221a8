package com.caltalia.sdk.ui.activity;

import android.os.Bundle;
import android.view.View;

import app.sdk.core.common.util.Res;
import app.dialog.ServiceDialog;
import app.login.register.FaqFragment;

import com.caltalia.framework.base.BasePresenter;
import com.caltalia.sdk.common.base.BaseTitleActivity;

/**
 * FAQ screen with no presenter; it hosts the FAQ fragment together with back and help actions.
 */
public class FaqActivity extends BaseTitleActivity {
    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return Res.Layout2.faq;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // commitAllowingStateLoss lets the fragment be added even if the state has already been
        // saved, at the cost of losing it on restore. A recreated screen gets its fragment back
        // from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(Res.Id.fragmentContainer, FaqFragment.newInstance())
                    .commitAllowingStateLoss();
        }
        findViewById(Res.Id.faqTip).setVisibility(View.VISIBLE);
        setTitleText("FAQ");
        setClickListener(Res.Id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setClickListener(Res.Id.helpBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help opens the customer service dialog on top of this screen.
                new ServiceDialog(FaqActivity.this).show();
            }
        });
    }
}
