/*
 * Fills the public view fields of the profile header holder from its row view and can clear them
 * again. The constructor looks up each id in the row and checks its type before assigning; unbind
 * nulls the same 16 fields. No listeners are attached, so unbinding only drops references.
 */
package com.brirovio.dd.ui.me.info.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.brirovio.dd.R;
import com.brirovio.dd.ui.widget.BrightNumberView;
import com.brirovio.dd.ui.widget.CustomerTitleView;
import com.brirovio.dd.ui.widget.LabelView;
import com.youth.banner.Banner;

public class HeadViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the binding as already cleared.
   */
  private HeadViewHolder target;

  /**
   * source is the holder's item view; every id below must be present in it with the stated type.
   */
  @UiThread
  public HeadViewHolder_ViewBinding(HeadViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field if the id is missing or
    // the view is of another class, so a layout change breaks the holder here rather than at first
    // use.
    target.photoAlbum = Utils.findRequiredViewAsType(source, R.id.photo_album, "field 'photoAlbum'", Banner.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", AppCompatTextView.class);
    target.liveStateSiv = Utils.findRequiredViewAsType(source, R.id.live_state_siv, "field 'liveStateSiv'", SVGAImageView.class);
    target.idView = Utils.findRequiredViewAsType(source, R.id.id_view, "field 'idView'", BrightNumberView.class);
    target.copyIv = Utils.findRequiredViewAsType(source, R.id.copy_iv, "field 'copyIv'", AppCompatImageView.class);
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.location_tv, "field 'locationTv'", AppCompatTextView.class);
    target.labelView = Utils.findRequiredViewAsType(source, R.id.label_view, "field 'labelView'", LabelView.class);
    target.fansCountTv = Utils.findRequiredViewAsType(source, R.id.fans_count_tv, "field 'fansCountTv'", AppCompatTextView.class);
    target.followCountTv = Utils.findRequiredViewAsType(source, R.id.follow_count_tv, "field 'followCountTv'", AppCompatTextView.class);
    target.bioTv = Utils.findRequiredViewAsType(source, R.id.bio_tv, "field 'bioTv'", AppCompatTextView.class);
    target.emptyGiftTv = Utils.findRequiredViewAsType(source, R.id.empty_gift_tv, "field 'emptyGiftTv'", AppCompatTextView.class);
    target.contentRootLl = Utils.findRequiredViewAsType(source, R.id.content_root_ll, "field 'contentRootLl'", LinearLayout.class);
    target.fansCountLabelTv = Utils.findRequiredViewAsType(source, R.id.fans_count_label_tv, "field 'fansCountLabelTv'", AppCompatTextView.class);
    target.followCountLabelTv = Utils.findRequiredViewAsType(source, R.id.follow_count_label_tv, "field 'followCountLabelTv'", AppCompatTextView.class);
    target.customerTitleView = Utils.findRequiredViewAsType(source, R.id.customer_title_view, "field 'customerTitleView'", CustomerTitleView.class);
    target.mAnimView = Utils.findRequiredViewAsType(source, R.id.m_anim_view, "field 'mAnimView'", FrameLayout.class);
  }

  /**
   * Safe to call only once; afterwards the holder's fields are all null.
   */
  @Override
  @CallSuper
  public void unbind() {
    HeadViewHolder target = this.target;
    // Nulling target before clearing the fields makes any later call throw instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same 16 fields in the same order the constructor set them.
    target.photoAlbum = null;
    target.nameTv = null;
    target.liveStateSiv = null;
    target.idView = null;
    target.copyIv = null;
    target.locationTv = null;
    target.labelView = null;
    target.fansCountTv = null;
    target.followCountTv = null;
    target.bioTv = null;
    target.emptyGiftTv = null;
    target.contentRootLl = null;
    target.fansCountLabelTv = null;
    target.followCountLabelTv = null;
    target.customerTitleView = null;
    target.mAnimView = null;
  }
}
