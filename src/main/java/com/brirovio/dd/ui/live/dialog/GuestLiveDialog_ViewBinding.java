/*
 * Wires a GuestLiveDialog to its layout. The constructor finds each required view in source by id
 * and stores it in the matching target field. The hang-up view also gets a click listener that
 * forwards to target.onClick. unbind reverses this by nulling the fields and detaching that
 * listener, and it works only once per binding.
 */
package com.brirovio.dd.ui.live.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class GuestLiveDialog_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the binding as already cleared, which is what the
   * check in unbind relies on.
   */
  private GuestLiveDialog target;

  /**
   * Kept apart from target.mHangupTv so unbind can still detach the listener after that field has
   * been set to null.
   */
  private View hangupTvView;

  @UiThread
  public GuestLiveDialog_ViewBinding(final GuestLiveDialog target, View source) {
    this.target = target;

    View view;
    // A missing id in source makes the lookup throw with the field named in the message; the
    // AsType variant also fails if the view is not a SwipeRefreshLayout.
    target.mRefreshSl = Utils.findRequiredViewAsType(source, R.id.rl_refresh, "field 'mRefreshSl'", SwipeRefreshLayout.class);
    target.mConnectedLl = Utils.findRequiredViewAsType(source, R.id.llc_connected, "field 'mConnectedLl'", LinearLayoutCompat.class);
    // Looked up as a plain View first because the same reference feeds both the typed field and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.tv_hang_up, "field 'mHangupTv' and method 'onClick'");
    target.mHangupTv = Utils.castView(view, R.id.tv_hang_up, "field 'mHangupTv'", AppCompatTextView.class);
    hangupTvView = view;
    // The debouncing listener ignores taps that arrive before the main thread has processed the
    // previous one, so a fast double tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mWaitingTv = Utils.findRequiredViewAsType(source, R.id.tv_waiting, "field 'mWaitingTv'", AppCompatTextView.class);
    target.mWaitingRv = Utils.findRequiredViewAsType(source, R.id.rv_waiting, "field 'mWaitingRv'", RecyclerView.class);
    target.mConnectedTv = Utils.findRequiredViewAsType(source, R.id.tv_connected, "field 'mConnectedTv'", AppCompatTextView.class);
    target.mLoadingPbr = Utils.findRequiredViewAsType(source, R.id.pbr_loading, "field 'mLoadingPbr'", ProgressBar.class);
    target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatarIv'", ImageView.class);
    target.mUsernameTv = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mUsernameTv'", AppCompatTextView.class);
    target.mConnectedTypeIv = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'mConnectedTypeIv'", ImageView.class);
    target.mHangupFl = Utils.findRequiredViewAsType(source, R.id.fl_hang_up, "field 'mHangupFl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuestLiveDialog target = this.target;
    // A second unbind call fails here instead of running again on a cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshSl = null;
    target.mConnectedLl = null;
    target.mHangupTv = null;
    target.mWaitingTv = null;
    target.mWaitingRv = null;
    target.mConnectedTv = null;
    target.mLoadingPbr = null;
    target.mAvatarIv = null;
    target.mUsernameTv = null;
    target.mConnectedTypeIv = null;
    target.mHangupFl = null;

    // Detaching the listener drops the anonymous class's captured reference to the old target.
    hangupTvView.setOnClickListener(null);
    hangupTvView = null;
  }
}
