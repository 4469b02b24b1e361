/*
 * Shows the confirmation layout as an embedded fragment instead of a dialog. getLayoutId,
 * initData, loadData and initView override BaseFragment hooks. initView binds the three views and
 * applies the stored message, button text, OK listener, visibility and styling. Button clicks go
 * straight to the listeners; nothing here removes the fragment. onDestroyView releases the
 * binding.
 */
package com.brirovio.dd.ui.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.base.BaseFragment;

/**
 * The confirm layout embedded as a plain fragment. Values are applied once in initView, so the
 * setters must run before the view is created.
 */
public class ConfirmFragment extends BaseFragment {
    @BindView(R.id.tv_msg)
    AppCompatTextView mMsgTv;
    @BindView(R.id.tv_ok)
    AppCompatTextView mOKTv;
    @BindView(R.id.tv_cancel)
    AppCompatTextView mCancelTv;

    private Unbinder unbinder;
    private String message;

    private View.OnClickListener cancelListener;
    private String cancelText;
    private int cancelTextColor;
    private int cancelBackground;

    private View.OnClickListener okListener;
    private String okText;
    private int okTextColor;
    private int okBackground;
    private boolean okVisible = true;
    private boolean cancelVisible = true;

    public static ConfirmFragment newInstance(boolean cancelable) {
        Bundle args = new Bundle();
        args.putBoolean("cancelable", cancelable);
        ConfirmFragment fragment = new ConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (null != bundle) {
            bundle.getBoolean("cancelable");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_confirm;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);

        // Null or empty text falls back to a string resource, which is written back into the
        // field.
        if (TextUtils.isEmpty(okText)) {
            okText = getString(R.string.confirm1);
        }

        if (TextUtils.isEmpty(cancelText)) {
            cancelText = getString(R.string.cancel);
        }

        // A null message leaves the text view empty.
        mMsgTv.setText(message);
        mOKTv.setText(okText);
        mCancelTv.setText(cancelText);
        mOKTv.setOnClickListener(okListener);
        mOKTv.setVisibility(okVisible ? View.VISIBLE : View.GONE);
        mCancelTv.setOnClickListener(cancelListener);
        mCancelTv.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        // Zero keeps the layout's own background or color; only non-zero values are applied.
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
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is null if initView never ran.
        if (null != unbinder) unbinder.unbind();
    }

    /**
     * No setter changes cancelText, so the cancel button shows the default cancel string.
     */
    public void setCancelVisible(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }
}
