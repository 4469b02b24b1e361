/*
 * Connects MoreBeautySettingDialog's layout to the dialog. It binds the grid to mBeautyRv, sends
 * clicks on the reset and show-settings views to onClick, and sends touches on the preview area to
 * onPreviewTouch. unbind nulls the field, detaches the three listeners and throws if called twice.
 */
package com.brirovio.dd.ui.live.dialog;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class MoreBeautySettingDialog_ViewBinding implements Unbinder {
  private MoreBeautySettingDialog target;

  private View view2131296404;

  private View view2131296403;

  private View view2131296401;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public MoreBeautySettingDialog_ViewBinding(MoreBeautySettingDialog target, View source) {
    this.target = target;

    View view;
    target.mBeautyRv = Utils.findRequiredViewAsType(source, R.id.beauty_rv, "field 'mBeautyRv'", RecyclerView.class);
    // The quoted text names only the method, since this view has no field on the dialog; it shows
    // up in the exception if the id is missing.
    view = Utils.findRequiredView(source, R.id.reset_tv, "method 'onClick'");
    view2131296404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_beauty_setting_tv, "method 'onClick'");
    view2131296403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_empty_preview, "method 'onPreviewTouch'");
    view2131296401 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // Always returns true, consuming the event. Because ACTION_DOWN is consumed, the same view
        // keeps receiving the MOVE, UP or CANCEL of that gesture, which onPreviewTouch needs in
        // order to restore the saved level.
        target.onPreviewTouch(p0, p1);
        return true;
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreBeautySettingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBeautyRv = null;

    view2131296404.setOnClickListener(null);
    view2131296404 = null;
    view2131296403.setOnClickListener(null);
    view2131296403 = null;
    view2131296401.setOnTouchListener(null);
    view2131296401 = null;
  }
}
