/*
 * Connects a HourRankDialog to its inflated layout. The constructor looks up eleven required views
 * by id into the dialog's fields. It also attaches debounced click listeners: onHelpClick for the
 * help icon and onSendGiftClick for the send-gift text. unbind is called from the dialog's
 * onDestroyView; it nulls those fields, detaches both listeners and throws if the binding was
 * already cleared.
 */
package com.brirovio.dd.ui.live.dialog;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class HourRankDialog_ViewBinding implements Unbinder {
  private HourRankDialog target;

  /**
   * Raw references to the two clickable views, kept so unbind can remove their listeners after the
   * typed fields are nulled.
   */
  private View helpIvView;

  private View sendGiftTvView;

  @UiThread
  public HourRankDialog_ViewBinding(final HourRankDialog target, View source) {
    this.target = target;

    View view;
    // Throws if source lacks iv_help; the message names both the field and the click method that
    // depend on it.
    view = Utils.findRequiredView(source, R.id.iv_help, "field 'mHelpIv' and method 'onHelpClick'");
    target.mHelpIv = Utils.castView(view, R.id.iv_help, "field 'mHelpIv'", AppCompatImageView.class);
    helpIvView = view;
    // Taps arriving before the main thread has handled the previous one are dropped, so a fast
    // double tap calls onHelpClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClick(p0);
      }
    });
    // Each AsType lookup throws if the id is missing or the view has a different type than the
    // field expects.
    target.mSelfRl = Utils.findRequiredViewAsType(source, R.id.rl_self, "field 'mSelfRl'", RelativeLayout.class);
    target.mRankTv = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'mRankTv'", AppCompatTextView.class);
    target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.rank_hour_iv_avatar, "field 'mAvatarIv'", AppCompatImageView.class);
    target.mUsernameTv = Utils.findRequiredViewAsType(source, R.id.rank_hour_tv_username, "field 'mUsernameTv'", AppCompatTextView.class);
    target.mBeanTv = Utils.findRequiredViewAsType(source, R.id.tv_bean, "field 'mBeanTv'", AppCompatTextView.class);
    target.mRefreshSl = Utils.findRequiredViewAsType(source, R.id.rank_hour_sl_refresh, "field 'mRefreshSl'", SwipeRefreshLayout.class);
    target.mRankRv = Utils.findRequiredViewAsType(source, R.id.rv_rank, "field 'mRankRv'", RecyclerView.class);
    target.rankHourIvGender = Utils.findRequiredViewAsType(source, R.id.rank_hour_iv_gender, "field 'rankHourIvGender'", AppCompatImageView.class);
    target.rankHourIvLevel = Utils.findRequiredViewAsType(source, R.id.rank_hour_iv_level, "field 'rankHourIvLevel'", AppCompatImageView.class);
    // Same pattern as the help icon: one lookup feeds both the typed field and the listener.
    view = Utils.findRequiredView(source, R.id.tv_send_gift, "field 'sendGiftTv' and method 'onSendGiftClick'");
    target.sendGiftTv = Utils.castView(view, R.id.tv_send_gift, "field 'sendGiftTv'", AppCompatTextView.class);
    sendGiftTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendGiftClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HourRankDialog target = this.target;
    // A second unbind fails here rather than running on a cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHelpIv = null;
    target.mSelfRl = null;
    target.mRankTv = null;
    target.mAvatarIv = null;
    target.mUsernameTv = null;
    target.mBeanTv = null;
    target.mRefreshSl = null;
    target.mRankRv = null;
    target.rankHourIvGender = null;
    target.rankHourIvLevel = null;
    target.sendGiftTv = null;

    // Removing the listeners drops the anonymous classes' captured references to the old dialog.
    helpIvView.setOnClickListener(null);
    helpIvView = null;
    sendGiftTvView.setOnClickListener(null);
    sendGiftTvView = null;
  }
}
