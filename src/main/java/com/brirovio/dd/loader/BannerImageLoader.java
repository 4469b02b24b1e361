package com.brirovio.dd.loader;

import android.content.Context;
import android.widget.ImageView;

import com.brirovio.dd.data.model.Banner;

/**
 * Draws the pages of a Banner: an item is an image url, or a Banner model whose image is shown.
 * Pages are center-cropped.
 */
public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Object source = path instanceof Banner ? ((Banner) path).getImgUrl() : path;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.load(context, source, imageView);
    }
}
