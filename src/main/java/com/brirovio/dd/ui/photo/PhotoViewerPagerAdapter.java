package com.brirovio.dd.ui.photo;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * One PhotoViewerFragment per photo. State-saving, so pages far from the current one release their
 * views (and bitmaps) and are rebuilt from their saved url.
 */
public class PhotoViewerPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<PhotoViewerFragment> fragments;

    public PhotoViewerPagerAdapter(ArrayList<PhotoViewerFragment> fragments, FragmentManager fm) {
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
