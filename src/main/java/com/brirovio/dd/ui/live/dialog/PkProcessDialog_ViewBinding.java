/*
 * Connects a PkProcessDialog to its inflated layout. The constructor looks up eleven required
 * views by id and stores them in the dialog's fields. It gives the left root, right root and quit
 * views debounced click listeners that all forward to the dialog's single onClick. It must run on
 * the UI thread before the dialog touches those fields. unbind undoes all of this, and it can
 * succeed only once.
 */
package com.brirovio.dd.ui.live.dialog;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class PkProcessDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private PkProcessDialog target;

  /**
   * The three clickable views are kept here as well, so unbind can still remove their listeners
   * after it has nulled the dialog's fields.
   */
  private View quitView;

  private View leftRootView;

  private View rightRootView;

  @UiThread
  public PkProcessDialog_ViewBinding(PkProcessDialog target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent from source or the view has
    // another type, so a layout mismatch fails at bind time.
    target.mSelfAvatarIv = Utils.findRequiredViewAsType(source, R.id.self_avatar_iv, "field 'mSelfAvatarIv'", AppCompatImageView.class);
    target.mOpponentAvatarIv = Utils.findRequiredViewAsType(source, R.id.opponent_avatar_iv, "field 'mOpponentAvatarIv'", AppCompatImageView.class);
    target.mSelfNameTv = Utils.findRequiredViewAsType(source, R.id.self_name_tv, "field 'mSelfNameTv'", AppCompatTextView.class);
    target.mSelfAudienceTv = Utils.findRequiredViewAsType(source, R.id.self_audience_tv, "field 'mSelfAudienceTv'", AppCompatTextView.class);
    target.mOpponentNameTv = Utils.findRequiredViewAsType(source, R.id.opponent_name_tv, "field 'mOpponentNameTv'", AppCompatTextView.class);
    target.mOpponentAudienceTv = Utils.findRequiredViewAsType(source, R.id.opponent_audience_tv, "field 'mOpponentAudienceTv'", AppCompatTextView.class);
    target.mLeftActionTv = Utils.findRequiredViewAsType(source, R.id.left_action_tv, "field 'mLeftActionTv'", AppCompatTextView.class);
    target.mRightActionTv = Utils.findRequiredViewAsType(source, R.id.right_action_tv, "field 'mRightActionTv'", AppCompatTextView.class);
    View view;
    // One lookup serves both the field, through the cast, and the click handler. The view is also
    // kept in leftRootView for unbind.
    view = Utils.findRequiredView(source, R.id.pk_process_fl_left_root, "field 'pkProcessFlLeftRoot' and method 'onClick'");
    target.pkProcessFlLeftRoot = Utils.castView(view, R.id.pk_process_fl_left_root, "field 'pkProcessFlLeftRoot'", FrameLayout.class);
    leftRootView = view;
    // Debouncing drops a click that follows another immediately, so a fast double tap reaches
    // onClick once. The dialog tells the three sources apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pk_process_fl_right_root, "field 'pkProcessFlRightRoot' and method 'onClick'");
    target.pkProcessFlRightRoot = Utils.castView(view, R.id.pk_process_fl_right_root, "field 'pkProcessFlRightRoot'", FrameLayout.class);
    rightRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.quit_tv, "field 'mQuitTv' and method 'onClick'");
    target.mQuitTv = Utils.castView(view, R.id.quit_tv, "field 'mQuitTv'", AppCompatTextView.class);
    quitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PkProcessDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field resets makes any second call stop at the check above.
    this.target = null;

    target.mSelfAvatarIv = null;
    target.mOpponentAvatarIv = null;
    target.mSelfNameTv = null;
    target.mSelfAudienceTv = null;
    target.mOpponentNameTv = null;
    target.mOpponentAudienceTv = null;
    target.mLeftActionTv = null;
    target.mRightActionTv = null;
    target.pkProcessFlLeftRoot = null;
    target.pkProcessFlRightRoot = null;
    target.mQuitTv = null;

    // Removing the listeners stops these views from holding anonymous listeners that reference the
    // dialog.
    leftRootView.setOnClickListener(null);
    leftRootView = null;
    rightRootView.setOnClickListener(null);
    rightRootView = null;
    quitView.setOnClickListener(null);
    quitView = null;
  }
}
