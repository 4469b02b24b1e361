package com.brirovio.dd.loader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.brirovio.dd.util.DensityUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * The app's image loading, over Glide. A source is anything Glide takes (url or path String, Uri,
 * File, drawable res id). Placeholder/error res 0 means none. Loads aimed at a destroyed activity
 * are dropped. Also plays SVGA animations from assets and tidies user names for display.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static void load(Context context, Object source, ImageView view) {
        load(context, source, 0, 0, view);
    }

    public static void load(Context context, Object source, @DrawableRes int placeholder, ImageView view) {
        load(context, source, placeholder, placeholder, view);
    }

    public static void load(Context context, Object source, @DrawableRes int placeholder, @DrawableRes int error, ImageView view) {
        RequestManager glide = glide(context);
        if (glide == null || view == null) {
            return;
        }
        glide.load(source).apply(options(placeholder, error)).into(view);
    }

    /** Delivers the decoded bitmap to a custom target. */
    public static void load(Context context, Object source, Target<Bitmap> target) {
        RequestManager glide = glide(context);
        if (glide != null) {
            glide.asBitmap().load(source).into(target);
        }
    }

    /** Same as load(context, source, view), view first. */
    public static void load(ImageView view, Context context, Object source) {
        load(context, source, view);
    }

    /** A round (circle-cropped) avatar. */
    public static void loadAvatar(Context context, Object source, @DrawableRes int placeholder, @DrawableRes int error, ImageView view) {
        RequestManager glide = glide(context);
        if (glide == null || view == null) {
            return;
        }
        glide.load(source).apply(options(placeholder, error).circleCrop()).into(view);
    }

    public static void loadAvatar(ImageView view, Context context, Object source) {
        loadAvatar(context, source, 0, 0, view);
    }

    /** Center-cropped with rounded corners of radiusDp. */
    public static void loadRounded(Context context, Object source, int radiusDp, @DrawableRes int placeholder, @DrawableRes int error, ImageView view) {
        RequestManager glide = glide(context);
        if (glide == null || view == null) {
            return;
        }
        RequestOptions options = options(placeholder, error)
                .transform(new CenterCrop(), new RoundedCorners(Math.max(1, DensityUtil.dp2px(radiusDp))));
        glide.load(source).apply(options).into(view);
    }

    /** Blurred (radius in pixels after scaling down by sampling), as for room backgrounds. */
    public static void loadBlur(Context context, Object source, int radius, int sampling, @DrawableRes int placeholder, @DrawableRes int error, ImageView view) {
        RequestManager glide = glide(context);
        if (glide == null || view == null) {
            return;
        }
        RequestOptions options = options(placeholder, error)
                .transform(new CenterCrop(), new BlurTransformation(radius, sampling));
        glide.load(source).apply(options).into(view);
    }

    /**
     * Plays an SVGA file from assets in the view, looping as the view is set up; the callback, if
     * any, gets the view's playback events.
     */
    public static void loadSvga(String assetName, final SVGAImageView view, @Nullable final SVGACallback callback) {
        if (view == null || TextUtils.isEmpty(assetName)) {
            return;
        }
        if (callback != null) {
            view.setCallback(callback);
        }
        new SVGAParser(view.getContext()).decodeFromAssets(assetName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                view.setVideoItem(videoItem);
                view.startAnimation();
            }

            @Override
            public void onError() {
            }
        });
    }

    /** A user name for display: no line breaks, trimmed, never null. */
    public static String formatName(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[\\r\\n]+", " ").trim();
    }

    private static RequestOptions options(int placeholder, int error) {
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder);
        }
        if (error != 0) {
            options = options.error(error);
        }
        return options;
    }

    @Nullable
    private static RequestManager glide(Context context) {
        if (context == null) {
            return null;
        }
        Activity activity = findActivity(context);
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return null;
        }
        return Glide.with(context);
    }

    @Nullable
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
