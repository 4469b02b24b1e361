/*
 * Connects the about screen's three clickable views to AboutActivity.onViewClicked and later
 * detaches them. ButterKnife.bind creates it, the constructor looks up each view and attaches a
 * debouncing listener, and unbind removes those listeners; a second unbind throws
 * IllegalStateException.
 */
package com.brirovio.dd.ui.me.setting.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind, so a null target marks the binding as already released.
   */
  private AboutActivity target;

  private View viewBack;

  private View viewContactUs;

  private View viewUserAgreement;

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, so a missing view fails at bind time
    // rather than on click.
    view = Utils.findRequiredView(source, R.id.back_fl, "method 'onViewClicked'");
    viewBack = view;
    // The debouncing listener ignores repeat clicks in quick succession, so a fast double tap does
    // not start the same page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_agreement_tv, "method 'onViewClicked'");
    viewUserAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_us_tv, "method 'onViewClicked'");
    viewContactUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is set to null because the anonymous listener captures the activity through
    // target.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewUserAgreement.setOnClickListener(null);
    viewUserAgreement = null;
    viewContactUs.setOnClickListener(null);
    viewContactUs = null;
  }
}
