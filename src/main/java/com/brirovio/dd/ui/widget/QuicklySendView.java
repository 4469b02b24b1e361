/*
 * Shows a gift icon with a ring that empties over SHOW_MS. Each tap counts one more send, updates
 * the combo text, and restarts both the ring and the dismiss timer. The listener passed to show is
 * held until dismiss, which hides the view, resets the ring, clears the listener and reports
 * onDismiss. The showing flag is set by the owner through setShowing; this class only clears it,
 * on dismiss.
 */
package com.brirovio.dd.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirovio.dd.R;
import com.brirovio.dd.loader.ImageLoader;

import java.util.Locale;

/**
 * The round "send again" button that appears after a gift was picked: each tap sends one more of
 * that gift and counts the combo shown on the button. It disappears SHOW_MS after the last tap.
 */
public class QuicklySendView extends FrameLayout {

    static final long SHOW_MS = 5000L;

    public interface OnSendListener {
        void onSend(long count);

        void onShow();

        void onDismiss();
    }

    private final ImageView giftIv;
    private final TextView comboTv;
    private final PkInviteProgressView progressView;
    private OnSendListener listener;
    private boolean showing;
    private long combo;
    private final Runnable dismissRunnable = this::dismiss;

    public QuicklySendView(@NonNull Context context) {
        this(context, null);
    }

    public QuicklySendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuicklySendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_quickly_send, this);
        giftIv = findViewById(R.id.quickly_send_gift_iv);
        comboTv = findViewById(R.id.quickly_send_combo_tv);
        progressView = findViewById(R.id.quickly_send_progress);
        progressView.setInterval(SHOW_MS);
        // INVISIBLE rather than GONE keeps the button's space in the layout while it is hidden.
        setVisibility(View.INVISIBLE);
        setOnClickListener(v -> send());
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show(String iconUrl, OnSendListener listener) {
        this.listener = listener;
        combo = 0;
        comboTv.setVisibility(View.GONE);
        ImageLoader.load(getContext(), iconUrl, giftIv);
        setVisibility(View.VISIBLE);
        restartTimer();
        if (null != listener) {
            listener.onShow();
        }
    }

    private void send() {
        // The listener is null before show and after dismiss, so a tap at those times sends
        // nothing.
        if (null == listener) {
            return;
        }
        combo++;
        comboTv.setVisibility(View.VISIBLE);
        comboTv.setText(String.format(Locale.US, "x%d", combo));
        restartTimer();
        // Each tap reports a single gift; the running total appears only in the combo text, as x1,
        // x2, x3 and so on.
        listener.onSend(1);
    }

    /**
     * A send failed: the combo starts over.
     */
    public void resetSend() {
        combo = 0;
        comboTv.setVisibility(View.GONE);
    }

    private void restartTimer() {
        removeCallbacks(dismissRunnable);
        postDelayed(dismissRunnable, SHOW_MS);
        // Started in reverse, the ring empties over the same SHOW_MS as the dismiss timer, because
        // the constructor set its interval to that value.
        progressView.start(true);
    }

    public void dismiss() {
        removeCallbacks(dismissRunnable);
        progressView.reset();
        // Reading the old state before resetting it keeps a repeated dismiss silent, since by then
        // the view is invisible and the flag is false.
        boolean wasShowing = showing || getVisibility() == View.VISIBLE;
        showing = false;
        setVisibility(View.INVISIBLE);
        // The listener is cleared before it is called, so a show called from inside onDismiss
        // keeps its new listener.
        OnSendListener l = listener;
        listener = null;
        if (wasShowing && null != l) {
            l.onDismiss();
        }
    }
}
