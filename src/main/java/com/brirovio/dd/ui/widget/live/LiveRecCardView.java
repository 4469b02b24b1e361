/*
 * Shows recommendation cards one after another: each slides in from the left, plays an expand,
 * sweep and fade effect on its inner views, stays five seconds and slides back out to the left.
 * addCard either starts a card at once or queues it while animating is true. The slide-out end
 * callback, through showNextOrHide, takes the next queued card or hides the view. The delayed
 * slide-out is kept in slideOutTask so reset can remove it.
 */
package com.brirovio.dd.ui.widget.live;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.brirovio.dd.R;
import com.brirovio.dd.data.im.payload.live.LiveRecommendCard;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.util.DensityUtil;

import java.util.LinkedList;

public class LiveRecCardView extends FrameLayout
{

    private CardView cardView;
    private AppCompatImageView avatarView;
    private View expandView;
    private View sweepView;

    private ObjectAnimator slideInAnimator;
    private ObjectAnimator slideOutAnimator;
    private ObjectAnimator sweepAnimator;
    private ObjectAnimator fadeAnimator;
    /**
     * Grows expandView's width; built in initAnimators from the card width measured there.
     */
    private Animation expandAnimation;

    /**
     * The card on screen, handed to the click listener; null after reset.
     */
    private LiveRecommendCard currentCard;
    /**
     * Created by the first addCard, so it is null until then; reset empties it but keeps the
     * object.
     */
    private LinkedList<LiveRecommendCard> queue;
    /**
     * True from showCard until showNextOrHide finds the queue empty, reset runs or startSlideOut's
     * guard clears it; while true, addCard queues instead of showing.
     */
    private boolean animating;
    /**
     * Chooses INVISIBLE over VISIBLE when a slide-in starts; reset sets it back to false.
     */
    private boolean pendingHide;
    /**
     * Reassigned on every slide-in end, so reset removes only the most recently posted slide-out.
     */
    private Runnable slideOutTask;

    public LiveRecCardView(@NonNull Context context)
    {
        this(context, null);
    }

    public LiveRecCardView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Views are inflated before the animators are built because initAnimators measures cardView
     * and changes expandView's layout params.
     */
    public LiveRecCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
        initAnimators();
    }

    private void initAnimators()
    {
        // The card starts 280 dp, as converted by DensityUtil, to the left of its place and slides
        // in over 500 ms; the slide-out and the sweep use the same distance.
        slideInAnimator = ObjectAnimator.ofFloat(this, "translationX", -DensityUtil.dp2px(280), 0);
        slideInAnimator.setDuration(500);
        slideInAnimator.setInterpolator(new AccelerateInterpolator(2));
        slideInAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                setVisibility(pendingHide? INVISIBLE : VISIBLE);
            }

            private void startCardAnimations()
            {
                expandView.startAnimation(expandAnimation);
                sweepAnimator.start();
                fadeAnimator.start();
            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                // The slide-out starts 5000 ms after the slide-in ends, so with 500 ms slides each
                // card takes about 6 s, and the effects posted next run inside that window.
                postDelayed(slideOutTask = () -> startSlideOut(), 5000);
                // Posted rather than started here, so the effects begin on a later pass of the
                // message queue, after this callback returns.
                post(() -> startCardAnimations());
            }

            private void startSlideOut()
            {
                // When the queue or animator is missing it clears animating instead of sliding
                // out, so the view can take a new card.
                if (slideOutAnimator != null && queue != null) {
                    slideOutAnimator.start();
                } else {
                    animating = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {

            }
        });

        // Measured once here, so expandView's target width is fixed at construction and does not
        // follow later changes to the card's content.
        cardView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        final int cardWidth = cardView.getMeasuredWidth();
        expandView.getLayoutParams().width = 0;
        // grows the expand view from zero up to the measured card width
        expandAnimation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // The last frame switches to MATCH_PARENT instead of the measured pixel width, so
                // the view ends up filling its parent; with a 600 px card, at interpolated time
                // 0.5 the width is 300 px.
                if (interpolatedTime == 1) {
                    expandView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                } else {
                    expandView.getLayoutParams().width = (int) (cardWidth * interpolatedTime);
                }
                // Each frame's width change takes effect only after a new layout pass.
                expandView.requestLayout();
            }
        };
        expandAnimation.setDuration(1000);
        expandAnimation.setInterpolator(new LinearInterpolator());

        // Repeat count 1 with RESTART runs the sweep twice, from 0 to 280 dp each time, so it
        // lasts 2000 ms.
        sweepAnimator = ObjectAnimator.ofFloat(sweepView, "translationX", 0, DensityUtil.dp2px(280));
        sweepAnimator.setDuration(1000);
        sweepAnimator.setRepeatMode(ObjectAnimator.RESTART);
        sweepAnimator.setRepeatCount(1);
        sweepAnimator.setInterpolator(new LinearInterpolator());

        // Fades sweepView from opaque to transparent twice, in step with the sweep.
        fadeAnimator = ObjectAnimator.ofFloat(sweepView, "alpha", 1, 0);
        fadeAnimator.setDuration(1000);
        fadeAnimator.setRepeatMode(ObjectAnimator.RESTART);
        fadeAnimator.setRepeatCount(1);
        fadeAnimator.setInterpolator(new LinearInterpolator());

        slideOutAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, -DensityUtil.dp2px(280));
        slideOutAnimator.setDuration(500);
        slideOutAnimator.setInterpolator(new AccelerateInterpolator(2));
        slideOutAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {

            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                // The slide-out end is where every card hands over to the next queued card or
                // hides the view.
                showNextOrHide();
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {

            }
        });
    }

    /**
     * queue is non-null here because showCard is first reached through addCard, which creates it.
     */
    private void showNextOrHide()
    {
        if (!queue.isEmpty()) {
            showCard(queue.removeFirst());
        } else {
            setVisibility(INVISIBLE);
            animating = false;
        }
    }

    private void initViews()
    {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.live_recommend, this);
        cardView = view.findViewById(R.id.live_recommend_container);
        avatarView = view.findViewById(R.id.live_recommend_avatar);
        expandView = view.findViewById(R.id.live_recommend_expand);
        sweepView = view.findViewById(R.id.live_recommend_sweep);
    }

    private void dispatchClick(CardClickListener listener, View source)
    {
        if (listener != null && currentCard != null) {
            listener.onCardClick(currentCard);
        }
    }

    /**
     * A null card is skipped by going straight to the next queued one or hiding; a card from a
     * mystery user shows a fixed drawable instead of the user's avatar.
     */
    private void showCard(LiveRecommendCard card)
    {
        if (card == null) {
            showNextOrHide();
            return;
        }
        currentCard = card;
        if (currentCard.getLiveUser().isMystery()) {
            avatarView.setImageResource(R.drawable.icon_normal_show);
        } else {
            ImageLoader.loadAvatar(getContext(),
                    card.getLiveUser().getAvatar(),
                    R.drawable.pic_anchor, R.drawable.pic_anchor,
                    avatarView);
        }
        // Set before the slide-in starts so cards added during the animation are queued.
        animating = true;
        slideInAnimator.start();
    }

    /**
     * Keeps the queue object and only empties it, so addCard reuses it. The queue is emptied before
     * the animators are cancelled, so a cancelled slide-out shows no next card, and the slide-out
     * that a cancelled slide-in posts is removed after them.
     */
    public void reset() {
        currentCard = null;
        setVisibility(INVISIBLE);
        animating = false;
        pendingHide = false;
        if(queue!=null){
            queue.clear();
        }
        if(slideInAnimator!=null){
            slideInAnimator.cancel();
        }
        if(slideOutAnimator!=null){
            slideOutAnimator.cancel();
        }
        removeCallbacks(slideOutTask);

    }

    /**
     * While a card is animating, the new one waits at the tail; otherwise it is shown at once, and
     * a null card then only hides the view.
     */
    public void addCard(LiveRecommendCard card)
    {
        if (queue == null) {
            queue = new LinkedList<>();
        }
        if (animating) {
            queue.add(card);
        } else {
            showCard(card);
        }
    }

    /**
     * Replaces any click listener on this view; clicks pass the card on screen through
     * dispatchClick.
     */
    public void setOnViewClickListener(final CardClickListener clickListener){
        super.setOnClickListener(v -> this.dispatchClick(clickListener,v));
    }

    public interface CardClickListener{
        void onCardClick(LiveRecommendCard card);
    }

}
