/*
 * Binds LivePushActivity's countdown, effect description, face tip and root views, and routes the
 * live-off button's click to onLiveOffClick; unbind clears every field and the listener. The
 * binding must be built after the layout is in place, because each lookup is required, and a
 * second unbind call throws.
 */
package com.brirovio.dd.ui.live.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class LivePushActivity_ViewBinding implements Unbinder {
  private LivePushActivity target;

  private View liveOffClickView;

  @UiThread
  public LivePushActivity_ViewBinding(final LivePushActivity target, View source) {
    this.target = target;

    View view;
    target.mCountdownTv = Utils.findRequiredViewAsType(source, R.id.live_push_tv_countdown, "field 'mCountdownTv'", AppCompatTextView.class);
    // Looked up as a plain View so the listener goes on the same instance that is cast into
    // mLiveOffIv and kept for unbind.
    view = Utils.findRequiredView(source, R.id.live_push_iv_off, "field 'mLiveOffIv' and method 'onLiveOffClick'");
    target.mLiveOffIv = Utils.castView(view, R.id.live_push_iv_off, "field 'mLiveOffIv'", AppCompatImageView.class);
    liveOffClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLiveOffClick(v);
      }
    });
    target.mEffectDesTv = Utils.findRequiredViewAsType(source, R.id.live_push_tv_effect_des, "field 'mEffectDesTv'", AppCompatTextView.class);
    target.mFaceTipTv = Utils.findRequiredViewAsType(source, R.id.live_push_tv_face_tip, "field 'mFaceTipTv'", AppCompatTextView.class);
    target.mRootFl = Utils.findRequiredViewAsType(source, R.id.live_push_root, "field 'mRootFl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LivePushActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCountdownTv = null;
    target.mLiveOffIv = null;
    target.mEffectDesTv = null;
    target.mFaceTipTv = null;
    target.mRootFl = null;

    // Removing the listener releases the anonymous listener's hold on the activity.
    liveOffClickView.setOnClickListener(null);
    liveOffClickView = null;
  }
}
