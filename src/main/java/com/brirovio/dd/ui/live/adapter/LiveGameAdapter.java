/*
 * Shows a list of Banner images, each with a close button that removes that banner from the
 * adapter's data.
 */
package com.brirovio.dd.ui.live.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Banner;
import com.brirovio.dd.loader.ImageLoader;

public class LiveGameAdapter extends BaseQuickAdapter<Banner, BaseViewHolder> {

    public LiveGameAdapter() {
        super(R.layout.item_live_game);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Banner banner) {
        AppCompatImageView bannerImage = holder.getView(R.id.bannerImage);
        ImageLoader.load(mContext, banner.getImgUrl(), 0, 0, bannerImage);

        View closeBtn = holder.getView(R.id.close);
        closeBtn.setOnClickListener(v -> removeBanner(banner, v));
    }

    /**
     * Finds the banner with indexOf, so the first equal entry is removed. A result of -1 means it
     * is no longer in the list, for example after a repeated tap, and the call then does nothing.
     */
    private void removeBanner(Banner banner, View view) {
        int index = getData().indexOf(banner);
        if (index == -1) {
            return;
        }
        this.remove(index);
    }
}
