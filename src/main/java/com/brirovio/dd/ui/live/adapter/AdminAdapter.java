/*
 * Binds UserRelation entries to manager-list rows through BaseQuickAdapter's convert callback, one
 * row per entry. Each bind looks up the row's views and sets the remove button's visibility from
 * the flag given to the constructor. It also registers avatar and remove clicks, so the host
 * handles them through the adapter's child-click listener. Mystery users get a fixed avatar and a
 * bold gradient nickname, and their info block is hidden. Other users get their own avatar, name,
 * labels and optional title.
 */
package com.brirovio.dd.ui.live.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.data.model.UserRelation;
import com.brirovio.dd.ui.widget.CustomerTitleView;
import com.brirovio.dd.ui.widget.GradientTextView;
import com.brirovio.dd.ui.widget.LabelView;
import com.brirovio.dd.ui.widget.MainAvatarView;

import java.util.LinkedList;

public class AdminAdapter extends BaseQuickAdapter<UserRelation, BaseViewHolder> {

  private boolean showRemove;

  public AdminAdapter(boolean showRemove) {
    super(R.layout.rv_item_live_manager_list);
    this.showRemove = showRemove;
    new LinkedList<>();
  }

  @Override
  protected void convert(@NonNull BaseViewHolder helper, UserRelation item) {
    View layoutInfo = helper.getView(R.id.layoutInfo);
    MainAvatarView imgAvatar = helper.getView(R.id.imgAvatarHead);
    LabelView labelView = helper.getView(R.id.layoutLabel);
    AppCompatTextView txvRemove = helper.getView(R.id.txvRemove);
    CustomerTitleView title = helper.getView(R.id.customerTitleView);
    GradientTextView txvName = helper.getView(R.id.txvName);

    // INVISIBLE keeps the remove button's space, so rows line up the same whether or not removal
    // is offered.
    txvRemove.setVisibility(showRemove ? View.VISIBLE : View.INVISIBLE);
    helper.addOnClickListener(R.id.imgAvatarHead, R.id.txvRemove);

    UserBase user = item.getUser();

    // Rows are recycled, so each branch resets bold, gradient and info-block visibility; the
    // mystery branch returns early and leaves the label and title views as the recycled row had
    // them.
    if (user.isMystery()) {
      imgAvatar.setAvatar(R.drawable.mystery_user_avatar, "");
      txvName.setBold(true);
      txvName.enableGradient();
      txvName.setText(R.string.mystery_nick);
      layoutInfo.setVisibility(View.GONE);
      return;
    }

    layoutInfo.setVisibility(View.VISIBLE);
    imgAvatar.setAvatar(user.getAvatar(), user.getHeadwear());
    txvName.setBold(false);
    txvName.disableGradient();
    txvName.setText(user.getName());
    labelView.setData(user.getLabelList());
    // A null or empty title hides the title view, so a recycled row never keeps another user's
    // title.
    if (!TextUtils.isEmpty(user.getTitle())) {
      title.setText(user.getTitle());
      title.setVisibility(View.VISIBLE);
    } else {
      title.setVisibility(View.GONE);
    }
  }
}
