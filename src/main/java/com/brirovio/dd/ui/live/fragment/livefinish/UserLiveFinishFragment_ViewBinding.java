/*
 * Connects UserLiveFinishFragment's annotated fields to its layout and sends clicks on five views
 * to the fragment's onClick. The constructor resolves each required view from source and assigns
 * the typed fields. It also wraps each click view in a DebouncingOnClickListener and keeps a
 * reference to that view here. unbind clears those fields and listeners, and throws if it is
 * called twice.
 */
package com.brirovio.dd.ui.live.fragment.livefinish;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class UserLiveFinishFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, which treats null as a sign that the binding is
   * already spent.
   */
  private UserLiveFinishFragment target;

  /**
   * The five View fields hold the click targets found in the constructor, so that unbind can
   * remove their listeners.
   */
  private View view2131297213;

  private View view2131297223;

  private View view2131297217;

  private View view2131297214;

  private View view2131297216;

  /**
   * Every lookup is required, so source must contain the views for all eight bound fields plus the
   * three click-only views.
   */
  @UiThread
  public UserLiveFinishFragment_ViewBinding(final UserLiveFinishFragment target, View source) {
    this.target = target;

    View view;
    target.mCoverIv = Utils.findRequiredViewAsType(source, R.id.iv_live_finish_cover, "field 'mCoverIv'", AppCompatImageView.class);
    target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.iv_live_finish_user_avatar, "field 'mAvatarIv'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_live_finish_facebook_avatar, "field 'mFacebookIv' and method 'onClick'");
    target.mFacebookIv = Utils.castView(view, R.id.iv_live_finish_facebook_avatar, "field 'mFacebookIv'", AppCompatImageView.class);
    view2131297213 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The follow view is both the fragment's mFollowStateTv field and a click target, so a single
    // lookup serves both.
    view = Utils.findRequiredView(source, R.id.tv_live_finish_follow, "field 'mFollowStateTv' and method 'onClick'");
    target.mFollowStateTv = Utils.castView(view, R.id.tv_live_finish_follow, "field 'mFollowStateTv'", AppCompatTextView.class);
    view2131297223 = view;
    // Each wrapper forwards the clicked view to the fragment's onClick, whose switch picks the
    // action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.tv_live_finish_user_name, "field 'mNameTv'", AppCompatTextView.class);
    target.mIdTv = Utils.findRequiredViewAsType(source, R.id.tv_live_finish_user_id, "field 'mIdTv'", AppCompatTextView.class);
    target.mRecRv = Utils.findRequiredViewAsType(source, R.id.rv_live_finish_rec, "field 'mRecRv'", RecyclerView.class);
    target.mStatusBarView = Utils.findRequiredView(source, R.id.view_status_bar, "field 'mStatusBarView'");
    // Click-only views have no fragment field and are referenced only here.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    UserLiveFinishFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, the fragment's view fields are null.
    target.mCoverIv = null;
    target.mAvatarIv = null;
    target.mFacebookIv = null;
    target.mFollowStateTv = null;
    target.mNameTv = null;
    target.mIdTv = null;
    target.mRecRv = null;
    target.mStatusBarView = null;

    // Removing each listener drops the anonymous class that holds the fragment, and then the
    // stored view is released.
    view2131297213.setOnClickListener(null);
    view2131297213 = null;
    view2131297223.setOnClickListener(null);
    view2131297223 = null;
    view2131297217.setOnClickListener(null);
    view2131297217 = null;
    view2131297214.setOnClickListener(null);
    view2131297214 = null;
    view2131297216.setOnClickListener(null);
    view2131297216 = null;
  }
}
