/*
 * Binds a PkRecordDialog to its layout. It fills the refresh-layout and list fields by id, and a
 * debounced listener makes the close view call onCloseClick. unbind clears those fields and the
 * listener, and it throws if called a second time.
 */
package com.brirovio.dd.ui.live.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class PkRecordDialog_ViewBinding implements Unbinder {
  private PkRecordDialog target;

  private View closeView;

  @UiThread
  public PkRecordDialog_ViewBinding(PkRecordDialog target, View source) {
    this.target = target;

    target.mRefreshSl = Utils.findRequiredViewAsType(source, R.id.pk_record_sl, "field 'mRefreshSl'", SwipeRefreshLayout.class);
    target.mRecordRv = Utils.findRequiredViewAsType(source, R.id.pk_record_rv, "field 'mRecordRv'", RecyclerView.class);
    View view;
    // The close view has no field in the dialog, so closeView is its only reference, and unbind
    // uses it to detach the listener.
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PkRecordDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.mRefreshSl = null;
    target.mRecordRv = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
