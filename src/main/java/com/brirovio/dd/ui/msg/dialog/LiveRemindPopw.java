/*
 * Shows a top banner for one broadcast and removes it on watch, on close or after a timeout. The
 * timer starts in showAtLocation as a single Runnable on the main looper, so every dismissal path
 * can cancel it by reference; the dismiss listener removes it too, which covers dismissals that
 * bypass dismissSafely.
 */
package com.brirovio.dd.ui.msg.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brirovio.dd.R;
import com.brirovio.dd.data.im.payload.chat.ChatOfficalBrocasting;
import com.brirovio.dd.ui.UrlUtils;

/**
 * Banner dropped from the top of the current screen when an official broadcast says that someone
 * the user follows has gone live. Tapping "watch" enters that user's room; the banner closes by
 * itself after AUTO_DISMISS_MS.
 */
public class LiveRemindPopw extends PopupWindow {

    static final long AUTO_DISMISS_MS = 5000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One instance kept so removeCallbacks finds the exact Runnable that was posted.
     */
    private final Runnable dismissRunnable = this::dismissSafely;

    public LiveRemindPopw(FragmentActivity activity, ChatOfficalBrocasting broadcasting, long targetId) {
        super(View.inflate(activity, R.layout.popw_live_remind, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View root = getContentView();
        TextView contentTv = root.findViewById(R.id.live_remind_content_tv);
        contentTv.setText(broadcasting.getText());
        root.findViewById(R.id.live_remind_watch_tv).setOnClickListener(v -> {
            // Closes the banner, then opens the room of targetId, not an id read from the
            // broadcast.
            dismissSafely();
            UrlUtils.enterLiveRoom(activity, activity, targetId);
        });
        root.findViewById(R.id.live_remind_close_iv).setOnClickListener(v -> dismissSafely());
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        // Not focusable, so the screen below keeps input and the back key.
        setFocusable(false);
        setAnimationStyle(android.R.style.Animation_Toast);
        setOnDismissListener(() -> handler.removeCallbacks(dismissRunnable));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        handler.postDelayed(dismissRunnable, AUTO_DISMISS_MS);
    }

    private void dismissSafely() {
        handler.removeCallbacks(dismissRunnable);
        // Skips dismiss when the banner is already closed, e.g. on a second tap.
        if (isShowing()) {
            try {
                dismiss();
            } catch (IllegalArgumentException e) {
                // the window's activity is already gone
            }
        }
    }
}
