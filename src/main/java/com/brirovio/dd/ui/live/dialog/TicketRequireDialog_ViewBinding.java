/*
 * Binds every annotated TicketRequireDialog view field to its view in the source layout, failing
 * at once if a view is missing or of the wrong type. It installs DebouncingOnClickListener on five
 * clickable views: avatar, follow, open-VIP, purchase and close. Each listener forwards to
 * target.onclick, which picks the action by view id. The constructor keeps its own references to
 * those five views so unbind can detach the listeners. unbind also nulls all eleven fields.
 */
package com.brirovio.dd.ui.live.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.dd.R;

public class TicketRequireDialog_ViewBinding implements Unbinder {
  private TicketRequireDialog target;

  /**
   * Held only so unbind can remove the click listeners; purchase and close have no field in the
   * target, so these are their only references.
   */
  private View closeView;

  private View followView;

  private View openVipView;

  private View avatarView;

  private View purchaseView;

  @UiThread
  public TicketRequireDialog_ViewBinding(final TicketRequireDialog target, View source) {
    this.target = target;

    View view;
    target.mAnchorNameTv = Utils.findRequiredViewAsType(source, R.id.mAnchorNameTv, "field 'mAnchorNameTv'", AppCompatTextView.class);
    target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.mTipsTv, "field 'mTipsTv'", AppCompatTextView.class);
    target.mDiamondTv = Utils.findRequiredViewAsType(source, R.id.mDiamondTv, "field 'mDiamondTv'", AppCompatTextView.class);
    target.mTypeTv = Utils.findRequiredViewAsType(source, R.id.mTypeTv, "field 'mTypeTv'", AppCompatTextView.class);
    // One lookup serves both the field and the click handler, so the error text names both in case
    // the view is missing.
    view = Utils.findRequiredView(source, R.id.mAvatarIv, "field 'mAvatarIv' and method 'onclick'");
    target.mAvatarIv = Utils.castView(view, R.id.mAvatarIv, "field 'mAvatarIv'", AppCompatImageView.class);
    avatarView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread re-enables
    // clicks, which limits double taps on any of these views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mFollowIv, "field 'mFollowIv' and method 'onclick'");
    target.mFollowIv = Utils.castView(view, R.id.mFollowIv, "field 'mFollowIv'", AppCompatImageView.class);
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.mBgIv = Utils.findRequiredViewAsType(source, R.id.mBgIv, "field 'mBgIv'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.mOpenVipLl, "field 'mOpenVipLl' and method 'onclick'");
    target.mOpenVipLl = Utils.castView(view, R.id.mOpenVipLl, "field 'mOpenVipLl'", LinearLayoutCompat.class);
    openVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    target.mOriginalLl = Utils.findRequiredViewAsType(source, R.id.mOriginalLl, "field 'mOriginalLl'", LinearLayoutCompat.class);
    target.mVipPriceTv = Utils.findRequiredViewAsType(source, R.id.mVipPriceTv, "field 'mVipPriceTv'", AppCompatTextView.class);
    target.mOriginalPriceTv = Utils.findRequiredViewAsType(source, R.id.mOriginalPriceTv, "field 'mOriginalPriceTv'", AppCompatTextView.class);
    // Purchase and close are looked up only to attach a listener; the target never gets a field
    // for them.
    view = Utils.findRequiredView(source, R.id.mPurchase, "method 'onclick'");
    purchaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mCloseIv, "method 'onclick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketRequireDialog target = this.target;
    // Clearing target before the field resets makes a second unbind throw instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAnchorNameTv = null;
    target.mTipsTv = null;
    target.mDiamondTv = null;
    target.mTypeTv = null;
    target.mAvatarIv = null;
    target.mFollowIv = null;
    target.mBgIv = null;
    target.mOpenVipLl = null;
    target.mOriginalLl = null;
    target.mVipPriceTv = null;
    target.mOriginalPriceTv = null;

    // Detaching each listener drops its reference to the target, so views that outlive the
    // fragment no longer keep it alive.
    avatarView.setOnClickListener(null);
    avatarView = null;
    followView.setOnClickListener(null);
    followView = null;
    openVipView.setOnClickListener(null);
    openVipView = null;
    purchaseView.setOnClickListener(null);
    purchaseView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
