/*
 * Builds a fixed-width confirmation dialog with a message and OK and cancel buttons. Their text,
 * listeners and visibility are set on the instance before it is shown. newInstance stores the
 * cancelable flag in the arguments and onCreate reads it back. onCreateDialog then inflates and
 * binds the layout, applies the cancel rules, text defaults and styling, and passes the dialog to
 * initDialog. Button clicks go straight to the caller's listeners; nothing in this class dismisses
 * the dialog on a click.
 */
package com.brirovio.dd.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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

import com.brirovio.dd.R;
import com.brirovio.dd.ui.dialogfix.FixedDialog;
import com.brirovio.dd.ui.live.dialog.BaseLiveDialog;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.LogUtil;

public class ConfirmDialog extends BaseLiveDialog {
    @BindView(R.id.tv_msg)
    AppCompatTextView mMsgTv;
    @BindView(R.id.tv_ok)
    AppCompatTextView mOKTv;
    @BindView(R.id.tv_cancel)
    AppCompatTextView mCancelTv;

    private Unbinder unbinder;
    /**
     * Stays true until onCreate copies the argument; with no arguments bundle it remains true.
     */
    private boolean cancelable = true;
    /**
     * The setters only store values, which take effect in onCreateDialog; a call made after the
     * dialog is built does not change what is shown.
     */
    private CharSequence message;

    private View.OnClickListener cancelListener;
    private String cancelText;
    /**
     * Zero means the layout's own styling is kept, because onCreateDialog applies colors and
     * backgrounds only when they are non-zero.
     */
    private int cancelTextColor;
    private int cancelBackground;

    private View.OnClickListener okListener;
    private String okText;
    private int okTextColor;
    private int okBackground;
    private boolean okVisible = true;
    private boolean cancelVisible = true;

    /**
     * The flag goes into the arguments so it survives fragment recreation; the fields set through
     * the setters are not in the arguments and return to their defaults on recreation.
     */
    public static ConfirmDialog newInstance(boolean cancelable) {
        Bundle args = new Bundle();
        args.putBoolean("cancelable", cancelable);
        ConfirmDialog fragment = new ConfirmDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setCancelVisible(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // getBoolean returns false when the key is absent, so a bundle without the key makes
            // the dialog non-cancelable.
            cancelable = bundle.getBoolean("cancelable");
        }

    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.dialog_confirm, null);
        unbinder = ButterKnife.bind(this, contentView);
        FixedDialog dialog = new FixedDialog(getContext(), R.style.AppTheme_AlertDialog);
        dialog.setContentView(contentView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        // Besides ignoring outside touches, a non-cancelable dialog consumes the back key: the
        // listener returns true for BACK, so the dialog's default back handling never sees it.
        if (!cancelable) {
            dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }

        // The width is 320 dp converted to pixels; the height wraps the content.
        dialog.getWindow().setLayout(DensityUtil.dp2px(320), ViewGroup.LayoutParams.WRAP_CONTENT);

        // Null or empty text falls back to a string resource. The default is written back into the
        // field, so a later onCreateDialog finds it already set.
        if (TextUtils.isEmpty(okText)) {
            okText = getString(R.string.confirm1);
        }

        if (TextUtils.isEmpty(cancelText)) {
            cancelText = getString(R.string.cancel);
        }

        mMsgTv.setText(message);
        mOKTv.setText(okText);
        mCancelTv.setText(cancelText);
        // A null listener means taps on the button do nothing.
        mOKTv.setOnClickListener(okListener);
        mOKTv.setVisibility(okVisible ? View.VISIBLE : View.GONE);
        mCancelTv.setOnClickListener(cancelListener);
        mCancelTv.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        if (0 != cancelBackground) {
            mCancelTv.setBackgroundResource(cancelBackground);
        }
        if (0 != okBackground) {
            mOKTv.setBackgroundResource(okBackground);
        }

        if (0 != cancelTextColor) {
            mCancelTv.setTextColor(cancelTextColor);
        }
        if (0 != okTextColor) {
            mOKTv.setTextColor(okTextColor);
        }
        initDialog(dialog);
        return dialog;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is null if onCreateDialog never ran.
        if (null != unbinder) unbinder.unbind();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtil.d("ConfirmDialog", e.getLocalizedMessage());
        }
    }
}
