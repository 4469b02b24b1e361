/*
 * Connects HostLiveFinishFragment's annotated fields to views in its layout and routes clicks on
 * six views to the fragment's onClick. The constructor looks up each required view in source. It
 * assigns the field views to the fragment, wraps each click view in a DebouncingOnClickListener
 * and keeps that view in a field here. unbind reverses this by nulling the fragment's view fields
 * and removing each stored listener, and it may run only once.
 */
package com.brirovio.dd.ui.live.fragment.livefinish;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class HostLiveFinishFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private HostLiveFinishFragment target;

  /**
   * Each of the six View fields below holds one click target found in the constructor, so that
   * unbind can detach its listener.
   */
  private View view2131297213;

  private View view2131297215;

  private View view2131297217;

  private View view2131297214;

  private View view2131297216;

  private View view2131297222;

  /**
   * Every lookup is required, so source must contain each view named here; the description strings
   * name the field or method reported when a view is absent.
   */
  @UiThread
  public HostLiveFinishFragment_ViewBinding(final HostLiveFinishFragment target, View source) {
    this.target = target;

    View view;
    target.mCoverIv = Utils.findRequiredViewAsType(source, R.id.iv_live_finish_cover, "field 'mCoverIv'", AppCompatImageView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_live_finish_duration, "field 'mDurationTv'", AppCompatTextView.class);
    target.mAudienceTv = Utils.findRequiredViewAsType(source, R.id.tv_live_finish_audience, "field 'mAudienceTv'", AppCompatTextView.class);
    target.mProfitTv = Utils.findRequiredViewAsType(source, R.id.tv_live_finish_profit, "field 'mProfitTv'", AppCompatTextView.class);
    target.mNewFansTv = Utils.findRequiredViewAsType(source, R.id.tv_live_finish_new_fans, "field 'mNewFansTv'", AppCompatTextView.class);
    // A view that is both a field and a click target is found once as a plain View, cast for the
    // field, and then given the listener.
    view = Utils.findRequiredView(source, R.id.iv_live_finish_facebook_avatar, "field 'mFacebookIv' and method 'onClick'");
    target.mFacebookIv = Utils.castView(view, R.id.iv_live_finish_facebook_avatar, "field 'mFacebookIv'", AppCompatImageView.class);
    view2131297213 = view;
    // The debouncing wrapper ignores clicks that come too quickly after another and forwards the
    // clicked view to the fragment's shared onClick switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_live_finish_mvp_avatar, "field 'mMvpAvatarIv' and method 'onClick'");
    target.mMvpAvatarIv = Utils.castView(view, R.id.iv_live_finish_mvp_avatar, "field 'mMvpAvatarIv'", AppCompatImageView.class);
    view2131297215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMvpNameTv = Utils.findRequiredViewAsType(source, R.id.tv_live_finish_mvp_name, "field 'mMvpNameTv'", AppCompatTextView.class);
    target.mMvpBeanTv = Utils.findRequiredViewAsType(source, R.id.tv_live_finish_mvp_bean, "field 'mMvpBeanTv'", AppCompatTextView.class);
    target.mFollowTv = Utils.findRequiredViewAsType(source, R.id.tv_live_finish_follow, "field 'mFollowTv'", AppCompatTextView.class);
    // Looked up without a type cast because the fragment field is a plain View.
    target.mStatusBarView = Utils.findRequiredView(source, R.id.view_status_bar, "field 'mStatusBarView'");
    target.mMvpRootRl = Utils.findRequiredViewAsType(source, R.id.rl_live_finish_mvp_root, "field 'mMvpRootRl'", RelativeLayout.class);
    // Click-only views get no fragment field, so the reference stored here is the only handle
    // unbind has.
    view = Utils.findRequiredView(source, R.id.iv_live_finish_link_avatar, "method 'onClick'");
    view2131297217 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_live_finish_messenger_avatar, "method 'onClick'");
    view2131297214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_live_finish_back, "method 'onClick'");
    view2131297216 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'onClick'");
    view2131297222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HostLiveFinishFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, any fragment code that touches these view fields sees null.
    target.mCoverIv = null;
    target.mDurationTv = null;
    target.mAudienceTv = null;
    target.mProfitTv = null;
    target.mNewFansTv = null;
    target.mFacebookIv = null;
    target.mMvpAvatarIv = null;
    target.mMvpNameTv = null;
    target.mMvpBeanTv = null;
    target.mFollowTv = null;
    target.mStatusBarView = null;
    target.mMvpRootRl = null;

    // Removing each listener drops the anonymous class that holds the fragment, and then the
    // stored view reference is released.
    view2131297213.setOnClickListener(null);
    view2131297213 = null;
    view2131297215.setOnClickListener(null);
    view2131297215 = null;
    view2131297217.setOnClickListener(null);
    view2131297217 = null;
    view2131297214.setOnClickListener(null);
    view2131297214 = null;
    view2131297216.setOnClickListener(null);
    view2131297216 = null;
    view2131297222.setOnClickListener(null);
    view2131297222 = null;
  }
}
