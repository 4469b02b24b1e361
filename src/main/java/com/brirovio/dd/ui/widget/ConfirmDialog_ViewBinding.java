/*
 * Binds ConfirmDialog's message view and both button views as AppCompatTextViews, and sets those
 * fields to null on unbind. Construction throws if any id is missing or a view has another type.
 * Click listeners are not installed here; the dialog assigns them in onCreateDialog. unbind throws
 * when it is called a second time.
 */
package com.brirovio.dd.ui.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class ConfirmDialog_ViewBinding implements Unbinder {
  private ConfirmDialog target;

  @UiThread
  public ConfirmDialog_ViewBinding(ConfirmDialog target, View source) {
    this.target = target;

    target.mMsgTv = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'mMsgTv'", AppCompatTextView.class);
    target.mOKTv = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mOKTv'", AppCompatTextView.class);
    target.mCancelTv = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mCancelTv'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes a repeated unbind throw.
    this.target = null;

    target.mMsgTv = null;
    target.mOKTv = null;
    target.mCancelTv = null;
  }
}
