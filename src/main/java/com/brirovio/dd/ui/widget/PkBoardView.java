/*
 * Binds the two PK players to avatars, score texts and a split bar, and runs a one-second
 * countdown loop posted on the view itself. setUsers stores both players and recomputes the
 * scores. startCountdown, setResult and setRush each set a new end time and restart the same tick
 * runnable, so only one loop runs at a time. The rush notice is hidden by a second posted
 * runnable. release removes both pending runnables and clears the three listeners.
 */
package com.brirovio.dd.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirovio.dd.R;
import com.brirovio.dd.data.im.payload.pk.PkCountdown;
import com.brirovio.dd.data.im.payload.pk.PkResult;
import com.brirovio.dd.data.im.payload.pk.PkUser;
import com.brirovio.dd.loader.ImageLoader;

import java.util.Locale;

/**
 * The PK score board over the two videos: both hosts with their scores and a bar splitting the
 * total, the time left, the result when the PK is decided, a follow button for the opponent and
 * the final-rush notice. Taps on a host go to the PK-user listener, on the opponent's follow
 * button to the follow listener.
 */
public class PkBoardView extends FrameLayout {

    /**
     * Interval of the countdown loop; the text shows whole seconds, so one update per second is
     * enough.
     */
    static final long TICK_MS = 1000L;

    public interface OnFollowClickListener {
        void onFollowClick(long opponentId);
    }

    public interface OnUserClickListener {
        void onUserClick(long uid, boolean mystery);
    }

    private final ImageView selfAvatarIv;
    private final ImageView opponentAvatarIv;
    private final TextView selfScoreTv;
    private final TextView opponentScoreTv;
    private final ProgressBar scorePbr;
    private final TextView countdownTv;
    private final ImageView resultIv;
    private final View followIv;
    private final TextView rushTv;

    private PkUser self;
    private PkUser opponent;
    private long endTime;
    private OnFollowClickListener onFollowClickListener;
    private OnUserClickListener onContributorClickListener;
    private OnUserClickListener onPkUserClickListener;
    /**
     * Both runnables are kept as fields so that removeCallbacks gets the same instance that was
     * posted; a new lambda would not match, and the old callback would keep running.
     */
    private final Runnable tick = this::updateCountdown;
    private final Runnable hideRush = () -> setRushVisible(false);

    public PkBoardView(@NonNull Context context) {
        this(context, null);
    }

    public PkBoardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkBoardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_pk_board, this);
        selfAvatarIv = findViewById(R.id.pk_board_self_avatar_iv);
        opponentAvatarIv = findViewById(R.id.pk_board_opponent_avatar_iv);
        selfScoreTv = findViewById(R.id.pk_board_self_score_tv);
        opponentScoreTv = findViewById(R.id.pk_board_opponent_score_tv);
        scorePbr = findViewById(R.id.pk_board_score_pbr);
        countdownTv = findViewById(R.id.pk_board_countdown_tv);
        resultIv = findViewById(R.id.pk_board_result_iv);
        followIv = findViewById(R.id.pk_board_follow_iv);
        rushTv = findViewById(R.id.pk_board_rush_tv);

        // The lambdas read the fields at tap time, so listeners and players set after construction
        // are used; a tap does nothing until both are set.
        selfAvatarIv.setOnClickListener(v -> userClick(onPkUserClickListener, self));
        opponentAvatarIv.setOnClickListener(v -> userClick(onPkUserClickListener, opponent));
        selfScoreTv.setOnClickListener(v -> userClick(onContributorClickListener, self));
        opponentScoreTv.setOnClickListener(v -> userClick(onContributorClickListener, opponent));
        followIv.setOnClickListener(v -> {
            if (null != onFollowClickListener && null != opponent) {
                onFollowClickListener.onFollowClick(opponent.getId());
            }
        });
    }

    /**
     * The mystery flag passed on from here is always false.
     */
    private void userClick(@Nullable OnUserClickListener listener, @Nullable PkUser user) {
        if (null != listener && null != user) {
            listener.onUserClick(user.getId(), false);
        }
    }

    public void setOnFollowClickListener(OnFollowClickListener listener) {
        this.onFollowClickListener = listener;
    }

    /**
     * A tap on a host's score: the ranking of who gave to that host.
     */
    public void setOnContributorClickListener(OnUserClickListener listener) {
        this.onContributorClickListener = listener;
    }

    public void setOnPkUserClickListener(OnUserClickListener listener) {
        this.onPkUserClickListener = listener;
    }

    public void setUsers(PkUser self, PkUser opponent) {
        this.self = self;
        this.opponent = opponent;
        // A null player keeps whatever avatar image was there before; its score counts as 0 below.
        if (null != self) {
            ImageLoader.loadAvatar(getContext(), self.getAvatar(), R.drawable.iv_avatar, R.drawable.iv_avatar, selfAvatarIv);
        }
        if (null != opponent) {
            ImageLoader.loadAvatar(getContext(), opponent.getAvatar(), R.drawable.iv_avatar, R.drawable.iv_avatar, opponentAvatarIv);
        }
        updateScores();
    }

    private void updateScores() {
        long selfScore = null == self ? 0 : self.getScore();
        long opponentScore = null == opponent ? 0 : opponent.getScore();
        selfScoreTv.setText(String.valueOf(selfScore));
        opponentScoreTv.setText(String.valueOf(opponentScore));
        // The bar runs from 0 to 1000 by the self share of the total. For 300 against 100 it is
        // 300 * 1000 / 400 = 750. With no points at all it sits in the middle at 500, which also
        // avoids dividing by zero.
        long total = selfScore + opponentScore;
        scorePbr.setMax(1000);
        scorePbr.setProgress(total == 0 ? 500 : (int) (selfScore * 1000 / total));
    }

    /**
     * Whether the viewer already follows the opponent; the follow button shows only if not.
     */
    public void setOpponentRelation(boolean following) {
        followIv.setVisibility(following ? View.GONE : View.VISIBLE);
    }

    /**
     * A new PK: no result, no rush notice.
     */
    public void startPk() {
        resultIv.setVisibility(View.GONE);
        setRushVisible(false);
        updateScores();
    }

    /**
     * The PK runs for countdown more seconds.
     */
    public void startCountdown(long countdown) {
        resultIv.setVisibility(View.GONE);
        // The end is kept as wall-clock milliseconds, so a countdown of 90 becomes now + 90000,
        // and each tick derives the remaining time from it.
        endTime = System.currentTimeMillis() + countdown * 1000;
        // Removing a pending tick before the immediate update keeps a single loop alive; otherwise
        // each restart would add another one-second chain.
        removeCallbacks(tick);
        updateCountdown();
    }

    private void updateCountdown() {
        long left = Math.max(0, endTime - System.currentTimeMillis());
        // Rounding up shows 00:01 for anything from 1 to 1000 ms left, and 00:00 only when the
        // time is over. For example, 61500 ms gives 62 seconds, shown as 01:02.
        long seconds = (left + 999) / 1000;
        countdownTv.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        // The loop ends once no time is left, leaving the text at 00:00.
        if (left > 0) {
            postDelayed(tick, TICK_MS);
        }
    }

    /**
     * The decided PK: the result badge, and the countdown of the punishment time that follows.
     */
    public void setResult(PkResult pkResult) {
        // A missing result or result value leaves the board untouched.
        if (null == pkResult || null == pkResult.getResult()) {
            return;
        }
        switch (pkResult.getResult()) {
            case WIN:
                resultIv.setImageResource(R.drawable.ic_pk_result_win);
                break;
            case LOSE:
                resultIv.setImageResource(R.drawable.ic_pk_result_lose);
                break;
            case DRAW:
                resultIv.setImageResource(R.drawable.ic_pk_result_draw);
                break;
            // Any other result value hides the badge and returns before the clock is touched, so
            // the running countdown goes on.
            default:
                resultIv.setVisibility(View.GONE);
                return;
        }
        resultIv.setVisibility(View.VISIBLE);
        setRushVisible(false);
        // After a result, the same clock counts down the result's countdown in seconds, restarted
        // the same way as in startCountdown.
        endTime = System.currentTimeMillis() + pkResult.getCountdown() * 1000;
        removeCallbacks(tick);
        updateCountdown();
    }

    /**
     * The final rush: a notice for its duration, and the clock set to its countdown.
     */
    public void setRush(PkCountdown countdown) {
        if (null == countdown) {
            return;
        }
        rushTv.setText(getContext().getString(R.string.pk_rush_times, countdown.getTimes()));
        setRushVisible(true);
        // The earlier hide is cancelled so that a new rush is shown for its full duration instead
        // of being hidden by the previous timer.
        removeCallbacks(hideRush);
        postDelayed(hideRush, countdown.getCountdown() * 1000);
        // The notice and the clock use the same number of seconds, so they end together;
        // startCountdown also hides the result badge.
        startCountdown(countdown.getCountdown());
    }

    private void setRushVisible(boolean visible) {
        rushTv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void release() {
        // Both runnables are posted on this view, so removing them stops the countdown loop and
        // the pending hide.
        removeCallbacks(tick);
        removeCallbacks(hideRush);
        onFollowClickListener = null;
        onContributorClickListener = null;
        onPkUserClickListener = null;
    }
}
