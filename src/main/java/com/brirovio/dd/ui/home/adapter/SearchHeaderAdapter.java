/*
 * Binds anchor cards that show an animated living indicator only when the anchor has a live
 * session, plus a name and avatar when user data is present.
 */
package com.brirovio.dd.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.loader.ImageLoader;

public class SearchHeaderAdapter extends BaseQuickAdapter<Anchor, BaseViewHolder> {

    public SearchHeaderAdapter() {
        super(R.layout.search_recommend_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Anchor item) {
        SVGAImageView livingAvatar = helper.getView(R.id.recommend_living);
        if (item.getLive() == null) {
            livingAvatar.setVisibility(View.GONE);
            // The animation is stopped when the indicator is hidden so that a recycled card does
            // not keep animating.
            livingAvatar.stopAnimation();
        } else {
            livingAvatar.setVisibility(View.VISIBLE);
            ImageLoader.loadSvga("svga/living_avatar.svga", livingAvatar ,null);
        }
        UserBase userBase = item.getUserBase();
        // The name and avatar are set only when user data exists, with the default avatar as
        // placeholder and error image.
        if (userBase != null) {
            helper.setText(R.id.recommend_name, userBase.getName());
            ImageLoader.loadAvatar(mContext, userBase.getAvatar(), R.mipmap.user_default_avatar, R.mipmap.user_default_avatar, (ImageView) helper.getView(R.id.recommend_avatar));
        }
    }
}
