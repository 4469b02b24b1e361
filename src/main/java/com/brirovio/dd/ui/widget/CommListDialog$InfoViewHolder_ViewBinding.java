/*
 * Fills the holder's contentTv from the row view and clears it again on unbind. Construction
 * throws if the layout lacks the id or if the view is not an AppCompatTextView. unbind throws on a
 * second call, because the first call sets target to null.
 */
package com.brirovio.dd.ui.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class CommListDialog$InfoViewHolder_ViewBinding implements Unbinder {
  private CommListDialog$InfoViewHolder target;

  @UiThread
  public CommListDialog$InfoViewHolder_ViewBinding(CommListDialog$InfoViewHolder target, View source) {
    this.target = target;

    target.contentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'contentTv'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommListDialog$InfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTv = null;
  }
}
