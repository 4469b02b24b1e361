/*
 * Feeds the home pager its pages: fragment and title are looked up by the same index in the lists
 * passed in, which are kept by reference. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT leaves pages other
 * than the current one started but not resumed.
 */
package com.brirovio.dd.ui.home.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brirovio.dd.ui.home.fragment.BaseLiveFragment;

import java.util.List;

/**
 * Pages of the home pager: one live list per title, in the same order.
 */
public class HomeTabAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final List<BaseLiveFragment> fragments;

    public HomeTabAdapter(FragmentManager fm, String[] titles, List<BaseLiveFragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A title array shorter than the fragment list gives untitled pages, not an index error.
        return position < titles.length ? titles[position] : null;
    }
}
