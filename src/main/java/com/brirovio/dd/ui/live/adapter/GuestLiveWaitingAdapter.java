/*
 * Binds UserBase entries to waiting-list rows showing avatar, name, labels and a guest action
 * icon. The icon's visibility is fixed at construction, and its image and background follow
 * isVideo(). Avatar and guest-icon clicks are registered for the host's child-click listener.
 */
package com.brirovio.dd.ui.live.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.ui.widget.LabelView;
import com.brirovio.dd.ui.widget.MainAvatarView;

public class GuestLiveWaitingAdapter extends BaseQuickAdapter<UserBase, BaseViewHolder> {

  private boolean showRemoveIcon;

  public GuestLiveWaitingAdapter(boolean showRemoveIcon) {
    super(R.layout.rv_item_guest_waiting_list);
    this.showRemoveIcon = showRemoveIcon;
  }

  @Override
  protected void convert(@NonNull BaseViewHolder helper, UserBase item) {
    MainAvatarView avatar = helper.getView(R.id.imgWaitingAvatar);
    AppCompatImageView imgGuest = helper.getView(R.id.imgGuest);
    LabelView labelView = helper.getView(R.id.layoutWaitingLabel);
    AppCompatTextView txvWaitingName = helper.getView(R.id.txvWaitingName);

    helper.addOnClickListener(R.id.imgWaitingAvatar, R.id.imgGuest);

    // Mystery users only lose the label view; their name and avatar still come from the item, and
    // the label list is still set on the hidden view.
    labelView.setVisibility(item.isMystery() ? View.GONE : View.VISIBLE);
    // GONE rather than INVISIBLE, so a row without the icon gives its space to the other views.
    imgGuest.setVisibility(showRemoveIcon ? View.VISIBLE : View.GONE);
    txvWaitingName.setText(item.getName());
    labelView.setData(item.getLabelList());
    // Image and background are both chosen from isVideo(), so they always match: video uses
    // connect_wheat with the remove background, otherwise wheat_in with the round background.
    imgGuest.setImageResource(
        item.isVideo() ? R.drawable.connect_wheat
            : R.drawable.live_guest_wheat_in);
    imgGuest.setBackgroundResource(
        item.isVideo() ? R.drawable.rv_live_guest_wheat_remove_bg
            : R.drawable.live_guest_round_in_bg);

    avatar.setAvatar(item.getAvatar(), item.getHeadwear());
  }
}
