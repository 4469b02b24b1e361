/*
 * Binds each blocked user to a blacklist row and registers the remove button as a child click for
 * the screen's listener. A row whose user is null is reset to the default avatar, empty name and
 * no labels.
 */
package com.brirovio.dd.ui.me.setting.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.LiveUser;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.widget.LabelView;

/**
 * Rows of the blacklist: avatar, name and labels of a blocked user, and the "remove" button whose
 * tap reaches the screen's child-click listener.
 */
public class BlackListAdapter extends BaseQuickAdapter<LiveUser, BaseViewHolder> {

    public BlackListAdapter() {
        super(R.layout.item_black_list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LiveUser item) {
        UserBase user = item.getUser();
        AppCompatImageView avatar = helper.getView(R.id.item_avatar_iv);
        LabelView labelView = helper.getView(R.id.item_label_view);
        // Registered before the early return so that remove also works on rows with no user.
        helper.addOnClickListener(R.id.remove_from_black_tv);
        // Every view is reset because reused holders would otherwise keep the previous user's
        // name, avatar and labels.
        if (user == null) {
            helper.setText(R.id.item_name_tv, "");
            avatar.setImageResource(R.drawable.ic_my_header_default);
            labelView.setData(null);
            return;
        }
        helper.setText(R.id.item_name_tv, user.getName());
        // The default avatar is both the placeholder and the error image.
        ImageLoader.loadAvatar(mContext, user.getAvatar(), R.drawable.ic_my_header_default,
                R.drawable.ic_my_header_default, avatar);
        labelView.setData(user.getLabelList());
    }
}
