/*
 * Backs a view pager with the fragment list passed to the constructor, one page per fragment. Page
 * titles are optional and come from the public titles field.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public List<String> titles;
    public List<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title when titles is unset or shorter than the page list. For example,
        // three pages with two titles leave the third tab blank.
        return null == titles || position >= titles.size() ? ""
                : titles.get(position);
    }
}
