/*
 * Binds search results, one Anchor per row. Each row shows an animated live indicator when the
 * anchor has a live session, plus the user's short id, name, avatar and labels. A follow button
 * reflects the follow relation and is hidden on the logged-in user's own row.
 */
package com.brirovio.dd.ui.home.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.Relation;
import com.brirovio.dd.data.model.User;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.widget.LabelView;

import java.util.LinkedList;

public class SearchAdapter extends BaseQuickAdapter<Anchor, BaseViewHolder> {

    public SearchAdapter() {
        super(R.layout.item_search);
        new LinkedList<>();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Anchor item) {
        AppCompatImageView avatarView = helper.getView(R.id.content_avatar);
        LabelView labelView = helper.getView(R.id.label_view);

        TextView followButton = helper.getView(R.id.tv_follow);
        SVGAImageView livingAvatar = helper.getView(R.id.content_living);
        // Clicks on the row wrapper and on the follow button are reported to the item-child click
        // listener.
        helper.addOnClickListener(R.id.content_item_wrapper,R.id.tv_follow);
        if (item.getLive() == null) {
            livingAvatar.setVisibility(View.GONE);
            // The animation is stopped when the indicator is hidden so that a recycled row does
            // not keep playing it.
            livingAvatar.stopAnimation();
        } else {
            livingAvatar.setVisibility(View.VISIBLE);
            ImageLoader.loadSvga("svga/living_avatar.svga", livingAvatar ,null);
        }
        UserBase userBase = item.getUserBase();
        // The short id is inserted into the text_beautiful_number format string.
        helper.setText(R.id.tv_beautiful_number, String.format(mContext.getString(R.string.text_beautiful_number), userBase.getShortId()));
        helper.setText(R.id.tv_name, userBase.getName());
        ImageLoader.loadAvatar(mContext, userBase.getAvatar(), R.mipmap.user_default_avatar, R.mipmap.user_default_avatar, avatarView);
        labelView.setData(userBase.getLabelList());
        User user = UserManager.getInstance().getUser();
        // With no logged-in user, every row shows the button. Otherwise it is shown only when the
        // row's uid differs from the user's uid.
        if (user == null || userBase.getUid() != user.getUid()) {
            followButton.setVisibility(View.VISIBLE);
            Relation relation = item.getRelation();
            // A null relation counts as not followed. A followed anchor gets a disabled button
            // with the followed text, so it cannot be tapped again.
            boolean isFollow = relation != null && relation.follow();
            followButton.setEnabled(!isFollow);
            followButton.setText(isFollow ? R.string.followedText : R.string.followText);
        } else {
            followButton.setVisibility(View.INVISIBLE);
        }
    }
}
