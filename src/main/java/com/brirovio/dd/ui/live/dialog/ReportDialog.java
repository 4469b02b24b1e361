/*
 * Collects a report against one target id: the user picks one of five reason radio buttons, types
 * remarks, or does both, then submits through MiscViewModel.report with ReportType.user. The
 * submit button is re-checked whenever the checked reason or the remarks text changes, and is
 * enabled when either is present. A KeyboardHelper registered in onCreate makes a tap on the root
 * view hide the soft keyboard while it is shown, and onDestroyView unregisters it. The result
 * message is toasted and the dialog closes whether or not the report succeeded.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.data.model.ReportType;
import com.brirovio.dd.ui.dialogfix.FixedDialog;
import com.brirovio.dd.util.InputMethodUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.util.KeyboardHelper;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.vm.MiscViewModel;

public class ReportDialog extends BaseLiveDialog
{
    @BindView(R.id.violent_rb)
    RadioButton mViolentRb;
    @BindView(R.id.religion_rb)
    RadioButton mReligionRb;
    @BindView(R.id.pornographic_rb)
    RadioButton mPornographicRb;
    @BindView(R.id.abuse_rb)
    RadioButton mAbuseRb;
    @BindView(R.id.ads_rb)
    RadioButton mAdsRb;

    @BindView(R.id.reason_rg_report_dialog)
    RadioGroup mReasonRg;
    @BindView(R.id.mSubmitTv)
    AppCompatTextView mSubmitTv;


    @BindView(R.id.mRootView)
    View mRootView;

    /**
     * Id of the reported party from the tid argument; 0 when arguments are missing.
     */
    private long targetId;
    private MiscViewModel miscVm;
    private Unbinder unbinder;

    /**
     * Latest remarks text, null until the remarks field first changes.
     */
    private String remarks;
    private KeyboardHelper keyboardWatcher;
    /**
     * A single listener instance is reused each time the keyboard shows.
     */
    private View.OnClickListener rootClickListener = this::hideKeyboard;

    private void hideKeyboard(View view)
    {
        InputMethodUtil.hideSoftInput(getContext(), mRootView);
    }

    public static ReportDialog newInstance(long targetId)
    {
        Bundle args = new Bundle();
        args.putLong("tid", targetId);
        ReportDialog dialog = new ReportDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
        {
            targetId = args.getLong("tid");
        }
        miscVm = ViewModelProviders.of(this).get(MiscViewModel.class);
        keyboardWatcher = new KeyboardHelper();
        // Registered before any view exists, so these callbacks rely on mRootView being bound by
        // the time the keyboard appears.
        keyboardWatcher.register(getActivity(),
                new KeyboardHelper.KeyboardListener()
                {
                    @Override
                    public void onKeyboardShow(int height)
                    {
                        mRootView.setOnClickListener(rootClickListener);
                    }

                    @Override
                    public void onKeyboardHide()
                    {
                        // With the listener removed, taps on the root do nothing while the
                        // keyboard is hidden.
                        mRootView.setOnClickListener(null);
                    }
                });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        View view = View.inflate(getActivity(), R.layout.dialog_report, null);
        unbinder = ButterKnife.bind(this, view);
        FixedDialog dialog = createDialog(view, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Set after binding because mReasonRg is null until ButterKnife.bind runs.
        mReasonRg.setOnCheckedChangeListener((group, checkedId) -> onReasonChanged(group, checkedId));
        return dialog;
    }

    private void onReasonChanged(RadioGroup group, int checkedId)
    {
        updateSubmitState();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unregistering before unbind stops keyboard callbacks before mRootView becomes null.
        if (keyboardWatcher != null)
        {
            keyboardWatcher.unregister();
        }
        if (unbinder != null)
        {
            unbinder.unbind();
        }
    }

    @OnClick({R.id.mSubmitTv})
    void OnClick(View view)
    {
        switch (view.getId())
        {
            case R.id.mSubmitTv:
                submitReport();
                break;
        }
    }

    /**
     * Bound by id only; the remarks EditText has no field in this class.
     */
    @OnTextChanged(R.id.mRemarkEdt)
    void OnRemarksTextChanged(CharSequence text, int start, int before, int count)
    {
        remarks = text.toString();
        updateSubmitState();
    }

    /**
     * @see androidx.fragment.app.DialogFragment#show
     */
    @Override
    public void show(FragmentManager manager, String tag)
    {
        // Commits with state loss allowed so showing after the host saved its state does not
        // throw; an IllegalStateException still raised is logged and the dialog is not shown.
        try
        {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e)
        {
            LogUtil.e("ReportDialog",e.getLocalizedMessage());
            // ignore
        }
    }

    private String selectedReason()
    {
        // Maps the checked id back to that button's visible label; with nothing checked (-1) or an
        // unlisted id the reason stays null, so a remarks-only report sends a null reason.
        String reason = null;
        switch (mReasonRg.getCheckedRadioButtonId())
        {
            case R.id.violent_rb:
                reason = mViolentRb.getText().toString();
                break;
            case R.id.religion_rb:
                reason = mReligionRb.getText().toString();
                break;
            case R.id.pornographic_rb:
                reason = mPornographicRb.getText().toString();
                break;
            case R.id.abuse_rb:
                reason = mAbuseRb.getText().toString();
                break;
            case R.id.ads_rb:
                reason = mAdsRb.getText().toString();
                break;
        }
        return reason;
    }

    private void submitReport()
    {
        // Remarks may be null here if the field was never edited.
        miscVm.report(targetId,
                ReportType.user,
                selectedReason(),
                remarks
        ).observe(this, this::onReportResult);
    }

    private void onReportResult(ApiResult result)
    {
        if (result.isSuccess())
        {
            ToastUtil.show(result.getMessage());
        } else
        {
            ToastUtil.show(result.getMessage());
        }
        // Dismissed after either outcome, so a failed report must be reopened to try again.
        dismissAllowingStateLoss();
    }

    private void updateSubmitState()
    {
        // && binds tighter than ||, so it is enabled when a reason is checked or remarks are
        // non-empty: no reason with remarks "" gives false, no reason with "x" gives true.
        boolean enabled = mReasonRg.getCheckedRadioButtonId() != -1
                || remarks != null && !TextUtils.isEmpty(remarks);
        mSubmitTv.setEnabled(enabled);
    }
}
