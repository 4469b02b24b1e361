/*
 * Fills CommonHelperDialog's title and content fields from its layout and sends taps on the back
 * view to onBackClick. unbind clears both fields and the listener, and may run only once.
 */
package com.brirovio.dd.ui.live.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class CommonHelperDialog_ViewBinding implements Unbinder {
  private CommonHelperDialog target;

  private View backView;

  @UiThread
  public CommonHelperDialog_ViewBinding(CommonHelperDialog target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.backIv, "method 'onBackClick'");
    // Kept so unbind can remove the listener. The back view has no field on the dialog.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonHelperDialog target = this.target;
    // A second unbind call throws here, because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
