/*
 * Shows live-room notifications one at a time as a banner that slides in from the right edge of
 * the screen, stays for a time chosen by the notification's style, then slides out to the left.
 * While a banner is up, new entries wait in two linked-list queues. The slide-out end callback
 * pulls the next entry, taking every normal entry before any priority entry. The showing flag ties
 * this together: a call while idle renders and starts the slide-in directly, and later calls only
 * enqueue until a slide-out finds both queues empty.
 */
package com.brirovio.dd.ui.widget.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.text.HtmlCompat;

import com.brirovio.dd.R;
import com.brirovio.dd.data.im.payload.live.LiveNotification;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.util.BadgeResources;
import com.brirovio.dd.util.HtmlImageGetter;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.ScreenUtil;

import java.util.LinkedList;

public class LiveNotifyView extends LinearLayoutCompat
{


    /**
     * Receives the jump URL and style of the notification on screen when the banner is clicked.
     */
    public interface JumpListener {
        void onJump(String url, LiveNotification.Style style);
    }

    private Context context;
    private AppCompatImageView backgroundView;
    private AppCompatTextView textView;
    private AppCompatImageView iconView;
    private AppCompatImageView avatarView;
    private AppCompatImageView extraIconView;
    /**
     * Filled by showNotification with isFifo true and by insertNotification; getFirstNotify serves
     * it first. Set to null by release.
     */
    private LinkedList<LiveNotification> normalQueue;
    /**
     * Filled by showNotification with isFifo false; its entries are shown only once the normal
     * queue is empty.
     */
    private LinkedList<LiveNotification> priorityQueue;
    private ObjectAnimator slideInAnimator;
    private ObjectAnimator slideOutAnimator;
    /**
     * Set per notification in setBetInfo before each slide-in, then read when that slide-in ends
     * to delay the slide-out.
     */
    private long displayDuration = 3000L;
    /**
     * One shared instance, so removeCallbacks in reset and release can cancel the delayed
     * slide-out that a slide-in posted.
     */
    private Runnable slideOutRunnable;
    /**
     * The notification on screen, read by dispatchClick.
     */
    private LiveNotification notification;
    /**
     * Chooses INVISIBLE over VISIBLE when a slide-in starts; reset sets it back to false.
     */
    private boolean invisible;
    /**
     * True from the first shown notification until a slide-out ends with nothing pending or reset
     * clears it; decides whether new entries render at once or wait.
     */
    private boolean showing;


    public LiveNotifyView(Context context) {
        this(context, null);
    }

    public LiveNotifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Queues and animators are built before the layout is inflated; the animators move only this
     * view, so they need the context for the screen width but none of the child views.
     */
    public LiveNotifyView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initQueues(context);
        initViews(context);
    }



    /**
     * Does nothing when no listener is set or nothing has been shown yet, so a click before the
     * first notification is dropped.
     */
    private void dispatchClick(JumpListener listener,View view)
    {
        if (listener != null){
            if(notification!=null){
                listener.onJump(notification.getJumpUrl(),notification.getStyle());
            }
        }
    }


    /**
     * The null checks matter after release: a slide-in cancelled by release still posts this
     * runnable from its end callback after the callbacks were removed, and with the animators and
     * queues gone it only clears showing.
     */
    private void startSlideOut()
    {
        if (slideOutAnimator != null && normalQueue != null && priorityQueue!=null) {
            slideOutAnimator.start();
        } else {
            showing = false;
        }
    }



    /**
     * Counts both queues together, not the entry on screen; with 50 queued the check is still
     * false, so the total grows to 51 before it counts as full.
     */
    private boolean isQueueFull() {
        return getCurrentNotifyCount() > 50;
    }


    /**
     * A priority entry that arrives when full is dropped, not queued; with 51 entries waiting, the
     * new one is lost.
     */
    private void addPriority(LiveNotification notification) {
        if(!isQueueFull()){
            priorityQueue.add(notification);
        }
    }

    /**
     * Once full, the total stays at 51: with 41 normal and 10 priority waiting, a new normal entry
     * removes the oldest priority one and is appended, leaving 42 and 9.
     */
    private void addNormal(LiveNotification notification) {
        // when full, make room by dropping the oldest priority entry or else the newest normal one
        if (isQueueFull()) {
            if (hasPriority()) {
                priorityQueue.removeFirst();
            } else if (hasNormal()) {
                normalQueue.removeLast();
            }
        }
        normalQueue.add(notification);
    }

    /**
     * Null queues count as zero, so this and the has* checks keep working after release.
     */
    private int getCurrentNotifyCount() {
        int sum = 0;
        if (hasNormal()) {
            sum += normalQueue.size();
        }
        if (hasPriority()) {
            sum += priorityQueue.size();
        }
        return sum;
    }

    /**
     * Returns null when both queues are empty; callers check hasPending first since setBetInfo
     * reads the argument's style straight away.
     */
    private LiveNotification getFirstNotify() {
        LiveNotification liveNotification = null;
        if (hasNormal()) {
            liveNotification = normalQueue.removeFirst();
        } else if (hasPriority()) {
            liveNotification = priorityQueue.removeFirst();
        }
        return liveNotification;
    }

    private boolean hasNormal() {
        return normalQueue != null && !normalQueue.isEmpty();
    }

    private boolean hasPriority() {
        return priorityQueue != null && !priorityQueue.isEmpty();
    }

    private boolean hasPending() {
        return hasNormal() || hasPriority();
    }

    /**
     * Stores the context before initAnimators, which reads the screen width from it.
     */
    private void initQueues(Context context) {
        this.context = context;
        normalQueue = new LinkedList<>();
        priorityQueue = new LinkedList<>();
        initAnimators();
    }

    /**
     * Both animators move the whole view horizontally by one screen width over 1000 ms; on a 1080
     * px wide screen the slide-in runs translationX from 1080 to 0 and the slide-out from 0 to
     * -1080.
     */
    private void initAnimators()
    {
        slideOutRunnable = () -> startSlideOut();
        int screenWidth = ScreenUtil.getScreenWidth(context);
        slideInAnimator = ObjectAnimator.ofFloat(this, "translationX", screenWidth, 0);
        slideInAnimator.setDuration(1000);
        slideInAnimator.setInterpolator(new AccelerateInterpolator(2));
        slideInAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                setVisibility(invisible ? INVISIBLE : VISIBLE);
                LogUtil.d(LiveNotifyView.class.getSimpleName(), "start anim   " + getCurrentNotifyCount());

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                // Starts the on-screen period, whose length is the displayDuration set by the
                // preceding setBetInfo.
                postDelayed(slideOutRunnable, displayDuration);
            }
        });

        slideOutAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, -screenWidth);
        slideOutAnimator.setDuration(1000);
        slideOutAnimator.setInterpolator(new AccelerateInterpolator(2));
        slideOutAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                // Chains notifications: each slide-out end either hides the view and clears
                // showing, or renders the next entry and starts a slide-in, whose end posts the
                // next slide-out.
                if (!hasPending()) {
                    setVisibility(INVISIBLE);
                    showing = false;
                } else {
                    try {
                        setBetInfo(getFirstNotify());
                        slideInAnimator.start();

                    } catch (Exception e) {
                        // An exception while rendering the next entry drops every queued entry and
                        // hides the view, so showing does not stay true with no animation running.
                        reset();
                    }
                }
            }
        });


    }

    private void initViews(Context context)
    {
        // Inflates into this layout, so the ids looked up below are children of this view.
        View view = inflate(context, R.layout.live_notification_view, this);
        backgroundView = view.findViewById(R.id.notify_background);
        iconView = view.findViewById(R.id.notify_icon);
        avatarView = view.findViewById(R.id.notify_avatar);
        extraIconView = view.findViewById(R.id.notify_icon_extra);
        textView = view.findViewById(R.id.notify_content);
    }


    /**
     * Picks the display time by style: 6000 ms for SUPER_LUCK, 3000 ms for RED_PACK and 1000 ms
     * for any other style, so with the 1000 ms slides a SUPER_LUCK banner takes about 8 s from the
     * start of its slide-in to the end of its slide-out.
     */
    private void setBetInfo(LiveNotification notification) {
        this.notification = notification;
        if (notification.getStyle() == LiveNotification.Style.SUPER_LUCK) {
            displayDuration = 6000L;
        } else if (notification.getStyle() == LiveNotification.Style.RED_PACK) {
            displayDuration = 3000L;
        } else {
            displayDuration = 1000L;
        }

        HtmlImageGetter htmlImageGetter = new HtmlImageGetter(context, textView,0,0);
        // Parses the notification's HTML in legacy mode; img tags are resolved through the
        // HtmlImageGetter bound to textView.
        Spanned spanned = HtmlCompat.fromHtml(notification.getHtml(), HtmlCompat.FROM_HTML_MODE_LEGACY,htmlImageGetter,null);
        // replace the plain image spans with centered ones
        if(spanned instanceof SpannableStringBuilder){
            // The spans are collected first, then each is replaced over the same start and end, so
            // the text keeps its characters and only how its images are drawn changes.
            ImageSpan[] imageSpans = ((SpannableStringBuilder)spanned).getSpans(0,spanned.length(),ImageSpan.class);
            for (ImageSpan mImageSpan : imageSpans){
                int start = spanned.getSpanStart(mImageSpan);
                int end  = spanned.getSpanEnd(mImageSpan);
                Drawable mDrawable= mImageSpan.getDrawable();
                HtmlImageGetter.CenterImageSpan centerImageSpan=  new HtmlImageGetter.CenterImageSpan(mDrawable, 2);
                ((SpannableStringBuilder)spanned).setSpan(centerImageSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ((SpannableStringBuilder)spanned).removeSpan(mImageSpan);
            }
        }

        textView.setText(spanned);

        backgroundView.setBackgroundResource(BadgeResources.INSTANCE.getNotificationBgRes(notification.getStyle()));
        iconView.setImageResource(BadgeResources.INSTANCE.getNotificationIconRes(notification.getStyle()));

        // The extra icon is shown only when the notification has a non-empty icon URL; otherwise
        // it is GONE and takes no space.
        if (!TextUtils.isEmpty(notification.getIconUrl())) {
            ImageLoader.load(context, notification.getIconUrl(), extraIconView);
            extraIconView.setVisibility(VISIBLE);
        } else {
            extraIconView.setVisibility(GONE);
        }
        // The anchor picture drawable serves as both the placeholder and the error image.
        ImageLoader.loadAvatar(context, notification.getAvatar(), R.drawable.pic_anchor, R.drawable.pic_anchor, avatarView);
    }


    /**
     * Final teardown: queues and animators become null, so getCurrentNotifyCount and the has*
     * checks see no entries and startSlideOut stops; reset, insertNotification and
     * showNotification use these fields directly and must not be called afterwards.
     */
    public void release() {
        removeCallbacks(slideOutRunnable);
        normalQueue.clear();
        priorityQueue.clear();
        normalQueue = null;
        priorityQueue = null;
        notification = null;
        // Cancelling before removing the listeners lets the end callbacks run once more; the
        // slide-out one then sees null queues and hides the view.
        slideInAnimator.cancel();
        slideOutAnimator.cancel();
        slideInAnimator.removeAllListeners();
        slideOutAnimator.removeAllListeners();
        slideInAnimator = null;
        slideOutAnimator = null;
    }


    /**
     * While busy, inserts at the given position in the normal queue after the same eviction as
     * addNormal; index must lie between 0 and the normal queue's size after that eviction, or
     * LinkedList.add throws. When idle the index is ignored and the notification is shown at once.
     */
    public void insertNotification(LiveNotification notification,int index){
        if (showing) {
            if (isQueueFull()) {
                if (hasPriority()) {
                    priorityQueue.removeFirst();
                } else if (hasNormal()) {
                    normalQueue.removeLast();
                }
            }
            normalQueue.add(index, notification);
        } else {
            showing = true;
            setBetInfo(notification);
            slideInAnimator.start();
        }
        LogUtil.d(LiveNotifyView.class.getSimpleName(), "show   " + getCurrentNotifyCount());
    }

    /**
     * Queues are cleared before the animators are cancelled, so the end callback of a cancelled
     * slide-out finds nothing pending and only hides the view. removeCallbacks runs last so it also
     * removes a slide-out that a cancelled, running slide-in posts from its end callback.
     */
    public void reset() {
        setVisibility(INVISIBLE);
        normalQueue.clear();
        priorityQueue.clear();
        slideInAnimator.cancel();
        slideOutAnimator.cancel();
        showing = false;
        invisible = false;
        removeCallbacks(slideOutRunnable);
    }

    /**
     * isFifo true sends a waiting entry to the normal queue, which evicts to make room; false
     * sends it to the priority queue, which drops it when full. An idle view shows the entry at
     * once either way.
     */
    public void showNotification(LiveNotification notification, boolean isFifo) {
        if (showing) {
            if (isFifo) {
                addNormal(notification);
            } else {
                addPriority(notification);
            }
        } else {
            showing = true;
            setBetInfo(notification);
            slideInAnimator.start();
        }
        LogUtil.d(LiveNotifyView.class.getSimpleName(), "show   " + getCurrentNotifyCount());
    }

    /**
     * Replaces any click listener on this view; each click goes through dispatchClick with the
     * listener given here.
     */
    public void setOnViewClickListener(final JumpListener clickListener){
        super.setOnClickListener(v -> this.dispatchClick(clickListener,v));
    }

}
