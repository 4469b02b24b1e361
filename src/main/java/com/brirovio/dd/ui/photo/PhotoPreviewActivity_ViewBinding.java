/*
 * Finds the pager and indicator views for a PhotoPreviewActivity, stores them in its fields, and
 * registers a page listener that forwards each selected page to onPageChange. unbind reverses all
 * of this, so the binding no longer holds the activity or the views.
 */
package com.brirovio.dd.ui.photo;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class PhotoPreviewActivity_ViewBinding implements Unbinder {
  private PhotoPreviewActivity target;

  /**
   * Kept together with the listener below, so unbind can remove exactly that listener from exactly
   * this view.
   */
  private View view7f090275;

  private ViewPager.OnPageChangeListener view7f090275OnPageChangeListener;

  @UiThread
  public PhotoPreviewActivity_ViewBinding(PhotoPreviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with the quoted description, if source lacks the id, so a layout
    // without the pager fails here rather than later.
    view = Utils.findRequiredView(source, R.id.vp_photo_preview, "field 'mVp' and method 'onPageChange'");
    target.mVp = Utils.castView(view, R.id.vp_photo_preview, "field 'mVp'", ViewPager.class);
    view7f090275 = view;
    view7f090275OnPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Only page selection is forwarded; the scroll callbacks stay empty.
        target.onPageChange(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    };
    ((ViewPager) view).addOnPageChangeListener(view7f090275OnPageChangeListener);
    target.mIndicatorLl = Utils.findRequiredViewAsType(source, R.id.ll_indicator_photo_preview, "field 'mIndicatorLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoPreviewActivity target = this.target;
    // target is nulled by the first call, so a second unbind fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVp = null;
    target.mIndicatorLl = null;

    ((ViewPager) view7f090275).removeOnPageChangeListener(view7f090275OnPageChangeListener);
    view7f090275OnPageChangeListener = null;
    view7f090275 = null;
  }
}
