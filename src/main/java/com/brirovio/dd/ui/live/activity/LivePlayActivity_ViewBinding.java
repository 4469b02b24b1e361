/*
 * Binds LivePlayActivity's view fields to views in an inflated layout and routes the leave
 * button's click to onLeaveClick, while unbind reverses this. Every lookup is required, so the
 * constructor must run after the layout holding all these ids is in place, and unbind may run only
 * once.
 */
package com.brirovio.dd.ui.live.activity;

import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.brirovio.dd.R;
import com.brirovio.dd.ui.widget.LiveSlideView;
import com.brirovio.dd.ui.widget.QuicklySendView;
import com.brirovio.dd.ui.widget.live.LiveLoadingView;

public class LivePlayActivity_ViewBinding implements Unbinder {
  private LivePlayActivity target;

  /**
   * Kept so unbind can remove the click listener set on this view.
   */
  private View leaveClickView;

  @UiThread
  public LivePlayActivity_ViewBinding(final LivePlayActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so a layout change is caught as soon as binding runs.
    View view;
    target.mSlideLsv = Utils.findRequiredViewAsType(source, R.id.live_play_lsv, "field 'mSlideLsv'", LiveSlideView.class);
    target.mPreviewSv = Utils.findRequiredViewAsType(source, R.id.live_play_sv_preview, "field 'mPreviewSv'", SurfaceView.class);
    target.mCoverIv = Utils.findRequiredViewAsType(source, R.id.live_play_iv_cover, "field 'mCoverIv'", AppCompatImageView.class);
    // The leave button is looked up once as a plain View, so the same instance gets the listener
    // and is cast into the field.
    view = Utils.findRequiredView(source, R.id.live_play_iv_leave, "field 'mLeaveIv' and method 'onLeaveClick'");
    target.mLeaveIv = Utils.castView(view, R.id.live_play_iv_leave, "field 'mLeaveIv'", AppCompatImageView.class);
    leaveClickView = view;
    // The debouncing listener ignores a click that follows too soon after another, so a double tap
    // does not run onLeaveClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeaveClick(v);
      }
    });
    target.livePlayLlvLoading = Utils.findRequiredViewAsType(source, R.id.livePlayLlvLoading, "field 'livePlayLlvLoading'", LiveLoadingView.class);
    target.mSendQsv = Utils.findRequiredViewAsType(source, R.id.live_play_qsv_send, "field 'mSendQsv'", QuicklySendView.class);
    target.mPreCoverIv = Utils.findRequiredViewAsType(source, R.id.live_play_iv_cover_pre, "field 'mPreCoverIv'", AppCompatImageView.class);
    target.mNextCoverIv = Utils.findRequiredViewAsType(source, R.id.live_play_iv_cover_next, "field 'mNextCoverIv'", AppCompatImageView.class);
    target.mGuideSiv = Utils.findRequiredViewAsType(source, R.id.live_play_siv_guide, "field 'mGuideSiv'", SVGAImageView.class);
    target.mSelfCoverIv = Utils.findRequiredViewAsType(source, R.id.live_play_iv_cover_self, "field 'mSelfCoverIv'", AppCompatImageView.class);
    target.mOpponentCoverIv = Utils.findRequiredViewAsType(source, R.id.live_play_iv_cover_opponent, "field 'mOpponentCoverIv'", AppCompatImageView.class);
    target.mPkCoverLl = Utils.findRequiredViewAsType(source, R.id.live_play_ll_cover_pk, "field 'mPkCoverLl'", LinearLayoutCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LivePlayActivity target = this.target;
    // A second unbind throws rather than clearing again, since target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSlideLsv = null;
    target.mPreviewSv = null;
    target.mCoverIv = null;
    target.mLeaveIv = null;
    target.livePlayLlvLoading = null;
    target.mSendQsv = null;
    target.mPreCoverIv = null;
    target.mNextCoverIv = null;
    target.mGuideSiv = null;
    target.mSelfCoverIv = null;
    target.mOpponentCoverIv = null;
    target.mPkCoverLl = null;

    // Detaching the listener drops its reference to the activity, which would otherwise stay
    // reachable from the view.
    leaveClickView.setOnClickListener(null);
    leaveClickView = null;
  }
}
