package com.brirovio.dd.ui.widget.live.bulletscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Bullet screen (danmaku): items fly across the view from right to left on LANE_COUNT lanes. An
 * item starts on the first lane whose last item has moved far enough in; when all lanes are busy
 * it waits in a queue. Each item's view is inflated from the item layout and filled by the binder.
 *
 * @param <T> the item data
 */
public class BulletScreenView<T> extends FrameLayout {

    static final int LANE_COUNT = 3;
    static final long FLY_MS = 7000L;
    static final int LANE_GAP_PX = 8;

    public interface ItemBinder<T> {
        void bind(T item, View view);
    }

    private final LinkedList<T> queue = new LinkedList<>();
    private final List<ObjectAnimator> running = new ArrayList<>();
    private final View[] laneTails = new View[LANE_COUNT];
    @LayoutRes
    private int itemLayout;
    private ItemBinder<T> binder;
    private boolean paused;

    public BulletScreenView(@NonNull Context context) {
        this(context, null);
    }

    public BulletScreenView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BulletScreenView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(true);
    }

    public BulletScreenView(@NonNull Context context, @LayoutRes int itemLayout, ItemBinder<T> binder) {
        this(context);
        setItemBinder(itemLayout, binder);
    }

    public void setItemBinder(@LayoutRes int itemLayout, ItemBinder<T> binder) {
        this.itemLayout = itemLayout;
        this.binder = binder;
    }

    public void add(T item) {
        if (null == item) {
            return;
        }
        queue.add(item);
        drain();
    }

    private void drain() {
        while (!paused && !queue.isEmpty() && getWidth() > 0) {
            int lane = freeLane();
            if (lane < 0) {
                return;
            }
            launch(queue.poll(), lane);
        }
        if (!queue.isEmpty() && getWidth() == 0) {
            post(this::drain);
        }
    }

    private int freeLane() {
        for (int i = 0; i < LANE_COUNT; i++) {
            View tail = laneTails[i];
            // Free when empty, or when the last item is fully inside the view.
            if (null == tail || tail.getX() + tail.getWidth() < getWidth()) {
                return i;
            }
        }
        return -1;
    }

    private void launch(T item, int lane) {
        View view = View.inflate(getContext(), itemLayout, null);
        if (null != binder) {
            binder.bind(item, view);
        }
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.setTranslationY(lane * (view.getMeasuredHeight() + LANE_GAP_PX));
        view.setX(getWidth());
        laneTails[lane] = view;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.X, getWidth(), -view.getMeasuredWidth());
        animator.setDuration(FLY_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> drain());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animator);
                removeView(view);
                if (laneTails[lane] == view) {
                    laneTails[lane] = null;
                }
                drain();
            }
        });
        running.add(animator);
        animator.start();
    }

    public void clear() {
        queue.clear();
        for (ObjectAnimator animator : new ArrayList<>(running)) {
            animator.removeAllListeners();
            animator.cancel();
        }
        running.clear();
        for (int i = 0; i < LANE_COUNT; i++) {
            laneTails[i] = null;
        }
        removeAllViews();
    }

    public void pause() {
        paused = true;
        for (ObjectAnimator animator : running) {
            animator.pause();
        }
    }

    public void resume() {
        paused = false;
        for (ObjectAnimator animator : running) {
            animator.resume();
        }
        drain();
    }

    public void release() {
        clear();
        binder = null;
    }
}
