/*
 * Shows a row of audience avatars built from LiveSimpleUser entries.
 */
package com.brirovio.dd.ui.live.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.im.payload.live.LiveSimpleUser;
import com.brirovio.dd.ui.widget.MainAvatarView;

public class SimpleAudienceAdapter extends BaseQuickAdapter<LiveSimpleUser, BaseViewHolder> {

    public SimpleAudienceAdapter() {
        super(R.layout.item_simple_audience);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LiveSimpleUser user) {
        MainAvatarView avatarView = helper.getView(R.id.simpleAvatar);
        // Mystery users get a fixed placeholder avatar and an empty headwear value, so their own
        // avatar and headwear are never shown.
        if (user.isMystery()) {
            avatarView.setAvatar(R.drawable.ic_mystery_avatar, "");
        } else {
            avatarView.setAvatar(user.getAvatar(), user.getHeadwear());
        }
    }

}
