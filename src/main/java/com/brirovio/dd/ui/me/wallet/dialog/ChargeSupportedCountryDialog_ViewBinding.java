/*
 * Assigns the dialog's country RecyclerView field from a source view and clears it on unbind; if
 * the source lacks that id, findRequiredViewAsType throws.
 */
package com.brirovio.dd.ui.me.wallet.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class ChargeSupportedCountryDialog_ViewBinding implements Unbinder {
  private ChargeSupportedCountryDialog target;

  @UiThread
  public ChargeSupportedCountryDialog_ViewBinding(ChargeSupportedCountryDialog target,
      View source) {
    this.target = target;

    target.mCountryRv = Utils.findRequiredViewAsType(source, R.id.f_country_rv, "field 'mCountryRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargeSupportedCountryDialog target = this.target;
    // A second unbind call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCountryRv = null;
  }
}
