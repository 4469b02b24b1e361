// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAImageView), not served: an ImageView that plays an
// SVGAVideoEntity through an SVGADrawable, frame by frame on a ValueAnimator (frames / FPS seconds a run,
// `loops` runs, 0 = forever), and reports to its SVGACallback. Stopping a running animation ends it, so the
// callback hears onFinished then too, as with the library. The library's XML attributes are read by name
// (app:source an asset, app:autoPlay, app:loopCount, app:clearsAfterStop, app:clearsAfterDetached,
// app:fillMode, app:antiAlias; declared in res/values/attrs_svga.xml).
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    public enum FillMode {
        Backward,
        Forward,
        Clear
    }

    private boolean isAnimating = false;
    private int loops = 0;
    private boolean clearsAfterStop = false;
    private boolean clearsAfterDetached = false;
    private boolean antiAlias = true;
    private FillMode fillMode = FillMode.Forward;
    private SVGACallback callback;
    private ValueAnimator mAnimator;

    public SVGAImageView(Context context) {
        this(context, null);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        if (attrs != null) {
            loadAttrs(attrs);
        }
    }

    /**
     * Attributes are matched by local name, whatever their namespace, and their raw values are
     * read, where the library reads its styled attributes; a resource reference or style value
     * here falls back to the default.
     */
    private void loadAttrs(AttributeSet attrs) {
        String source = null;
        boolean autoPlay = true;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (name == null) {
                continue;
            }
            switch (name) {
                case "loopCount":
                    loops = attrs.getAttributeIntValue(i, 0);
                    break;
                case "clearsAfterStop":
                    clearsAfterStop = attrs.getAttributeBooleanValue(i, false);
                    break;
                case "clearsAfterDetached":
                    clearsAfterDetached = attrs.getAttributeBooleanValue(i, false);
                    break;
                case "antiAlias":
                    antiAlias = attrs.getAttributeBooleanValue(i, true);
                    break;
                case "autoPlay":
                    autoPlay = attrs.getAttributeBooleanValue(i, true);
                    break;
                case "fillMode": {
                    int mode = attrs.getAttributeIntValue(i, 1);
                    fillMode = mode == 0 ? FillMode.Backward : mode == 2 ? FillMode.Clear : FillMode.Forward;
                    break;
                }
                case "source":
                    source = attrs.getAttributeValue(i);
                    break;
                default:
                    break;
            }
        }
        if (source != null && !source.isEmpty() && !isInEditMode()) {
            final boolean play = autoPlay;
            new SVGAParser(getContext()).decodeFromAssets(source, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    setVideoItem(videoItem);
                    if (play) {
                        startAnimation();
                    }
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    public int getLoops() {
        return loops;
    }

    /** Runs per start; 0 or less plays forever. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean getClearsAfterStop() {
        return clearsAfterStop;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public boolean getClearsAfterDetached() {
        return clearsAfterDetached;
    }

    public void setClearsAfterDetached(boolean clearsAfterDetached) {
        this.clearsAfterDetached = clearsAfterDetached;
    }

    public FillMode getFillMode() {
        return fillMode;
    }

    public void setFillMode(FillMode fillMode) {
        this.fillMode = fillMode;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    private SVGADrawable getSVGADrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    /** Shows the movie (first frame, not playing). */
    public void setVideoItem(SVGAVideoEntity videoItem) {
        if (videoItem == null) {
            setImageDrawable(null);
            return;
        }
        videoItem.setAntiAlias(antiAlias);
        SVGADrawable drawable = new SVGADrawable(videoItem);
        drawable.setCleared(false);
        drawable.setScaleType(getScaleType());
        setImageDrawable(drawable);
    }

    /** Plays from the first frame. */
    public void startAnimation() {
        // Plays the whole movie forward only; the library's start with a frame range and a reverse
        // flag has no counterpart here.
        stopAnimation(false);
        final SVGADrawable drawable = getSVGADrawable();
        if (drawable == null) {
            return;
        }
        drawable.setCleared(false);
        drawable.setScaleType(getScaleType());
        final SVGAVideoEntity videoItem = drawable.getVideoItem();
        final int frames = Math.max(videoItem.frames, 1);
        final int fps = Math.max(videoItem.FPS, 1);
        ValueAnimator animator = ValueAnimator.ofInt(0, frames - 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(frames * 1000L / fps);
        animator.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        animator.addUpdateListener(animation -> {
            int frame = (int) animation.getAnimatedValue();
            drawable.setCurrentFrame(frame);
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) frames);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onAnimationFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onRepeat();
                }
            }
        });
        mAnimator = animator;
        isAnimating = true;
        animator.start();
    }

    private void onAnimationFinished() {
        isAnimating = false;
        SVGADrawable drawable = getSVGADrawable();
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator = null;
        }
        if (drawable != null) {
            drawable.stop();
            if (clearsAfterStop || fillMode == FillMode.Clear) {
                drawable.setCleared(true);
            } else if (fillMode == FillMode.Backward) {
                drawable.setCurrentFrame(0);
            }
        }
        if (callback != null) {
            callback.onFinished();
        }
    }

    /** Pauses where it is (stopped without clearing). */
    public void pauseAnimation() {
        stopAnimation(false);
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    /** Stops (a running animation ends and the callback hears onFinished); clear blanks the view. */
    public void stopAnimation(boolean clear) {
        ValueAnimator animator = mAnimator;
        if (animator != null) {
            animator.cancel();
        }
        SVGADrawable drawable = getSVGADrawable();
        if (drawable != null) {
            drawable.stop();
            drawable.setCleared(clear);
        }
    }

    /** Shows a frame; plays on from it when andPlay. */
    public void stepToFrame(int frame, boolean andPlay) {
        pauseAnimation();
        SVGADrawable drawable = getSVGADrawable();
        if (drawable == null) {
            return;
        }
        drawable.setCleared(false);
        drawable.setCurrentFrame(frame);
        if (andPlay) {
            startAnimation();
            if (mAnimator != null) {
                int frames = Math.max(drawable.getVideoItem().frames, 1);
                mAnimator.setCurrentFraction(Math.max(0f, Math.min(1f, frame / (float) frames)));
            }
        }
    }

    public void stepToPercentage(double percentage, boolean andPlay) {
        SVGADrawable drawable = getSVGADrawable();
        if (drawable == null) {
            return;
        }
        int frame = (int) (drawable.getVideoItem().frames * percentage);
        if (frame >= drawable.getVideoItem().frames && frame > 0) {
            frame = drawable.getVideoItem().frames - 1;
        }
        stepToFrame(frame, andPlay);
    }

    /** Blanks the view and frees the movie. */
    public void clear() {
        SVGADrawable drawable = getSVGADrawable();
        if (drawable != null) {
            drawable.setCleared(true);
            drawable.stop();
            drawable.clear();
        }
        setImageDrawable(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(clearsAfterDetached);
        if (clearsAfterDetached) {
            clear();
        }
    }
}
