/*
 * Binds WebViewActivity's @BindView fields to views in its layout, with every lookup required and
 * cast to the field's type. It also gives the close icon a debounced click listener that calls
 * onViewClicked. unbind nulls those fields, removes that listener and throws if called twice;
 * WebViewActivity calls it from onDestroy.
 */
package com.brirovio.dd.ui.webview;

import com.brirovio.dd.R;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.ui.widget.NetErrorView;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View closeView;

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv_web_view_activity, "field 'titleTv'", AppCompatTextView.class);
    target.titleBarRl = Utils.findRequiredViewAsType(source, R.id.title_bar_rl, "field 'titleBarRl'", RelativeLayout.class);
    target.containerFl = Utils.findRequiredViewAsType(source, R.id.container_fl, "field 'containerFl'", FrameLayout.class);
    target.loadingPbr = Utils.findRequiredViewAsType(source, R.id.loading_pbr, "field 'loadingPbr'", ProgressBar.class);
    target.errorView =  Utils.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", NetErrorView.class);

    // statusBarView is declared as a plain View, so the found view is stored without a cast.
    target.statusBarView = Utils.findRequiredView(source, R.id.mStatusBar, "field 'statusBarView'");

    // The close icon has no field on the activity; only this class keeps it, in closeView, so
    // unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.web_close_iv, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // A null target means the bindings were already cleared, so a second unbind fails loudly
    // instead of touching stale views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.titleBarRl = null;
    target.containerFl = null;

    target.loadingPbr = null;
    target.errorView = null;
    target.statusBarView = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
