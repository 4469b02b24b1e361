/*
 * Shows notices one at a time from a FIFO queue: show calls showNext only when current is null,
 * showNext fades the banner in and posts hideRunnable, and hideCurrent fades it out and calls
 * showNext from the fade's end. current stays non-null from the moment a notice is taken until
 * showNext finds the queue empty, which is what keeps a second notice from cutting in. Detaching
 * pauses the timer without dropping the queue, and reattaching restarts it; reset drops
 * everything.
 */
package com.brirovio.dd.ui.widget.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirovio.dd.R;
import com.brirovio.dd.loader.ImageLoader;

import java.util.LinkedList;

/**
 * The small one-line banner of the live room (trumpets, room notifications, noble upgrades).
 * Notices queue up and are shown one after the other, each for SHOW_MS; a tap on the banner hands
 * the notice's jump URL to the click listener.
 */
public class LiveNotificationSmallView extends FrameLayout {

    /**
     * Counted from the start of the fade-in: the banner is fully opaque at 300 ms, starts fading
     * at 5000 ms and is gone at about 5300 ms.
     */
    static final long SHOW_MS = 5000L;
    private static final long FADE_MS = 300L;

    /**
     * One banner: an icon URL (the default icon shows while it loads or when it is empty), HTML
     * text, the URL a tap opens (may be empty) and an optional background image URL.
     */
    public static class Notice {
        final String iconUrl;
        @DrawableRes
        final int defaultIcon;
        final String html;
        final String jumpUrl;
        final String backgroundUrl;

        public Notice(String iconUrl, @DrawableRes int defaultIcon, String html, String jumpUrl, String backgroundUrl) {
            this.iconUrl = iconUrl;
            this.defaultIcon = defaultIcon;
            this.html = html;
            this.jumpUrl = jumpUrl;
            this.backgroundUrl = backgroundUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }

    public interface OnViewClickListener {
        void onViewClick(String jumpUrl);
    }

    private final LinkedList<Notice> queue = new LinkedList<>();
    private ImageView iconIv;
    private ImageView bgIv;
    private TextView contentTv;
    private Notice current;
    private OnViewClickListener onViewClickListener;
    /**
     * One shared Runnable instance, so removeCallbacks can find and drop the pending hide.
     */
    private final Runnable hideRunnable = this::hideCurrent;

    public LiveNotificationSmallView(@NonNull Context context) {
        this(context, null);
    }

    public LiveNotificationSmallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveNotificationSmallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_live_notification_small, this);
        iconIv = findViewById(R.id.small_notification_icon_iv);
        bgIv = findViewById(R.id.small_notification_bg_iv);
        contentTv = findViewById(R.id.small_notification_content_tv);
        setVisibility(View.INVISIBLE);
        setOnClickListener(v -> {
            // A notice with an empty jump URL ignores taps.
            if (null != current && null != onViewClickListener && !TextUtils.isEmpty(current.jumpUrl)) {
                onViewClickListener.onViewClick(current.jumpUrl);
            }
        });
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.onViewClickListener = listener;
    }

    /**
     * Queues the notice; it shows at once when nothing else is on screen.
     */
    public void show(Notice notice) {
        if (null == notice) {
            return;
        }
        queue.add(notice);
        if (null == current) {
            showNext();
        }
    }

    private void showNext() {
        current = queue.poll();
        if (null == current) {
            setVisibility(View.INVISIBLE);
            return;
        }
        // With no icon URL the default icon is set directly; otherwise it is the placeholder and
        // error image while the URL loads.
        if (TextUtils.isEmpty(current.iconUrl)) {
            iconIv.setImageResource(current.defaultIcon);
        } else {
            ImageLoader.load(getContext(), current.iconUrl, current.defaultIcon, current.defaultIcon, iconIv);
        }
        if (TextUtils.isEmpty(current.backgroundUrl)) {
            // Cleared so the previous notice's background does not stay behind this one.
            bgIv.setImageDrawable(null);
        } else {
            ImageLoader.load(getContext(), current.backgroundUrl, bgIv);
        }
        contentTv.setText(Html.fromHtml(null == current.html ? "" : current.html));
        contentTv.setSelected(true);
        // Any fade still in progress is cancelled before alpha is reset to 0 so the new fade-in
        // starts from transparent.
        animate().cancel();
        setAlpha(0f);
        setVisibility(View.VISIBLE);
        animate().alpha(1f).setDuration(FADE_MS).setListener(null).start();
        // Removing first keeps only one hide pending, so a notice is never cut short by an older
        // timer.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, SHOW_MS);
    }

    private void hideCurrent() {
        animate().cancel();
        animate().alpha(0f).setDuration(FADE_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is dropped so later animations on this view do not call showNext
                // again.
                animate().setListener(null);
                showNext();
            }
        }).start();
    }

    /**
     * Drops the queue and hides the banner at once, e.g. when the room changes.
     */
    public void reset() {
        removeCallbacks(hideRunnable);
        animate().cancel();
        animate().setListener(null);
        queue.clear();
        // With current null, the next show call starts at once.
        current = null;
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The fade may have been cancelled on detach, so the banner is set fully opaque and given
        // a fresh SHOW_MS before it hides.
        if (null != current) {
            setAlpha(1f);
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, SHOW_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The queue and current notice are kept; only the timer and animation stop until the view
        // is attached again.
        removeCallbacks(hideRunnable);
        animate().cancel();
    }
}
