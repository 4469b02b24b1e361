/*
 * Bottom sheet that shows the viewer count and total income for one live session. onCreate reads
 * the session id from the arguments and gets a LiveViewModel scoped to this fragment.
 * onCreateDialog binds the views before subscribing to the view model's data for that id, so
 * results have views to write into. On success both numbers are formatted into the text views; on
 * failure the result's message is shown as a toast.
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
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.data.model.SecretLiveData;
import com.brirovio.dd.ui.dialogfix.FixedDialog;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.NumberFormatUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.LiveViewModel;

import org.greenrobot.eventbus.EventBus;

public class SecretLiveDataDialog extends BaseLiveDialog {

    @BindView(R.id.viewer_tv)
    AppCompatTextView mViewerTv;

    @BindView(R.id.income_tv)
    AppCompatTextView mIncomeTv;

    private Unbinder unbinder;

    private long liveId;

    private LiveViewModel viewModel;

    public static SecretLiveDataDialog newInstance(long liveId) {
        Bundle args = new Bundle();
        args.putLong("liveId", liveId);
        SecretLiveDataDialog fragment = new SecretLiveDataDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void observeData() {
        // This fragment is the lifecycle owner, so delivery follows the fragment's lifecycle.
        viewModel.getSecretLiveData(liveId).observe(this, this::handleResult);
    }

    private void handleResult(ApiResult result) {
        if (result.isSuccess()) {
            // The payload is cast to SecretLiveData, and the audience count and total amount each
            // go through NumberFormatUtil.format before display.
            SecretLiveData data = (SecretLiveData) result.getData();
            mViewerTv.setText(NumberFormatUtil.format(data.getLiveAudiences()));
            mIncomeTv.setText(NumberFormatUtil.format(data.getLiveTotalAmount()));
        } else {
            ToastUtil.show(result.getMessage());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLong returns 0 when the key is absent.
        liveId = getArguments().getLong("liveId");
        viewModel = ViewModelProviders.of(this).get(LiveViewModel.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.dialog_secret_live_data, null);
        unbinder = ButterKnife.bind(this, view);
        FixedDialog dialog = createDialog(view, true, R.style.BottomDialogStyle, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Must follow binding, because handleResult writes into mViewerTv and mIncomeTv, which
        // stay null until ButterKnife.bind runs.
        observeData();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction t = manager.beginTransaction();
            t.add(this, tag);
            t.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // A failed show is logged at debug level and otherwise ignored.
            LogUtil.d(getClass().getName(), e.getLocalizedMessage());
        }
    }

}
