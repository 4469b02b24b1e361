/*
 * Makes a PkRuleDialog's close view call onCloseClick through a debounced listener, keeping the
 * view so unbind can remove it. A second unbind throws because target is already cleared.
 */
package com.brirovio.dd.ui.live.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class PkRuleDialog_ViewBinding implements Unbinder {
  private PkRuleDialog target;

  private View closeView;

  @UiThread
  public PkRuleDialog_ViewBinding(PkRuleDialog target, View source) {
    this.target = target;

    View view;
    // No field receives this view, but it must exist in the layout or construction throws.
    view = Utils.findRequiredView(source, R.id.pk_rule_close_iv, "method 'onCloseClick'");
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
    PkRuleDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
