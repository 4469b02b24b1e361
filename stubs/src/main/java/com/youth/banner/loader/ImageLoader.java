// Stand-in for youth Banner 1.4.x (com.youth.banner), not served in that version (only 2.x, another API): an ImageLoaderInterface whose pages are ImageViews; the app
// says how an item's image is loaded into one.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
