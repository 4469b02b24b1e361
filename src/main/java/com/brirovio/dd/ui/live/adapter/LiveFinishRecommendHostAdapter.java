/*
 * Binds recommended hosts, given as Anchor rows, into the item_finish_live_recommend_host layout.
 * For each row it fills the live title and cover from the anchor's Live, drives the SVGA living
 * indicator, and sets the nickname from the anchor's user info. When an anchor has no Live, the
 * title and cover views are left untouched.
 */
package com.brirovio.dd.ui.live.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.Live;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.loader.ImageLoader;

public class LiveFinishRecommendHostAdapter extends BaseQuickAdapter<Anchor, BaseViewHolder> {

    public LiveFinishRecommendHostAdapter() {
        super(R.layout.item_finish_live_recommend_host);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Anchor anchor) {
        AppCompatTextView liveTitleTV = helper.getView(R.id.title);
        SVGAImageView livingSVGA = helper.getView(R.id.living);
        Live live = anchor.getLive();
        if (live == null) {
            livingSVGA.setVisibility(View.GONE);
            livingSVGA.startAnimation();
        } else {
            liveTitleTV.setText(live.getTitle());
            ImageLoader.load(mContext, live.getCover(), R.drawable.placeholder_live_cover, R.drawable.placeholder_live_cover, helper.getView(R.id.avatar));
            // When the SVGA view already holds a drawable, that drawable is shown and restarted.
            // Otherwise the asset is loaded from svga/living.svga instead.
            Drawable drawable = livingSVGA.getDrawable();
            if (drawable != null) {
                livingSVGA.setVisibility(View.VISIBLE);
                livingSVGA.startAnimation();
            } else {
                ImageLoader.loadSvga("svga/living.svga", livingSVGA, null);
            }

        }
        // The nickname is set only when user info is present; without it the view keeps whatever
        // text it already had.
        UserBase authorInfo = anchor.getUserBase();
        if (authorInfo != null) {
            helper.setText(R.id.nick_name, authorInfo.getName());
        }
    }

}
