/*
 * Shows a centred confirm-or-cancel dialog whose two buttons run listeners supplied by the caller.
 * Callers must set both listeners before the dialog is created, because onCreateDialog copies
 * whatever is stored at that moment onto the buttons; a null listener leaves that button with no
 * click action. show adds the fragment with commitAllowingStateLoss, so it can still be shown
 * after state has been saved.
 */
package com.brirovio.dd.ui.live.dialog;

import com.brirovio.dd.R;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirovio.dd.ui.dialogfix.FixedDialog;
import com.brirovio.dd.util.DensityUtil;

public class SecretLiveChangeConfirmDialog extends BaseLiveDialog {

    @BindView(R.id.oktv)
    AppCompatTextView mOKTv;

    @BindView(R.id.cancel_tv)
    AppCompatTextView mCancelTv;

    private View.OnClickListener okListener;

    private View.OnClickListener cancelListener;

    private Unbinder unbinder;

    public static SecretLiveChangeConfirmDialog newInstance() {
        Bundle args = new Bundle();
        SecretLiveChangeConfirmDialog fragment = new SecretLiveChangeConfirmDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_secret_live_change_confirm, null);
        unbinder = ButterKnife.bind(this, view);
        FixedDialog dialog = createDialog(view, false, R.style.CenterDialogStyle, DensityUtil.dp2px(311), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mOKTv.setOnClickListener(okListener);
        mCancelTv.setOnClickListener(cancelListener);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null if onCreateDialog never ran, so the guard avoids a
        // NullPointerException during teardown.
        if (unbinder != null)
            unbinder.unbind();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction t = manager.beginTransaction();
            t.add(this, tag);
            t.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // A failed show is only printed, so the caller gets neither a dialog nor an error.
            e.printStackTrace();
        }
    }
}
