/*
 * Binds UserRelation entries to audience-dialog rows and registers avatar and follow-button clicks
 * for the host's child-click listener. A mystery user gets a fixed avatar and nickname, with the
 * follow button and info block hidden. Any other user gets avatar, title, name and labels. That
 * row's follow button depends on whether the row is the signed-in user, read from UserManager on
 * every bind, and on the relation's follow state.
 */
package com.brirovio.dd.ui.live.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Relation;
import com.brirovio.dd.data.model.User;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.data.model.UserRelation;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.ui.widget.CustomerTitleView;
import com.brirovio.dd.ui.widget.GradientTextView;
import com.brirovio.dd.ui.widget.LabelView;
import com.brirovio.dd.ui.widget.MainAvatarView;

import java.util.LinkedList;

public class AudienceAdapter extends BaseQuickAdapter<UserRelation, BaseViewHolder> {

  private final LinkedList<Object> cache;

  public AudienceAdapter() {
    super(R.layout.rv_item_audience_dialog);
    cache = new LinkedList<>();
  }

  @Override
  protected void convert(@NonNull BaseViewHolder helper, UserRelation item) {
    View layoutInfo = helper.getView(R.id.layoutInfo);
    LabelView labelView = helper.getView(R.id.layoutAudienceLabel);
    MainAvatarView img_avatar = helper.getView(R.id.imgAudienceAvatar);
    AppCompatImageView img_btn_follow = helper.getView(R.id.imgBtnFollow);
    GradientTextView text_nick = helper.getView(R.id.txvAudienceName);
    CustomerTitleView title = helper.getView(R.id.customerTitleView);
    helper.addOnClickListener(R.id.imgAudienceAvatar, R.id.imgBtnFollow);


    UserBase user = item.getUser();

    cache.clear();
    // Returning here skips the follow check, so a mystery row never shows the follow button.
    if (user.isMystery()) {
      img_avatar.setAvatar(R.drawable.mystery_user_avatar, "");
      text_nick.setBold(true);
      text_nick.enableGradient();
      text_nick.setText(R.string.mystery_nick);
      img_btn_follow.setVisibility(View.INVISIBLE);
      layoutInfo.setVisibility(View.GONE);
      return;
    }

    img_avatar.setAvatar(user.getAvatar(), user.getHeadwear());
    if (!TextUtils.isEmpty(user.getTitle())) {
      title.setText(user.getTitle());
      title.setVisibility(View.VISIBLE);
    } else {
      title.setVisibility(View.GONE);
    }
    text_nick.setBold(false);
    text_nick.disableGradient();
    text_nick.setText(user.getName());

    // The signed-in user is dereferenced without a null check, so one must exist whenever rows
    // bind; matching uids hide the follow button on the viewer's own row.
    User dataUser = UserManager.getInstance().getUser();
    if (user.getUid() == dataUser.getUid()) {
      img_btn_follow.setVisibility(View.INVISIBLE);
    } else {
      Relation relation = item.getRelation();
      // A missing relation counts as not followed: null or follow() false shows the button, and a
      // followed user hides it.
      int visibility =
          relation == null || !relation.follow() ? View.VISIBLE : View.INVISIBLE;
      img_btn_follow.setVisibility(visibility);
    }

    // Shown again here because a recycled row may come from a mystery user, whose bind set it to
    // GONE.
    layoutInfo.setVisibility(View.VISIBLE);
    labelView.setData(user.getLabelList());
  }
}
