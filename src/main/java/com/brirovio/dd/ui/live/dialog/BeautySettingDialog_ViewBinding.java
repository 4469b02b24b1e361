/*
 * Looks up the beauty-setting dialog's views in an inflated layout, stores them in the dialog's
 * fields, and routes the preview's touches and the two action views' clicks back to the dialog.
 * The constructor does all lookups and listener wiring at once. unbind undoes both and can run
 * only once per instance. The three View fields keep the views that carry listeners, so unbind can
 * still detach them after the dialog's own fields are cleared.
 */
package com.brirovio.dd.ui.live.dialog;

import com.brirovio.dd.R;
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

public class BeautySettingDialog_ViewBinding implements Unbinder {
  private BeautySettingDialog target;

  private View previewView;
  private View firstClickView;
  private View secondClickView;

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public BeautySettingDialog_ViewBinding(BeautySettingDialog target, View source) {
    this.target = target;

    View view;
    target.mBeautyRv = Utils.findRequiredViewAsType(source, R.id.beauty_rv, "field 'mBeautyRv'", RecyclerView.class);
    target.mFilterRv = Utils.findRequiredViewAsType(source, R.id.filter_rv, "field 'mFilterRv'", RecyclerView.class);
    target.mFilterLl = Utils.findRequiredViewAsType(source, R.id.filter_ll, "field 'mFilterLl'", LinearLayoutCompat.class);
    target.mFilterTv = Utils.findRequiredViewAsType(source, R.id.filter_tv, "field 'mFilterTv'", AppCompatTextView.class);
    target.mFilterSb = Utils.findRequiredViewAsType(source, R.id.filter_sb, "field 'mFilterSb'", SeekBar.class);
    // The preview is looked up once and used both as the mPreviewIv field and as the touch source.
    // A missing or wrongly typed view fails here with the quoted description.
    view = Utils.findRequiredView(source, R.id.preview_iv, "field 'mPreviewIv' and method 'onPreviewTouch'");
    target.mPreviewIv = Utils.castView(view, R.id.preview_iv, "field 'mPreviewIv'", AppCompatImageView.class);
    previewView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        target.onPreviewTouch(v, event);
        // Returning true consumes every touch event, so the preview's own touch and click handling
        // never runs.
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.beauty_setting_action_one, "method 'onClick'");
    firstClickView = view;
    // Both action views call the same onClick, and the dialog tells them apart by the view passed
    // in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.beauty_setting_action_two, "method 'onClick'");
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
    // target is cleared first, so a second unbind call reaches this throw instead of clearing the
    // fields twice.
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
