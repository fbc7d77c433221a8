/*
 * Hosts three VoucherFragment pages (created with 1, 2 and 3) in a ViewPager with a matching
 * CommonTabLayout, and uses no presenter. setupTabs runs from onCreate after the base class and
 * builds the tab titles and the fragments in the same order, so tab position i maps to page i. Two
 * listeners keep them in step: a tab tap moves the pager, and a page change selects the tab. The
 * first page shown comes from the KEY_TAB_INDEX intent extra and defaults to 0.
 */
package com.caltalia.sdk.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.sdk.core.common.util.Res;
import app.adapter.TabPagerAdapter;
import app.login.register.VoucherFragment;
import app.sdk.core.ui.widget.tab.listener.OnTabSelectListener;
import app.sdk.core.ui.widget.tab.listener.TabEntity;

import com.caltalia.framework.base.BasePresenter;
import com.caltalia.sdk.common.base.BaseTitleActivity;
import com.caltalia.sdk.ui.widget.tablayout.CommonTabLayout;

import java.util.ArrayList;

public class MyVoucherActivity extends BaseTitleActivity {

    public int tabIndex;
    public ArrayList<TabEntity> tabEntities;
    public CommonTabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return Res.Layout2.activity_my_voucher;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(this.getString(Res.StringRes.my_voucher_title));
        setupTabs();
    }

    public final void setupTabs() {
        // When the extra is missing, tabIndex is 0 and the first page is shown.
        tabIndex = this.getIntent().getIntExtra("KEY_TAB_INDEX", 0);
        tabLayout = (CommonTabLayout) this.findViewById(Res.Id.tab_layout);
        viewPager = (ViewPager) this.findViewById(Res.Id.view_pager);

        tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity(this.getString(Res.StringRes.tab_voucher_first)));
        tabEntities.add(new TabEntity(this.getString(Res.StringRes.tab_voucher_second)));
        tabEntities.add(new TabEntity(this.getString(Res.StringRes.tab_voucher_third)));
        tabLayout.setTabData(tabEntities);

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(VoucherFragment.newInstance(1));
        fragments.add(VoucherFragment.newInstance(2));
        fragments.add(VoucherFragment.newInstance(3));
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(tabPagerAdapter);
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        // With three pages, a limit of 2 keeps every fragment alive from any position; for
        // example, from page 0 page 2 is two steps away and is still kept, so switching tabs does
        // not rebuild pages.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab indicator in step when the user swipes.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Set last, after both listeners, so a start index other than 0 also selects the matching
        // tab through onPageSelected.
        viewPager.setCurrentItem(tabIndex);
    }
}
