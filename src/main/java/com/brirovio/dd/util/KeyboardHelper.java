package com.brirovio.dd.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard: after each layout it compares the visible
 * part of the window with the window height, and a gap over a quarter of the height counts as the
 * keyboard. The listener hears only changes (shown with its height, or hidden).
 */
public class KeyboardHelper {
    public interface KeyboardListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide();
    }

    private View rootView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean shown;

    /** Starts watching (replacing an earlier registration); nothing happens without an activity. */
    public void register(Activity activity, final KeyboardListener listener) {
        unregister();
        if (activity == null || listener == null) {
            return;
        }
        final View root = activity.getWindow().getDecorView();
        rootView = root;
        shown = false;
        layoutListener = () -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int height = root.getHeight();
            int keyboardHeight = height - visible.bottom;
            boolean nowShown = height > 0 && keyboardHeight > height / 4;
            if (nowShown != shown) {
                shown = nowShown;
                if (nowShown) {
                    listener.onKeyboardShow(keyboardHeight);
                } else {
                    listener.onKeyboardHide();
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void unregister() {
        if (rootView != null && layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        rootView = null;
        layoutListener = null;
    }
}
