package com.brirovio.dd.ui.widget.risenum;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * A number that counts up (or down) to its new value. With dots on, thousands are grouped
 * ("12,345").
 */
public class NumberTextView extends AppCompatTextView {

    static final int DEFAULT_DURATION_MS = 1000;

    private boolean addDots;
    private int duration = DEFAULT_DURATION_MS;
    private ValueAnimator animator;

    public NumberTextView(@NonNull Context context) {
        this(context, null);
    }

    public NumberTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NumberTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAddDots(boolean addDots) {
        this.addDots = addDots;
    }

    public void setDuration(int duration) {
        this.duration = Math.max(0, duration);
    }

    public void animateNumber(long from, long to) {
        if (null != animator) {
            animator.cancel();
        }
        if (duration == 0 || from == to) {
            showNumber(to);
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            float fraction = (float) a.getAnimatedValue();
            showNumber(from + Math.round((to - from) * (double) fraction));
        });
        animator.start();
    }

    private void showNumber(long value) {
        setText(addDots ? NumberFormat.getNumberInstance(Locale.US).format(value) : String.valueOf(value));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != animator) {
            animator.end();
        }
    }
}
