/*
 * Serves fragments by position and titles by the same index; the page count comes from the
 * fragment list alone.
 */
package com.brirovio.dd.ui.rank.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager of the rank periods (day, week, month); titles and pages pair by index.
 */
public class RankTabAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    private final List<Fragment> fragments;

    public RankTabAdapter(FragmentManager fm, @Nullable String[] titles, List<Fragment> fragments) {
        super(fm);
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
        // Titles may be null or shorter than the pages: with 3 fragments and 2 titles, position 2
        // gets null rather than an exception.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
