/*
 * Binds UserBase entries to 1v1 user rows showing short id, name, labels and avatar. Clicks on the
 * info block and the chat button are registered for the host's child-click listener.
 */
package com.brirovio.dd.ui.live.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.widget.LabelView;

import java.util.LinkedList;

public class Live1v1UserAdapter
    extends BaseQuickAdapter<UserBase, BaseViewHolder> {

  public Live1v1UserAdapter() {
    super(R.layout.dialog_1v1_user_item);
    new LinkedList<>();
  }

  @Override
  protected void convert(@NonNull BaseViewHolder helper, UserBase userInfo) {
    LabelView labelView = helper.getView(R.id.layoutLabelContainer);
    helper.addOnClickListener(R.id.layoutUserInfo, R.id.imgChat1v1);
    // The short id is inserted into the live_1v1_user_id string with String.format, so that
    // resource must contain a matching format specifier.
    helper.setText(R.id.txvUserId, String.format(mContext.getString(R.string.live_1v1_user_id),
                                                 userInfo.getShortId()));
    helper.setText(R.id.txvNick, userInfo.getName());
    labelView.setData(userInfo.getLabelList());

    AppCompatImageView imgAvatar = helper.getView(R.id.imgAvatarHead);
    ImageLoader.load(mContext, userInfo.getAvatar(), R.drawable.iv_avatar,
                                    R.drawable.iv_avatar, imgAvatar);
  }
}
