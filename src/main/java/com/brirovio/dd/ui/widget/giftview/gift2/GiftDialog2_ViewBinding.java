/*
 * Looks up the gift panel's views in the inflated source and assigns them to the target's fields.
 * It forwards page selection to pageChange and clicks on five views to onClick. The listeners it
 * installs are kept so that unbind can remove them, clear the target's fields, and refuse a second
 * call. The constructor must run on a fully inflated source, because each lookup is required.
 */
package com.brirovio.dd.ui.widget.giftview.gift2;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.brirovio.dd.R;
import com.brirovio.dd.ui.widget.live.pathgift.PathGiftDrawContainer;

/**
 * Binds the gift panel's views (dialog_gift_container) and routes its clicks and page changes;
 * unbind undoes each step.
 */
public class GiftDialog2_ViewBinding implements Unbinder {
  /**
   * Every view listed here routes to the same onClick; clickViews keeps the view at the same
   * index.
   */
  private static final int[] CLICK_IDS = {R.id.dismiss_tv, R.id.vip_iv, R.id.recharge_tv, R.id.noble_iv, R.id.package_iv};

  /**
   * Null once unbind has run; unbind uses this as its guard.
   */
  private GiftDialog2 target;
  private final View[] clickViews = new View[CLICK_IDS.length];
  /**
   * Kept so that unbind removes exactly this listener from the pager.
   */
  private ViewPager.OnPageChangeListener pageChangeListener;

  @UiThread
  public GiftDialog2_ViewBinding(GiftDialog2 target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing or, for the typed lookups, if the view has the
    // wrong type. The string names the field in that error.
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp' and method 'pageChange'", ViewPager.class);
    target.mSlidingBar = Utils.findRequiredViewAsType(source, R.id.sliding_bar, "field 'mSlidingBar'", SlidingTabLayout.class);
    target.mDiamondTv = Utils.findRequiredViewAsType(source, R.id.diamond_tv, "field 'mDiamondTv'", AppCompatTextView.class);
    target.mNobleIv = Utils.findRequiredViewAsType(source, R.id.noble_iv, "field 'mNobleIv'", AppCompatImageView.class);
    target.mVipIv = Utils.findRequiredViewAsType(source, R.id.vip_iv, "field 'mVipIv'", AppCompatImageView.class);
    target.mPackageIv = Utils.findRequiredViewAsType(source, R.id.package_iv, "field 'mPackageIv'", AppCompatImageView.class);
    target.mPathGiftDrawContainer = Utils.findRequiredViewAsType(source, R.id.path_gift_draw_container, "field 'mPathGiftDrawContainer'", PathGiftDrawContainer.class);
    target.mLlcRoot = Utils.findRequiredViewAsType(source, R.id.llc_root, "field 'mLlcRoot'", LinearLayoutCompat.class);

    pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        target.pageChange(position);
      }
    };
    target.mVp.addOnPageChangeListener(pageChangeListener);
    for (int i = 0; i < CLICK_IDS.length; i++) {
      View view = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onClick'");
      // The debouncing listener collapses rapid repeated taps into one onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // Stored so that unbind can detach this listener.
      clickViews[i] = view;
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftDialog2 target = this.target;
    // A second unbind fails loudly instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The pager listener must be removed before mVp is nulled below.
    target.mVp.removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = null;
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
    // The fields are cleared last, after every listener that reaches them through the pager has
    // been removed.
    target.mRootView = null;
    target.mVp = null;
    target.mSlidingBar = null;
    target.mDiamondTv = null;
    target.mNobleIv = null;
    target.mVipIv = null;
    target.mPackageIv = null;
    target.mPathGiftDrawContainer = null;
    target.mLlcRoot = null;
  }
}
