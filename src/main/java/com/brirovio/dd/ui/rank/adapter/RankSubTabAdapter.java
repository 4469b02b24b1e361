package com.brirovio.dd.ui.rank.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brirovio.dd.ui.base.BaseFragment;

import java.util.List;

/**
 * Pages of a sub tab bar: one fixed fragment per tab, only the shown one resumed.
 */
public class RankSubTabAdapter extends FragmentPagerAdapter {
    private final List<? extends BaseFragment> fragments;

    public RankSubTabAdapter(@NonNull FragmentManager fm, List<? extends BaseFragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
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
}
