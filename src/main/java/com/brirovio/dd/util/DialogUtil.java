package com.brirovio.dd.util;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/** Finds and closes the dialog fragments of a FragmentManager, allowing state loss. */
public final class DialogUtil {
    private DialogUtil() {
    }

    /** Closes every dialog fragment held by the manager. */
    public static void dismissAll(FragmentManager fm) {
        if (fm == null) {
            return;
        }
        List<Fragment> fragments = new ArrayList<>(fm.getFragments());
        for (Fragment fragment : fragments) {
            if (fragment instanceof DialogFragment) {
                dismiss((DialogFragment) fragment);
            }
        }
    }

    /** Closes the dialog fragment added under this tag, if any. */
    public static void dismissByTag(FragmentManager fm, String tag) {
        if (fm == null) {
            return;
        }
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            dismiss((DialogFragment) fragment);
        } else if (fragment != null && !fm.isDestroyed()) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** Whether the dialog fragment under this tag is added and its dialog is on screen. */
    public static boolean isDialogShowing(FragmentManager fm, String tag) {
        if (fm == null) {
            return false;
        }
        Fragment fragment = fm.findFragmentByTag(tag);
        if (!(fragment instanceof DialogFragment) || !fragment.isAdded()) {
            return false;
        }
        Dialog dialog = ((DialogFragment) fragment).getDialog();
        return dialog != null && dialog.isShowing();
    }

    private static void dismiss(DialogFragment dialogFragment) {
        if (dialogFragment.isAdded()) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }
}
