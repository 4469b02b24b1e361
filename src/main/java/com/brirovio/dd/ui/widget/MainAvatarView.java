/*
 * Holds two image views inflated from view_main_avatar: the avatar, with the headwear drawn over
 * it. Both setAvatar forms set the avatar and then pass the headwear URL to setHeadwear.
 * setHeadwear clears and hides the frame for an empty or null URL, and otherwise shows it and
 * loads the image. startAnimation and stopAnimation act only on the drawable the headwear view
 * holds at the time of the call. They do nothing when no drawable is set or it is not Animatable.
 */
package com.brirovio.dd.ui.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirovio.dd.R;
import com.brirovio.dd.loader.ImageLoader;

/**
 * A round user avatar with the user's headwear (a frame from the store, VIP or noble) drawn over
 * it. Without headwear the frame is hidden. An animated headwear image plays between
 * startAnimation and stopAnimation.
 */
public class MainAvatarView extends FrameLayout {

    private ImageView avatarIv;
    private ImageView headwearIv;

    public MainAvatarView(@NonNull Context context) {
        this(context, null);
    }

    public MainAvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainAvatarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_main_avatar, this);
        avatarIv = findViewById(R.id.main_avatar_iv);
        headwearIv = findViewById(R.id.main_avatar_headwear_iv);
    }

    public void setAvatar(String avatarUrl, String headwearUrl) {
        // The default avatar drawable is passed for both of loadAvatar's drawable arguments.
        ImageLoader.loadAvatar(getContext(), avatarUrl, R.drawable.iv_avatar, R.drawable.iv_avatar, avatarIv);
        setHeadwear(headwearUrl);
    }

    public void setAvatar(@DrawableRes int avatarRes, String headwearUrl) {
        avatarIv.setImageResource(avatarRes);
        setHeadwear(headwearUrl);
    }

    private void setHeadwear(String headwearUrl) {
        if (TextUtils.isEmpty(headwearUrl)) {
            // The drawable is cleared as well as hidden, so a reused view keeps no earlier frame
            // and startAnimation finds nothing to play.
            headwearIv.setImageDrawable(null);
            headwearIv.setVisibility(View.GONE);
        } else {
            headwearIv.setVisibility(View.VISIBLE);
            ImageLoader.load(getContext(), headwearUrl, headwearIv);
        }
    }

    public void startAnimation() {
        Drawable drawable = headwearIv.getDrawable();
        // The isRunning check keeps an animation that is already running from being started again;
        // stopAnimation checks it the other way round.
        if (drawable instanceof Animatable && !((Animatable) drawable).isRunning()) {
            ((Animatable) drawable).start();
        }
    }

    public void stopAnimation() {
        Drawable drawable = headwearIv.getDrawable();
        if (drawable instanceof Animatable && ((Animatable) drawable).isRunning()) {
            ((Animatable) drawable).stop();
        }
    }

    /**
     * Back to the default avatar without headwear, for recycled rows.
     */
    public void reset() {
        // setHeadwear with null takes the empty branch, hiding and clearing the frame.
        avatarIv.setImageResource(R.drawable.iv_avatar);
        setHeadwear(null);
    }
}
