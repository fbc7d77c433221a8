/*
 * Hosts the rebate screen's tab container: a title bar with close, rebate-history and service
 * buttons above a CommonTabLayout and a ViewPager. onViewCreated builds two tabs (rebate and FAQ)
 * and gives the pager a RebateFragment and a FaqFragment in the same order. Two listeners keep the
 * tab strip and the pager in step in both directions. onClick routes the bar buttons by view id.
 */
package app.login.register;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.account.UserSession;
import app.sdk.helper.JumpHelper;
import app.sdk.core.common.util.Res;
import app.presenter.EmptyPresenter;
import app.adapter.TabPagerAdapter;
import app.sdk.core.ui.widget.tab.listener.OnTabSelectListener;
import app.sdk.core.ui.widget.tab.base.TabItem;

import com.caltalia.framework.base.BaseMvpFragment;
import com.caltalia.sdk.ui.widget.tablayout.CommonTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: [主容器Fragment]
 */

public class MainTabFragment extends BaseMvpFragment<EmptyPresenter> implements EmptyPresenter.EmptyView, View.OnClickListener {

    /**
     * Both views are assigned in onViewCreated and are null before it runs.
     */
    public CommonTabLayout tabLayout;
    public ViewPager viewPager;

    public static MainTabFragment newInstance(){
        return new MainTabFragment();
    }

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter(this);
    }

    @Override
    public int getLayoutResId() {
        return Res.layout.rebate_main;
    }

    @Override
    public void onClick(View v){
        if(v.getId() == Res.id.close_button){
            Activity activity = getActivity();
            // Finishing is skipped when this fragment is detached or the host activity is gone or
            // already finishing.
            if(!isDetached() && activity != null && !activity.isDestroyed() && !activity.isFinishing()){
                activity.finish();
            }
        } else if(v.getId() == Res.id.rebate_button){
            // A logged-out user who taps rebate history gets the host activity closed, and the
            // history page is not opened.
            if(!UserSession.isLoggedIn()){
                Activity activity = getActivity();
                if(activity != null && !activity.isDestroyed() && !activity.isFinishing()){
                    activity.finish();
                }
                return;
            }
            JumpHelper.openRebateHistory();
        } else if(v.getId() == Res.id.service_button){
            JumpHelper.openServiceCenterCurrent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(Res.id.tab_layout);
        viewPager = view.findViewById(Res.id.view_pager);
        TextView titleView = view.findViewById(Res.id.title_text);
        ImageView serviceView = view.findViewById(Res.id.service_button);
        ImageView rebateView = view.findViewById(Res.id.rebate_button);
        View closeView = view.findViewById(Res.id.close_button);
        serviceView.setOnClickListener(this);
        rebateView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        titleView.setVisibility(View.VISIBLE);
        rebateView.setVisibility(View.VISIBLE);
        titleView.setText(getString(Res.string.rebate_title));

        // Tab titles and pager fragments are matched by index, so the two lists must keep the same
        // order. Index 0 is rebate and index 1 is FAQ.
        ArrayList<TabItem> items = new ArrayList<>();
        items.add(new TabItem(getString(Res.string.tab_rebate)));
        items.add(new TabItem(getString(Res.string.tab_faq)));
        tabLayout.setTabData(items);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(RebateFragment.newInstance());
        fragments.add(FaqFragment.newInstance());
        FragmentPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // With only two pages, a limit of 8 means neither page is destroyed when it is off screen.
        viewPager.setOffscreenPageLimit(8);
        // Tapping a tab moves the pager, and the page listener below moves the tab back when the
        // user swipes. Reselecting a tab does nothing.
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
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted tab in step with the page reached by swiping.
                tabLayout.setCurrentTab(position);
            }
        });
    }
}
