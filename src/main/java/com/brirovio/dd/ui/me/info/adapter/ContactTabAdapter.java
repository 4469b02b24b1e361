/*
 * Supplies the two pages of a contact screen, followed users and fans, both built for the same
 * user id, with titles taken from the given array.
 */
package com.brirovio.dd.ui.me.info.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brirovio.dd.ui.me.info.fragment.FansFragment;
import com.brirovio.dd.ui.me.info.fragment.FollowFragment;

public class ContactTabAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private long userId;

    public ContactTabAdapter(FragmentManager fm, String[] titles, long userId) {
        super(fm);
        this.titles = titles;
        this.userId = userId;

    }

    @Override
    public int getCount() {
        // The page count comes straight from the titles array, while only positions 0 and 1
        // produce a fragment, so the array should hold two titles.
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the follow list and position 1 the fan list, each created fresh with the
        // stored user id.
        switch (position){
            case 0:
                // 关注
                return FollowFragment.newInstance(userId);
            case 1:
                // 粉丝
                return FansFragment.newInstance(userId);
        }
        return null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
