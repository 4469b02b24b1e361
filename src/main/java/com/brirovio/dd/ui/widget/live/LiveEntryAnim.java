/*
 * Shows queued entries one at a time: play adds to a FIFO queue and starts playNext only when no
 * AnimatorSet is running, and each set's end listener calls playNext again until the queue is
 * empty. The running field is the only guard against two banners at once; it is non-null from the
 * start of one entry until playNext finds the queue empty or clear is called. The effect view is
 * fed in the same step as the banner, but the banner's timing does not wait for it.
 */
package com.brirovio.dd.ui.widget.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirovio.dd.R;
import com.brirovio.dd.data.im.payload.live.LiveEntry;
import com.brirovio.dd.data.im.payload.live.LiveUser;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.widget.MainAvatarView;

import java.util.LinkedList;

/**
 * Entrance of a notable user: a banner with the user's avatar and name slides in from the right,
 * stays SHOW_MS and slides out to the left, while an entry effect (car) given as svga/mp4 plays
 * in the effect view. Entries queue and play one after another.
 */
public class LiveEntryAnim extends FrameLayout {

    static final long SLIDE_MS = 400L;
    static final long SHOW_MS = 2500L;

    /**
     * Entries wait here in arrival order; playNext polls from the head.
     */
    private final LinkedList<LiveEntry> queue = new LinkedList<>();
    private final View bannerLl;
    private final MainAvatarView avatarView;
    private final TextView nameTv;
    private final ImageView bgIv;
    private final BigGiftView effectView;
    /**
     * Non-null while a banner is sliding or showing; play checks it to decide whether to start the
     * chain.
     */
    private AnimatorSet running;

    public LiveEntryAnim(@NonNull Context context) {
        this(context, null);
    }

    public LiveEntryAnim(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveEntryAnim(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_live_entry_anim, this);
        bannerLl = findViewById(R.id.entry_banner_ll);
        avatarView = findViewById(R.id.entry_avatar_view);
        nameTv = findViewById(R.id.entry_name_tv);
        bgIv = findViewById(R.id.entry_bg_iv);
        effectView = findViewById(R.id.entry_effect_view);
        bannerLl.setVisibility(View.INVISIBLE);
    }

    public void play(LiveEntry entry) {
        if (null == entry) {
            return;
        }
        queue.add(entry);
        if (null == running) {
            playNext();
        }
    }

    private void playNext() {
        LiveEntry entry = queue.poll();
        if (null == entry) {
            // Resetting to null lets the next play call start a new chain.
            running = null;
            bannerLl.setVisibility(View.INVISIBLE);
            return;
        }
        LiveUser user = entry.getUser();
        if (null != user) {
            avatarView.setAvatar(user.getAvatar(), user.getHeadwear());
            // The name is HTML-escaped before going into Html.fromHtml, so markup in a user name
            // shows as text instead of styling the banner.
            String name = TextUtils.htmlEncode(String.valueOf(user.getName()));
            nameTv.setText(Html.fromHtml("<font color='#FFE878'>" + name + "</font>&nbsp;"
                    + TextUtils.htmlEncode(getContext().getString(R.string.pub_entered))));
        }
        bgIv.setImageResource(entry.getHighlight() > 0 ? R.drawable.bg_live_entry_highlight : R.drawable.bg_live_entry);
        // An entry with neither URL gets only the banner.
        if (!TextUtils.isEmpty(entry.getSvgaUrl()) || !TextUtils.isEmpty(entry.getMp4Url())) {
            effectView.addGift(entry);
        }

        // Before the first layout getWidth is 0, so the screen width is used to start the banner
        // off screen. With a width of 1080 the banner moves from 1080 to 0 in 400 ms, holds 2500
        // ms, then moves from 0 to -1080 in 400 ms, about 3300 ms per entry.
        float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        bannerLl.setVisibility(View.VISIBLE);
        ObjectAnimator in = ObjectAnimator.ofFloat(bannerLl, View.TRANSLATION_X, width, 0);
        in.setDuration(SLIDE_MS);
        ObjectAnimator out = ObjectAnimator.ofFloat(bannerLl, View.TRANSLATION_X, 0, -width);
        out.setDuration(SLIDE_MS);
        out.setStartDelay(SHOW_MS);
        running = new AnimatorSet();
        running.playSequentially(in, out);
        running.addListener(new AnimatorListenerAdapter() {
            // Each set has its own listener, so the flag belongs to one entry.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // AnimatorSet.cancel also reports onAnimationEnd, so without this flag clear would
                // start the next entry it meant to drop.
                if (!canceled) {
                    playNext();
                }
            }
        });
        running.start();
    }

    /**
     * Stops the banner and the effect and drops the queue.
     */
    public void clear() {
        // The queue is emptied first so nothing can follow the cancelled banner.
        queue.clear();
        if (null != running) {
            running.cancel();
            running = null;
        }
        bannerLl.setVisibility(View.INVISIBLE);
        effectView.reset();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing on detach stops the animator chain from touching a view that has left the
        // window.
        clear();
    }
}
