/*
 * Shows super-luck reward banners one at a time: each slides in from the right edge over 1000 ms,
 * counts its reward up, stays 6000 ms and slides out to the left. Entries arriving while one is up
 * wait in a single unbounded FIFO queue. The slide-out end callback renders the next one and
 * restarts the slide-in, or hides the view and clears showing when the queue is empty.
 */
package com.brirovio.dd.ui.widget.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.brirovio.dd.R;
import com.brirovio.dd.data.im.payload.live.LiveSuperLuck;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.widget.risenum.NumberTextView;
import com.brirovio.dd.ui.widget.textview.AkrobatBlackTextView;
import com.brirovio.dd.util.ScreenUtil;

import java.util.LinkedList;

public class LiveSuperLuckNotifyView extends LinearLayoutCompat
{


    public interface ClickListener{
        void onClick(String url);
    }

    /**
     * Kept for the screen width in initAnimators and for image loading in setBetInfo.
     */
    private Context context;
    private AppCompatImageView avatarView;
    private NumberTextView amountView;
    private AppCompatTextView userNameView,anchorView;
    private ObjectAnimator slideInAnimator;
    private ObjectAnimator slideOutAnimator;
    private Runnable slideOutRunnable;
    /**
     * Has no size limit; entries are shown in arrival order.
     */
    private LinkedList<LiveSuperLuck> queue;
    private boolean invisible;
    /**
     * True from the first shown entry until a slide-out ends with the queue empty; while true,
     * showNotification only queues.
     */
    private boolean showing;
    /**
     * The entry on screen; dispatchClick ignores clicks until one has been shown.
     */
    private  LiveSuperLuck currentLuck;

    public LiveSuperLuckNotifyView(Context context) {
        this(context, null);
    }

    public LiveSuperLuckNotifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initQueue builds the queue and animators before the layout is inflated; the animators need
     * only the context.
     */
    public LiveSuperLuckNotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initQueue(context);
        initViews(context);
    }

    private void initAnimators() {
        slideOutRunnable= () -> startSlideOut();

        // Both slides travel one screen width; on a 1080 px screen the slide-in runs translationX
        // from 1080 to 0 and the slide-out from 0 to -1080, so each banner takes about 8 s in all.
        int screenWidth = ScreenUtil.getScreenWidth(context);
        slideInAnimator = ObjectAnimator.ofFloat(this, "translationX", screenWidth, 0);
        slideInAnimator.setDuration(1000);
        slideInAnimator.setInterpolator(new AccelerateInterpolator(2));
        slideInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is set at the start of every slide-in because a slide-out that
                // empties the queue leaves the view INVISIBLE.
                setVisibility(invisible ? INVISIBLE : VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Every entry stays a fixed 6000 ms before the slide-out starts.
                postDelayed(slideOutRunnable, 6000);
            }
        });

        slideOutAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, -screenWidth);
        slideOutAnimator.setDuration(1000);
        slideOutAnimator.setInterpolator(new AccelerateInterpolator(2));
        slideOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Chains entries: the next one is rendered and slid in, and that slide-in's end
                // posts the next slide-out.
                if (queue == null || queue.isEmpty()) {
                    setVisibility(INVISIBLE);
                    showing = false;
                } else {
                    setBetInfo(queue.removeFirst());
                    slideInAnimator.start();
                }

            }
        });
    }


    /**
     * Does nothing when the slide-out animator or queue is missing, which leaves showing
     * unchanged.
     */
    private void startSlideOut() {
        if (slideOutAnimator != null && queue != null) {
            slideOutAnimator.start();
        }
    }



    /**
     * Sets context first because initAnimators reads the screen width from it.
     */
    private void initQueue(Context context) {
        this.context = context;
        queue = new LinkedList<>();
        initAnimators();
    }

    private void initViews(Context context) {
        View view = inflate(context, R.layout.live_super_luck_notify, this);
        avatarView = view.findViewById(R.id.live_luck_notify_avatar);
        amountView = view.findViewById(R.id.live_luck_notify_price);
        userNameView = view.findViewById(R.id.live_luck_notify_name);
        anchorView = view.findViewById(R.id.live_luck_notify_anchor);
        // Number display options are set once here, before any amount is animated.
        amountView.setAddDots(true);
        amountView.setTypeface(AkrobatBlackTextView.TYPEFACE);
    }

    private void dispatchClick(ClickListener clickListener,View v)
    {
        if (clickListener != null && currentLuck!=null) {
            // Passes an empty string as the URL whichever entry is shown.
            clickListener.onClick("");
        }
    }



    private void setBetInfo(LiveSuperLuck superLuck) {
        currentLuck = superLuck;
        // counts the reward up from zero
        amountView.animateNumber(0L,superLuck.getTotalReward());
        ImageLoader.loadAvatar(context,superLuck.getUser().getAvatar(), R.drawable.pic_anchor, R.drawable.pic_anchor, avatarView);
        userNameView.setText(superLuck.getUser().getName());
        // Shows the anchor's name in square brackets, so "Host" becomes "[Host]".
        anchorView.setText(String.format("[%s]", superLuck.getAnchor().getName()));
    }


    /**
     * Shows the entry at once when idle; otherwise it waits in the queue for the next slide-in.
     */
    public void showNotification(LiveSuperLuck superLuck) {
        if (showing) {
            queue.add(superLuck);
        } else {
            showing = true;
            setBetInfo(superLuck);
            slideInAnimator.start();
        }
    }

    /**
     * Replaces any click listener on this view; each click goes through dispatchClick.
     */
    public void setOnViewClickListener(final ClickListener clickListener)
    {
        super.setOnClickListener(v -> this.dispatchClick(clickListener,v));
    }




}
