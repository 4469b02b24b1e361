package com.brirovio.dd.ui.dialogfix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.brirovio.dd.util.LogUtil;

/**
 * A Dialog that survives its activity going away: show is skipped while the owning activity is
 * finishing or destroyed (no BadTokenException), and dismiss of a dialog whose window is already
 * gone is a no-op (no "not attached to window manager" crash).
 */
public class FixedDialog extends Dialog {
    private static final String TAG = "FixedDialog";

    public FixedDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        Activity activity = ownerActivity();
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    private Activity ownerActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
