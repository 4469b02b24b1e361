package com.brirovio.dd.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brirovio.dd.MainApplication;

/**
 * Status bar and system bars: colour, icon mode, the navigation bar, and fitting views under a
 * transparent status bar (top padding, top margin or a placeholder view of the bar's height).
 * Fitting is applied once per view: the original padding/margin is kept in a view tag, so a
 * second call does not add the height twice.
 */
public final class StatusBarUtil {
    private static final int TAG_ORIGINAL = 0x7f_ff_00_01;

    private StatusBarUtil() {
    }

    /** Height of the status bar in pixels (0 when the system has no such dimension). */
    public static int getStatusBarHeight() {
        MainApplication app = MainApplication.getInstance();
        Resources resources = app != null ? app.getResources() : Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id == 0) {
            id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
            return id == 0 ? 0 : Resources.getSystem().getDimensionPixelSize(id);
        }
        return resources.getDimensionPixelSize(id);
    }

    /** Content is drawn behind a fully transparent status bar. */
    public static void setTransparent(Activity activity) {
        setStatusBarColor(activity, Color.TRANSPARENT);
    }

    /** Sets the status bar colour and lets the layout extend under the bar. */
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);
    }

    /** Light mode: dark status bar icons for a light background; false gives light icons. */
    public static void setLightMode(Activity activity, boolean light) {
        if (activity != null) {
            setLightMode(activity.getWindow(), light);
        }
    }

    public static void setLightMode(Window window, boolean light) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Hides (immersive, swipe to peek) or shows the navigation bar. */
    public static void setNavigationBarVisible(Activity activity, boolean visible) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        int hide = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (visible) {
            flags &= ~hide;
        } else {
            flags |= hide;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Adds the status bar height to the view's top padding (and to a fixed height). */
    public static void fitStatusBar(Context context, View view) {
        if (view == null) {
            return;
        }
        int barHeight = getStatusBarHeight();
        int[] original = original(view, new int[]{view.getPaddingTop(), layoutHeight(view)});
        view.setPadding(view.getPaddingLeft(), original[0] + barHeight, view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && original[1] > 0) {
            lp.height = original[1] + barHeight;
            view.setLayoutParams(lp);
        }
    }

    /** Adds the status bar height to the view's top margin. */
    public static void setMarginTop(Context context, View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int[] original = original(view, new int[]{lp.topMargin});
        lp.topMargin = original[0] + getStatusBarHeight();
        view.setLayoutParams(lp);
    }

    /** Makes a placeholder view exactly as tall as the status bar. */
    public static void setStatusBarView(Context context, View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        } else {
            lp.height = getStatusBarHeight();
        }
        view.setLayoutParams(lp);
    }

    private static int layoutHeight(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        return lp == null ? 0 : lp.height;
    }

    private static int[] original(View view, int[] current) {
        Object tag = view.getTag(TAG_ORIGINAL);
        if (tag instanceof int[]) {
            return (int[]) tag;
        }
        view.setTag(TAG_ORIGINAL, current);
        return current;
    }
}
