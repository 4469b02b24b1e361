/*
 * Centered dialog that cycles a candidate picture while a match runs, and can start the match
 * itself through an event. A Runnable on the main-thread handler swaps the picture every CYCLE_MS
 * from the avatars list, which onPkState replaces with each PkStateEvent's payloads. onStart
 * registers for events and starts the cycle, and onStop ends both, so the list is only refreshed
 * while the dialog is started.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.brirovio.dd.R;
import com.brirovio.dd.event.MatchStartEvent;
import com.brirovio.dd.event.PkStateEvent;
import com.brirovio.dd.event.LiveStopEvent;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.vm.PkViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * "Looking for an opponent": shown while a PK match is searched. Opened from the PK modes it starts
 * the search itself (a MatchStartEvent for the room); opened by the room, the search already runs.
 * Candidate avatars (PkStateEvent) cycle in the middle. Cancelling quits the search and tells the
 * room (LiveStopEvent), whose PK button offers the modes again. The room
 * closes this dialog when the PK begins.
 */
public class PkMatchDialog extends BaseLiveDialog {

    private static final String ARG_LIVE_ID = "liveId";
    private static final String ARG_RUNNING = "running";
    private static final String ARG_PUBLIC = "public";
    static final long CYCLE_MS = 300L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Entries are either drawable resource ids (Integer) or any other object, turned into a string
     * for the avatar loader.
     */
    private final List<Object> avatars = new ArrayList<>();
    private ImageView candidateIv;
    private int index;
    private long liveId;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (null != candidateIv && !avatars.isEmpty()) {
                // index keeps growing and the modulo wraps it: with three entries the steps show
                // 0, 1, 2, 0, and so on, a full round every 900 ms. A new list keeps the same
                // counter, so it starts at index modulo its own size.
                Object avatar = avatars.get(index++ % avatars.size());
                if (avatar instanceof Integer) {
                    candidateIv.setImageResource((Integer) avatar);
                } else {
                    ImageLoader.loadAvatar(requireContext(), String.valueOf(avatar), R.drawable.iv_avatar,
                            R.drawable.iv_avatar, candidateIv);
                }
            }
            // Reposted even while the list is empty, so the first candidates show within one step
            // of arriving, with no restart.
            handler.postDelayed(this, CYCLE_MS);
        }
    };

    /**
     * running: the room already started the search; isPublic: a random public match.
     */
    public static PkMatchDialog newInstance(long liveId, boolean running, boolean isPublic) {
        Bundle args = new Bundle();
        args.putLong(ARG_LIVE_ID, liveId);
        args.putBoolean(ARG_RUNNING, running);
        args.putBoolean(ARG_PUBLIC, isPublic);
        PkMatchDialog dialog = new PkMatchDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        liveId = null == args ? 0L : args.getLong(ARG_LIVE_ID);
        View view = View.inflate(requireContext(), R.layout.dialog_pk_match, null);
        candidateIv = view.findViewById(R.id.pk_match_candidate_iv);
        view.findViewById(R.id.pk_match_cancel_tv).setOnClickListener(v -> cancelMatch());
        // Only an explicit running = false starts the search here; without arguments nothing is
        // posted.
        if (null != args && !args.getBoolean(ARG_RUNNING)) {
            EventBus.getDefault().post(new MatchStartEvent(args.getBoolean(ARG_PUBLIC)));
        }
        return createDialog(view, false, R.style.customDialogTheme, DensityUtil.dp2px(300), Gravity.CENTER);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPkState(PkStateEvent event) {
        // Each event replaces the list instead of adding to it; null payloads leave it empty, and
        // the picture stays on the last one shown.
        avatars.clear();
        if (null != event.getPayloads()) {
            avatars.addAll(event.getPayloads());
        }
    }

    private void cancelMatch() {
        // There is no waiting for quitPk's answer: LiveStopEvent is posted and the dialog closes
        // at once.
        ViewModelProviders.of(this).get(PkViewModel.class).quitPk(liveId);
        EventBus.getDefault().post(new LiveStopEvent());
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        handler.post(cycle);
    }

    @Override
    public void onStop() {
        // The cycle stops before the dialog is stopped, so run never calls requireContext on a
        // detached fragment.
        handler.removeCallbacks(cycle);
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
