package com.brirovio.dd.ui.live.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.dialogfix.FixedDialog;
import com.brirovio.dd.util.LogUtil;

/**
 * Base of the live-room dialogs. Subclasses inflate their content in onCreateDialog and hand it
 * to one of the createDialog builders, which wrap it in a FixedDialog of the given theme, size and
 * gravity. show() commits with state loss allowed, so a dialog opened while the activity is
 * saving its state is still shown instead of throwing.
 */
public class BaseLiveDialog extends AppCompatDialogFragment {

    private static final String TAG = "BaseLiveDialog";

    /**
     * Bottom sheet: full width, the given height, the default bottom dialog theme.
     */
    protected FixedDialog createDialog(View contentView, int height) {
        return createDialog(contentView, R.style.BaseBottomDialog, height, Gravity.BOTTOM);
    }

    /**
     * Full width, the given height and gravity, cancelable.
     */
    protected FixedDialog createDialog(View contentView, @StyleRes int style, int height, int gravity) {
        return createDialog(contentView, true, style, ViewGroup.LayoutParams.MATCH_PARENT, height, gravity);
    }

    /**
     * The given width, height wraps the content.
     */
    protected FixedDialog createDialog(View contentView, boolean cancelable, @StyleRes int style, int width, int gravity) {
        return createDialog(contentView, cancelable, style, width, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }

    /**
     * The full form: cancelable applies to the back key and to touches outside alike.
     */
    protected FixedDialog createDialog(View contentView, boolean cancelable, @StyleRes int style, int width,
                                       int height, int gravity) {
        FixedDialog dialog = new FixedDialog(requireContext(), style);
        dialog.setContentView(contentView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
        initDialog(dialog);
        Window window = dialog.getWindow();
        if (null != window) {
            window.setLayout(width, height);
            window.setGravity(gravity);
        }
        return dialog;
    }

    /**
     * Window settings every live dialog shares: a transparent window background (the content
     * draws its own), no title, and the keyboard resizing the window instead of covering it.
     */
    protected void initDialog(FixedDialog dialog) {
        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "show: " + e.getMessage());
        }
    }

    /**
     * Shows unless a dialog with the same tag (the class name) is already attached.
     */
    public void showSafely(@NonNull FragmentManager manager) {
        String tag = getClass().getName();
        if (isAdded() || null != manager.findFragmentByTag(tag)) {
            return;
        }
        show(manager, tag);
    }

    @Override
    public void dismiss() {
        // A dismiss after onSaveInstanceState would throw; the state is not worth keeping here.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (null == getFragmentManager()) {
            return;
        }
        super.dismissAllowingStateLoss();
    }
}
