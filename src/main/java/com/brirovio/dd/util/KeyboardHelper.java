package com.brirovio.dd.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a window for the soft keyboard: after each layout it compares the visible part of the
 * screen with the bottom of the window, and a gap over a quarter of the window height counts as
 * the keyboard. The listener hears only changes (shown with its height, or hidden).
 */
public class KeyboardHelper {
    public interface KeyboardListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide();
    }

    private View rootView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean shown;

    /** Starts watching the activity's window (replacing an earlier registration); nothing happens without an activity. */
    public void register(Activity activity, final KeyboardListener listener) {
        register(activity == null ? null : activity.getWindow().getDecorView(), listener);
    }

    /** Starts watching the window the view is (or will be) attached to, such as a dialog's own window. */
    public void register(View view, final KeyboardListener listener) {
        unregister();
        if (view == null || listener == null) {
            return;
        }
        rootView = view;
        shown = false;
        layoutListener = () -> {
            View root = view.getRootView();
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int[] location = new int[2];
            root.getLocationOnScreen(location);
            int height = root.getHeight();
            int keyboardHeight = location[1] + height - visible.bottom;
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
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void unregister() {
        if (rootView != null && layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        rootView = null;
        layoutListener = null;
    }
}
