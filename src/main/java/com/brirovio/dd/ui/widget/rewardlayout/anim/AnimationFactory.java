package com.brirovio.dd.ui.widget.rewardlayout.anim;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.brirovio.dd.util.ScreenUtil;

/**
 * Animations of the gift-combo lane.
 */
public final class AnimationFactory {

    static final long ENTER_MS = 300L;

    private AnimationFactory() {
    }

    /**
     * A combo row sliding in from the left edge while fading in.
     */
    public static AnimationSet create(Context context) {
        AnimationSet set = new AnimationSet(true);
        int width = null == context ? 0 : ScreenUtil.getScreenWidth(context);
        TranslateAnimation slide = new TranslateAnimation(-width / 2f, 0, 0, 0);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        set.addAnimation(slide);
        set.addAnimation(fade);
        set.setDuration(ENTER_MS);
        set.setInterpolator(new DecelerateInterpolator());
        return set;
    }
}
