/*
 * Binds ConfirmDialog2's message view as a PubTextView and its two buttons as AppCompatTextViews,
 * and sets the three fields to null on unbind. Construction throws if any id is missing or a view
 * has another type. No click listeners are installed here, because the dialog sets them itself.
 * unbind works once and throws if repeated.
 */
package com.brirovio.dd.ui.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.widget.pub.PubTextView;

public class ConfirmDialog2_ViewBinding implements Unbinder {
  private ConfirmDialog2 target;

  @UiThread
  public ConfirmDialog2_ViewBinding(ConfirmDialog2 target, View source) {
    this.target = target;

    // The message view must be a PubTextView, because the dialog calls setRichText on it.
    target.mMsgTv = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'mMsgTv'", PubTextView.class);
    target.mOKTv = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mOKTv'", AppCompatTextView.class);
    target.mCancelTv = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mCancelTv'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmDialog2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes a repeated unbind throw instead of clearing the fields
    // twice.
    this.target = null;

    target.mMsgTv = null;
    target.mOKTv = null;
    target.mCancelTv = null;
  }
}
