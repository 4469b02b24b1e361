/*
 * Connects a ChoosePhotoDialog to its inflated layout. The constructor looks up both option views
 * by id, stores them in the dialog's fields and gives each a debounced click listener that calls
 * the dialog's onClick. The binding keeps its own references to the two views so that unbind can
 * detach the listeners after the dialog's fields are cleared. unbind works only once; a second
 * call throws.
 */
package com.brirovio.dd.ui.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class ChoosePhotoDialog_ViewBinding implements Unbinder {
  private ChoosePhotoDialog target;

  private View takePhotoView;

  private View fromAlbumView;

  @UiThread
  public ChoosePhotoDialog_ViewBinding(final ChoosePhotoDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; the description string names the field
    // and the method in that error.
    view = Utils.findRequiredView(source, R.id.tv_take_photo, "field 'mTakePhotoTv' and method 'onClick'");
    target.mTakePhotoTv = Utils.castView(view, R.id.tv_take_photo, "field 'mTakePhotoTv'", AppCompatTextView.class);
    takePhotoView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap reaches onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_from_album, "field 'mFromAlbumTv' and method 'onClick'");
    target.mFromAlbumTv = Utils.castView(view, R.id.tv_from_album, "field 'mFromAlbumTv'", AppCompatTextView.class);
    fromAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoosePhotoDialog target = this.target;
    // Because target is set to null before anything else, a repeated unbind fails fast with this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTakePhotoTv = null;
    target.mFromAlbumTv = null;

    // Removing the listeners drops the anonymous listeners, which hold a reference to the dialog.
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
    fromAlbumView.setOnClickListener(null);
    fromAlbumView = null;
  }
}
