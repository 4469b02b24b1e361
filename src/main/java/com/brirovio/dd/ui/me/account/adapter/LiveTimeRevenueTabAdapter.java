package com.brirovio.dd.ui.me.account.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pager of the host statistics screen: the day page and the month page, in the order given.
 */
public class LiveTimeRevenueTabAdapter extends FragmentPagerAdapter {
    private final Fragment[] fragments;

    public LiveTimeRevenueTabAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
