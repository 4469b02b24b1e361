/*
 * Routes taps on two rank country popup views to the popup's shared onClick handler, and undoes
 * that wiring on unbind. The constructor finds both views in the source view and keeps them so
 * unbind can detach their listeners. Each listener filters out rapid repeat taps before calling
 * the target.
 */
package com.brirovio.dd.ui.rank.popw;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class SelectRankCountryPopw_ViewBinding implements Unbinder {
  private SelectRankCountryPopw target;

  private View firstItemView;

  private View secondItemView;

  @UiThread
  public SelectRankCountryPopw_ViewBinding(final SelectRankCountryPopw target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout lacks this id, so both views must exist in the
    // layout.
    view = Utils.findRequiredView(source, R.id.local_rank_first_tv, "method 'onClick'");
    firstItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both views call the same handler, so the popup must tell them apart by view id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.local_rank_second_tv, "method 'onClick'");
    secondItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first marks the binding as released, so a second call throws. The listeners
    // are then removed so the views no longer reach the popup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    firstItemView.setOnClickListener(null);
    firstItemView = null;
    secondItemView.setOnClickListener(null);
    secondItemView = null;
  }
}
