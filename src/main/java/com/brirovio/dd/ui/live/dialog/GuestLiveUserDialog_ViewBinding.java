/*
 * Binds a GuestLiveUserDialog to its layout. The constructor looks up every required view by id
 * and stores it in the target's fields. Four views (audio, video, action and hang-up) get
 * debounced click listeners that all call the same target.onClick. That method receives the
 * clicked view, so it has to tell the four apart by that view. unbind nulls all fields, detaches
 * the four listeners and throws if called a second time.
 */
package com.brirovio.dd.ui.live.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.legacy.widget.Space;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.brirovio.dd.R;

public class GuestLiveUserDialog_ViewBinding implements Unbinder {
  private GuestLiveUserDialog target;

  /**
   * Each of these four fields keeps the raw clickable view so unbind can remove its listener after
   * the target's own fields are nulled.
   */
  private View audioLlcView;

  private View videoLlcView;

  private View actionTvView;

  private View hangupTvView;

  @UiThread
  public GuestLiveUserDialog_ViewBinding(final GuestLiveUserDialog target, View source) {
    this.target = target;

    View view;
    // Every lookup here throws if its id is absent from source, so the layout must contain all of
    // these views.
    target.mActionRl = Utils.findRequiredViewAsType(source, R.id.rl_action, "field 'mActionRl'", RelativeLayout.class);
    // The message names both the field and onClick, so a missing view reports which binding needed
    // it.
    view = Utils.findRequiredView(source, R.id.llc_audio, "field 'mAudioLlc' and method 'onClick'");
    target.mAudioLlc = Utils.castView(view, R.id.llc_audio, "field 'mAudioLlc'", LinearLayoutCompat.class);
    audioLlcView = view;
    // Taps that arrive before the main thread has handled the previous one are dropped before
    // reaching target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Plain View fields, so no type check is applied to this lookup or the next.
    target.mAudioBgView = Utils.findRequiredView(source, R.id.view_audio_bg, "field 'mAudioBgView'");
    target.mAudioSelectedView = Utils.findRequiredView(source, R.id.view_audio_selected, "field 'mAudioSelectedView'");
    view = Utils.findRequiredView(source, R.id.llc_video, "field 'mVideoLlc' and method 'onClick'");
    target.mVideoLlc = Utils.castView(view, R.id.llc_video, "field 'mVideoLlc'", LinearLayoutCompat.class);
    videoLlcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mVideoBgView = Utils.findRequiredView(source, R.id.view_video_bg, "field 'mVideoBgView'");
    target.mVideoSelectedView = Utils.findRequiredView(source, R.id.view_video_selected, "field 'mVideoSelectedView'");
    target.mActionSpace = Utils.findRequiredViewAsType(source, R.id.space_action, "field 'mActionSpace'", Space.class);
    // Fails unless the found view is an SVGAImageView from the svgaplayer library.
    target.mConnectingSiv = Utils.findRequiredViewAsType(source, R.id.siv_connecting, "field 'mConnectingSiv'", SVGAImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'mActionTv' and method 'onClick'");
    target.mActionTv = Utils.castView(view, R.id.tv_action, "field 'mActionTv'", TextView.class);
    actionTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mConnectedRl = Utils.findRequiredViewAsType(source, R.id.rl_connected, "field 'mConnectedRl'", RelativeLayout.class);
    // The ids iv_avatar, tv_username and iv_type also appear in GuestLiveDialog_ViewBinding; each
    // binding searches only its own source view.
    target.mConnectedAvatarIv = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mConnectedAvatarIv'", ImageView.class);
    target.mConnectedNameTv = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mConnectedNameTv'", TextView.class);
    target.mConnectedTypeIv = Utils.findRequiredViewAsType(source, R.id.iv_type, "field 'mConnectedTypeIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_hang_up, "field 'mHangupTv' and method 'onClick'");
    target.mHangupTv = Utils.castView(view, R.id.tv_hang_up, "field 'mHangupTv'", AppCompatTextView.class);
    hangupTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLoadingPbr = Utils.findRequiredViewAsType(source, R.id.pbr_loading, "field 'mLoadingPbr'", ProgressBar.class);
    target.mJoinActionsLlc = Utils.findRequiredViewAsType(source, R.id.llc_actions, "field 'mJoinActionsLlc'", LinearLayoutCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuestLiveUserDialog target = this.target;
    // Guard against a double unbind; this.target is cleared before the fields so a repeat call is
    // caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionRl = null;
    target.mAudioLlc = null;
    target.mAudioBgView = null;
    target.mAudioSelectedView = null;
    target.mVideoLlc = null;
    target.mVideoBgView = null;
    target.mVideoSelectedView = null;
    target.mActionSpace = null;
    target.mConnectingSiv = null;
    target.mActionTv = null;
    target.mConnectedRl = null;
    target.mConnectedAvatarIv = null;
    target.mConnectedNameTv = null;
    target.mConnectedTypeIv = null;
    target.mHangupTv = null;
    target.mLoadingPbr = null;
    target.mJoinActionsLlc = null;

    // These separate references are still intact after the target fields were nulled, so the
    // listeners can be removed here.
    audioLlcView.setOnClickListener(null);
    audioLlcView = null;
    videoLlcView.setOnClickListener(null);
    videoLlcView = null;
    actionTvView.setOnClickListener(null);
    actionTvView = null;
    hangupTvView.setOnClickListener(null);
    hangupTvView = null;
  }
}
