/*
 * Generated ButterKnife binding for DiscoverFragment3. The constructor looks up each annotated
 * view in the inflated layout and assigns it to the fragment's fields. It also hooks the rank
 * button's click to click(View) through a debouncing listener. unbind() sets the same fields back
 * to null and removes the listener, and it may run only once per binding.
 */
package com.brirovio.dd.ui.discover.tt;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.widget.EmptyView;
import com.brirovio.dd.ui.widget.NetErrorView;

public class DiscoverFragment3_ViewBinding implements Unbinder {
  private DiscoverFragment3 target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View moreRankView;

  @UiThread
  public DiscoverFragment3_ViewBinding(final DiscoverFragment3 target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is missing or the view has the wrong type, so the
    // layout must contain every one of these ids.
    target.rvCountryTag = Utils.findRequiredViewAsType(source, R.id.rv_countryTag, "field 'rvCountryTag'", RecyclerView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.dislikeView = Utils.findRequiredView(source, R.id.dislike_view, "field 'dislikeView'");
    target.likeView = Utils.findRequiredView(source, R.id.like_view, "field 'likeView'");
    target.likeRedIv = Utils.findRequiredViewAsType(source, R.id.like_red_iv, "field 'likeRedIv'", ImageView.class);
    target.likeWhiteIv = Utils.findRequiredViewAsType(source, R.id.like_white_iv, "field 'likeWhiteIv'", ImageView.class);
    target.btnLlc = Utils.findRequiredViewAsType(source, R.id.btn_llc, "field 'btnLlc'", LinearLayoutCompat.class);
    target.mNetErrorView = Utils.findRequiredViewAsType(source, R.id.mNetErrorView, "field 'mNetErrorView'", NetErrorView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.mEmptyView, "field 'mEmptyView'", EmptyView.class);
    target.mDislikeFl = Utils.findRequiredViewAsType(source, R.id.mDislikeFl, "field 'mDislikeFl'", FrameLayout.class);
    target.mLikeFl = Utils.findRequiredViewAsType(source, R.id.mLikeFl, "field 'mLikeFl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_more_rank, "method 'click'");
    moreRankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverFragment3 target = this.target;
    // A second unbind throws, because target was already set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCountryTag = null;
    target.rvList = null;
    target.dislikeView = null;
    target.likeView = null;
    target.likeRedIv = null;
    target.likeWhiteIv = null;
    target.btnLlc = null;
    target.mNetErrorView = null;
    target.mEmptyView = null;
    target.mDislikeFl = null;
    target.mLikeFl = null;

    // Removing the listener stops a later click from calling into the fragment after its views are
    // released.
    moreRankView.setOnClickListener(null);
    moreRankView = null;
  }
}
