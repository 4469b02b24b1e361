/*
 * Asks the user to deal with an insufficient diamond balance, using recharge and cancel actions
 * supplied by the caller. The setters only store text and listeners, and onCreateDialog applies
 * them once, so they must be set before the dialog is shown. Null or empty texts leave the
 * layout's own wording in place. show adds the fragment and commits immediately.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.brirovio.dd.R;
import com.brirovio.dd.ui.dialogfix.FixedDialog;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.LogUtil;

public class DiamondInsufficientDialog extends BaseLiveDialog{
    /**
     * Either listener may be null, and tapping that view then does nothing.
     */
    private View.OnClickListener rechargeListener;
    private View.OnClickListener cancelListener;
    private String contentText;
    private String rechargeText;

    @BindView(R.id.rechargeTv)
    AppCompatTextView mRechargeTv;
    @BindView(R.id.diamondCancelTv)
    AppCompatTextView mCancelTv;
    @BindView(R.id.tv_content)
    AppCompatTextView mTvContent;

    private Unbinder unbinder;
    public DiamondInsufficientDialog() { }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setRechargeListener(View.OnClickListener rechargeListener) {
        this.rechargeListener = rechargeListener;
    }

    public void setRechargeText(String rechargeText) {
        this.rechargeText = rechargeText;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_live_gift_recharge, null);
        unbinder = ButterKnife.bind(this, view);
        FixedDialog dialog = createDialog(view, false, R.style.customDialogTheme, DensityUtil.dp2px(300), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Listeners are attached here rather than in the bindings, so setter calls made after the
        // dialog is created do not reach the views.
        mRechargeTv.setOnClickListener(rechargeListener);
        mCancelTv.setOnClickListener(cancelListener);
        if(! TextUtils.isEmpty(contentText)){
            mTvContent.setText(contentText);
        }
        if (! TextUtils.isEmpty(rechargeText)){
            mRechargeTv.setText(rechargeText);
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // commitNowAllowingStateLoss runs the transaction before returning, so isAdded is
            // already true when show returns. Callers such as ChatUnlockDialog rely on this to
            // avoid adding the dialog twice. A failure is logged rather than thrown.
            transaction.commitNowAllowingStateLoss();
        }catch (IllegalStateException e){
            LogUtil.e("DiamondInsufficientDialog", e.getLocalizedMessage());
        }
    }
}
