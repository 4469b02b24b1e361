/*
 * Wires a UserInfoActivity to its layout. The constructor looks up each view by id in the given
 * source, casts it where a type is needed, and stores it in the activity's fields. Four of those
 * views also get a debounced click listener that forwards to the activity's onViewClicked. unbind
 * reverses all of this by clearing every field and detaching those listeners, and it can succeed
 * only once per binding.
 */
package com.brirovio.dd.ui.me.info.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  /**
   * Raw references to the four clickable views, kept here because unbind detaches their listeners
   * after the activity's own fields have already been set to null.
   */
  private View moreImgView;

  private View backImgView;

  private View followTvView;

  private View chatTvView;

  /**
   * Each findRequiredView, castView or findRequiredViewAsType call throws, naming the field, when
   * the id is absent from source or the view has the wrong type, so the layout must contain all
   * ten ids. The back, more, follow and chat views all reach the same onViewClicked, which has to
   * tell them apart by view id.
   */
  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.more_img, "field 'moreImg' and method 'onViewClicked'");
    target.moreImg = Utils.castView(view, R.id.more_img, "field 'moreImg'", AppCompatImageView.class);
    moreImgView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has finished
    // with the previous one, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", AppCompatImageView.class);
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.bottomOperationLl = Utils.findRequiredViewAsType(source, R.id.bottom_operation_ll, "field 'bottomOperationLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.follow_tv, "field 'followTv' and method 'onViewClicked'");
    target.followTv = Utils.castView(view, R.id.follow_tv, "field 'followTv'", TextView.class);
    followTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mBtnSpace = Utils.findRequiredViewAsType(source, R.id.space_btn, "field 'mBtnSpace'", Space.class);
    view = Utils.findRequiredView(source, R.id.chat_tv, "field 'mChatTv' and method 'onViewClicked'");
    target.mChatTv = Utils.castView(view, R.id.chat_tv, "field 'mChatTv'", TextView.class);
    chatTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.viewStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'viewStatusBar'");
    target.viewTitleBg = Utils.findRequiredView(source, R.id.view_title_bg, "field 'viewTitleBg'");
    target.mTvNameTop = Utils.findRequiredViewAsType(source, R.id.tv_name_top, "field 'mTvNameTop'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // A null target means unbind already ran; the exception stops a second call from clearing
    // fields and listeners that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moreImg = null;
    target.rv = null;
    target.backImg = null;
    target.bottomOperationLl = null;
    target.followTv = null;
    target.mBtnSpace = null;
    target.mChatTv = null;
    target.viewStatusBar = null;
    target.viewTitleBg = null;
    target.mTvNameTop = null;

    moreImgView.setOnClickListener(null);
    moreImgView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
    followTvView.setOnClickListener(null);
    followTvView = null;
    chatTvView.setOnClickListener(null);
    chatTvView = null;
  }
}
