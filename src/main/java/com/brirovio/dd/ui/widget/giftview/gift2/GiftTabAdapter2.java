package com.brirovio.dd.ui.widget.giftview.gift2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The gift panel's pages, one GiftFragment2 per category; getItem hands back the same instance,
 * so the panel can ask a page for its selected gift.
 */
public class GiftTabAdapter2 extends FragmentPagerAdapter {
  private final List<Fragment> pages;

  public GiftTabAdapter2(@NonNull FragmentManager fm, List<Fragment> pages) {
    super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    this.pages = pages;
  }

  @NonNull
  @Override
  public Fragment getItem(int position) {
    return pages.get(position);
  }

  @Override
  public int getCount() {
    return pages.size();
  }
}
