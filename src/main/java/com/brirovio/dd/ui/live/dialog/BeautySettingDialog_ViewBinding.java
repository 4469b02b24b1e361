package com.brirovio.dd.ui.live.dialog;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the views of a BeautySettingDialog and attaches its touch and click handlers. unbind
 * undoes both and may run only once.
 */
public class BeautySettingDialog_ViewBinding implements Unbinder {
  private BeautySettingDialog target;

  /**
   * These keep the views that carry listeners, so unbind can detach the listeners after clearing
   * the target's fields.
   */
  private View previewView;
  private View firstClickView;
  private View secondClickView;

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public BeautySettingDialog_ViewBinding(BeautySettingDialog target, View source) {
    this.target = target;

    View view;
    target.mBeautyRv = Utils.findRequiredViewAsType(source, 2131296405, "field 'mBeautyRv'", RecyclerView.class);
    target.mFilterRv = Utils.findRequiredViewAsType(source, 2131296406, "field 'mFilterRv'", RecyclerView.class);
    target.mFilterLl = Utils.findRequiredViewAsType(source, 2131296400, "field 'mFilterLl'", LinearLayoutCompat.class);
    target.mFilterTv = Utils.findRequiredViewAsType(source, 2131296408, "field 'mFilterTv'", AppCompatTextView.class);
    target.mFilterSb = Utils.findRequiredViewAsType(source, 2131296407, "field 'mFilterSb'", SeekBar.class);
    view = Utils.findRequiredView(source, 2131296399, "field 'mPreviewIv' and method 'onPreviewTouch'");
    target.mPreviewIv = Utils.castView(view, 2131296399, "field 'mPreviewIv'", AppCompatImageView.class);
    previewView = view;
    // Returning true consumes every touch on the preview, so the view's own click or long-press
    // handling never sees these events. The result of onPreviewTouch is ignored.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        target.onPreviewTouch(v, event);
        return true;
      }
    });
    // Both click views call the same target.onClick, which has to tell them apart by the view's
    // id.
    view = Utils.findRequiredView(source, 2131296410, "method 'onClick'");
    firstClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131296409, "method 'onClick'");
    secondClickView = view;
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
    BeautySettingDialog target = this.target;
    // A second unbind throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBeautyRv = null;
    target.mFilterRv = null;
    target.mFilterLl = null;
    target.mFilterTv = null;
    target.mFilterSb = null;
    target.mPreviewIv = null;

    previewView.setOnTouchListener(null);
    previewView = null;
    firstClickView.setOnClickListener(null);
    firstClickView = null;
    secondClickView.setOnClickListener(null);
    secondClickView = null;
  }
}
