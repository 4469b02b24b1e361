/*
 * Binds ConfirmFragment's message view and two button views as AppCompatTextViews, and sets those
 * fields to null on unbind. Construction throws if any id is missing or a view has another type.
 * No listeners are attached here, because initView sets them. unbind throws on a second call.
 */
package com.brirovio.dd.ui.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class ConfirmFragment_ViewBinding implements Unbinder {
  private ConfirmFragment target;

  @UiThread
  public ConfirmFragment_ViewBinding(ConfirmFragment target, View source) {
    this.target = target;

    target.mMsgTv = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'mMsgTv'", AppCompatTextView.class);
    target.mOKTv = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mOKTv'", AppCompatTextView.class);
    target.mCancelTv = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mCancelTv'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes a repeated unbind throw.
    this.target = null;

    target.mMsgTv = null;
    target.mOKTv = null;
    target.mCancelTv = null;
  }
}
