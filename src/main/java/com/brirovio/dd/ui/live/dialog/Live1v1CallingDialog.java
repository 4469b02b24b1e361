/*
 * Top sheet listing 1v1 calls offered to this user, with a countdown that a main-thread tick
 * redraws once a second while the dialog is started. Calls can arrive before the view exists:
 * updateCalling stores them in pending, and onCreateDialog adds the argument call and then every
 * pending call. The tick and the cancel button both remove entries and close the sheet when the
 * list is empty. onStart and onStop start and stop the tick, so the countdown is paused while the
 * sheet is not started.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Live1v1Calling;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.live.adapter.Live1v1CallingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Top sheet listing the 1v1 calls offered to this user, each with its running countdown. A call
 * is dropped when its end time passes or the user cancels it; tapping one enters the caller's
 * room. The sheet closes itself when no call is left. Further calls arriving while it is shown are
 * added through updateCalling.
 */
public class Live1v1CallingDialog extends BaseLiveDialog {

    private static final String ARG_CALLING = "calling";
    /**
     * Delay between countdown refreshes, in milliseconds.
     */
    static final long TICK_MS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Calls received before the adapter exists; emptied once they are replayed in onCreateDialog.
     */
    private final List<Live1v1Calling> pending = new ArrayList<>();
    private Live1v1CallingAdapter adapter;

    /**
     * Each run removes expired calls, closes the sheet if none remain, redraws only the time of
     * each row through the time payload, and schedules itself again one TICK_MS later.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (null == adapter) {
                return;
            }
            adapter.removeExpired();
            if (adapter.getData().isEmpty()) {
                dismissAllowingStateLoss();
                return;
            }
            adapter.notifyItemRangeChanged(0, adapter.getData().size(), Live1v1CallingAdapter.PAYLOAD_TIME);
            handler.postDelayed(this, TICK_MS);
        }
    };

    public static Live1v1CallingDialog newInstance(Live1v1Calling calling) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_CALLING, calling);
        Live1v1CallingDialog dialog = new Live1v1CallingDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Adds a call, or refreshes the end time of one from the same caller already listed.
     */
    public void updateCalling(Live1v1Calling calling) {
        // A null call is ignored.
        if (null == calling) {
            return;
        }
        if (null == adapter) {
            pending.add(calling);
            return;
        }
        List<Live1v1Calling> data = adapter.getData();
        // Calls are matched by caller uid, and only the first match is replaced. A call from a new
        // caller is added at the end; for example, a list of callers A and B receiving a new call
        // from B keeps A, B with B's entry replaced.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUid() == calling.getUid()) {
                adapter.setData(i, calling);
                return;
            }
        }
        adapter.addData(calling);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.dialog_1v1_calling, null);
        RecyclerView callingRv = view.findViewById(R.id.calling_rv);
        callingRv.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new Live1v1CallingAdapter();
        callingRv.setAdapter(adapter);
        adapter.setOnItemChildClickListener((a, v, position) -> onCallingClick(v, position));

        // The argument call is applied before the pending ones, so a pending call from the same
        // caller replaces it.
        Live1v1Calling first = null == getArguments() ? null : getArguments().getParcelable(ARG_CALLING);
        if (null != first) {
            updateCalling(first);
        }
        for (Live1v1Calling calling : pending) {
            updateCalling(calling);
        }
        pending.clear();
        // Full width and content height at the top of the screen with a transparent style; the
        // false flag is the opposite of the effect sheet's.
        return createDialog(view, false, R.style.DialogTransparent, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
    }

    private void onCallingClick(View v, int position) {
        // Guards against positions that are stale after a removal.
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        Live1v1Calling calling = adapter.getData().get(position);
        if (v.getId() == R.id.imgBtnCancel) {
            adapter.remove(position);
            if (adapter.getData().isEmpty()) {
                dismissAllowingStateLoss();
            }
        } else if (v.getId() == R.id.layoutCallingItem) {
            // The activity is read before dismissing and null-checked, then used to enter the
            // caller's room.
            FragmentActivity activity = getActivity();
            dismissAllowingStateLoss();
            if (null != activity) {
                UrlUtils.enterLiveRoom(activity, activity, calling.getUid());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Removing first ensures that a repeated onStart never leaves two tick chains running.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the countdown while the dialog is not started; the next onStart resumes it at
        // once.
        handler.removeCallbacks(tick);
    }
}
