/*
 * Builds a 320 dp wide confirmation dialog with a message and OK and cancel buttons, configured
 * through setters before it is shown. The cancelable flag travels in the arguments and is read in
 * onCreate. Every other setting lives in plain fields that onCreateDialog reads once. There it
 * inflates and binds the layout, applies the cancel rules, text defaults, colors and backgrounds,
 * and passes the dialog to initDialog. The message is shown as rich text through PubTextView when
 * a rich string is set, and as plain text otherwise; the line-spacing multiplier applies in both
 * cases.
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
import com.brirovio.dd.ui.widget.pub.PubTextView;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.LogUtil;

public class ConfirmDialog2 extends BaseLiveDialog {
    @BindView(R.id.tv_msg)
    PubTextView mMsgTv;
    @BindView(R.id.tv_ok)
    AppCompatTextView mOKTv;
    @BindView(R.id.tv_cancel)
    AppCompatTextView mCancelTv;

    private Unbinder unbinder;
    private boolean cancelable = true;
    private CharSequence message;

    /**
     * When non-empty, this takes precedence and the plain message is not shown.
     */
    private String richMessage;

    /**
     * Passed to setRichText together with the rich string; it stays 14 unless setRichMessage
     * supplies another value.
     */
    private int richMessageSize = 14;


    private View.OnClickListener cancelListener;
    private String cancelText;
    private int cancelTextColor;
    private int cancelBackground;

    private View.OnClickListener okListener;
    private CharSequence okText;
    private int okTextColor;
    private int okBackground;
    private boolean okVisible = true;
    private boolean cancelVisible = true;

    /**
     * Multiplies the message's line height, with no extra spacing added; 1.5 makes each line one
     * and a half times its normal height.
     */
    private float lineSpacingMultiplier = 1.5f;

    public static ConfirmDialog2 newInstance(boolean cancelable) {
        Bundle args = new Bundle();
        args.putBoolean("cancelable", cancelable);
        ConfirmDialog2 fragment = new ConfirmDialog2();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setCancelVisible(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
    }

    /**
     * Stores both values together; in onCreateDialog a non-empty rich string wins over any plain
     * message.
     */
    public void setRichMessage(String msg, int richMessageSize) {
        this.richMessage = msg;
        this.richMessageSize = richMessageSize;
    }

    /**
     * A String argument resolves to the String overload; both overloads write the same field, and
     * this one keeps a styled CharSequence as given.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
    }
    public void setMessage(String message) {
        this.message = message;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        this.lineSpacingMultiplier = multiplier;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

    /**
     * Accepts a CharSequence, so styled text can be given for the button.
     */
    public void setOkText(CharSequence okText) {
        this.okText = okText;
    }

    /**
     * Takes a drawable resource id; zero keeps the layout's own background.
     */
    public void setOkBackground(int okBackground) {
        this.okBackground = okBackground;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // getBoolean returns false when the key is absent, which makes the dialog
            // non-cancelable.
            cancelable = bundle.getBoolean("cancelable");
        }

    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.dialog_confirm_2, null);
        unbinder = ButterKnife.bind(this, contentView);
        FixedDialog dialog = new FixedDialog(getContext(), R.style.AppTheme_AlertDialog);
        dialog.setContentView(contentView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);

        if (!cancelable) {
            // Returning true for BACK consumes the key, so a non-cancelable dialog cannot be
            // closed with the back button.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }

        dialog.getWindow().setLayout(DensityUtil.dp2px(320), ViewGroup.LayoutParams.WRAP_CONTENT);

        // TextUtils.isEmpty accepts a CharSequence, so the same null-or-empty check works for
        // okText.
        if (TextUtils.isEmpty(okText)) {
            okText = getString(R.string.confirm1);
        }

        if (TextUtils.isEmpty(cancelText)) {
            cancelText = getString(R.string.cancel);
        }

        if (!TextUtils.isEmpty(richMessage)) {
            // Only the string and the size come from the setters; the other two arguments are
            // fixed here.
            mMsgTv.setRichText(0L, richMessage, 1, richMessageSize);
        } else {
            mMsgTv.setText(message);
        }
        mMsgTv.setLineSpacing(0, lineSpacingMultiplier);
        mOKTv.setText(okText);
        mCancelTv.setText(cancelText);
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
            // This logs under the same tag as ConfirmDialog, so filtering by that tag shows
            // failures from both dialogs.
            LogUtil.d("ConfirmDialog", e.getLocalizedMessage());
        }
    }
}
