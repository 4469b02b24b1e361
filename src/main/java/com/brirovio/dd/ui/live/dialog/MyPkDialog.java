/*
 * Bottom dialog showing the current user's PK statistics for one live session, with entries into
 * rules, records, invitation and matching. onCreate stores the context, reads the "live_id"
 * argument and creates a PkViewModel scoped to this fragment. onCreateDialog then binds the views
 * and starts observing the PK data for that live id and the logged-in user's uid. A successful
 * result fills the rate, times and wins texts; a failed one shows its message as a toast.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.data.model.PkData;
import com.brirovio.dd.data.model.PkGrade;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.vm.PkViewModel;

public class MyPkDialog extends BaseLiveDialog {

    @BindView(R.id.rate_tv)
    AppCompatTextView mRateTv;

    @BindView(R.id.times_tv)
    AppCompatTextView mTimesTv;

    @BindView(R.id.wins_tv)
    AppCompatTextView mWinsTv;

    @BindView(R.id.avatar_iv)
    AppCompatImageView mAvatarIv;

    @BindView(R.id.username_tv)
    AppCompatTextView mUsernameTv;

    private Context context;

    /**
     * Read from the "live_id" argument; Bundle.getLong gives 0 when the key is absent.
     */
    private long liveId;

    private PkViewModel pkViewModel;
    private Unbinder unbinder;


    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtil.e("PkDialog", e.getLocalizedMessage());
        }
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog( @Nullable Bundle savedInstanceState) {
        // Uses the context saved in onCreate, which runs before onCreateDialog.
        View contentView = View.inflate(context, R.layout.dialog_my_pk, null);
        unbinder = ButterKnife.bind(this, contentView);
        Dialog dialog = createDialog(contentView, R.style.DialogTransparent, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        initViews();
        loadPkData();
        return dialog;
    }

    private void initViews() {

    }

    private void initData() {
        this.context = getContext();
        Bundle bundle = getArguments();
        this.liveId = bundle.getLong("live_id");
        // Scoped to this dialog rather than the activity, so the view model and its data go away
        // with the dialog.
        this.pkViewModel = ViewModelProviders.of(this).get(PkViewModel.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void loadPkData() {
        // Needs a logged-in user, since the uid is taken from UserManager's current user.
        long uid = UserManager.getInstance().getUser().getUid();
        pkViewModel.getPkData(liveId, uid)
                .observe(this, this::onPkDataLoaded);
    }

    private void onPkDataLoaded(ApiResult result) {
        if (result.isSuccess()) {
            bindSelfGrade(result);
        } else {
            ToastUtil.show(result.getMessage());
        }
    }

    private void bindSelfGrade(ApiResult<PkData> result) {

        PkGrade grade = result.getData().getSelfGrade();
        long times = grade.getTimes();
        long wins = grade.getWins();
        int rate;
        // A count of zero or less shows 0%, 0 and 0, and avoids dividing by zero.
        if (times <= 0) {
            rate = 0;
            times = 0;
            wins = 0;
        } else {
            // Integer division truncates: 7 wins in 9 times gives 700 / 9 = 77, shown as 77%. The
            // multiplication by 100 happens in long before the cast to int.
            rate = (int) (wins * 100 / times);
        }
        mRateTv.setText(String.valueOf(rate) + "%");
        mTimesTv.setText(String.valueOf(times));
        mWinsTv.setText(String.valueOf(wins));
    }


    @OnClick({R.id.pk_record_ll, R.id.pk_rule_ll, R.id.pk_btn_invite, R.id.pk_btn_match})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pk_btn_invite:
                // Dismisses first, then shows the choose dialog under the parent fragment, since
                // this dialog's own child manager goes away with it.
                dismissAllowingStateLoss();
                showPkChooseDialog();
                break;
            case R.id.pk_btn_match:
                dismissAllowingStateLoss();
                checkParentFragment();
                break;
            case R.id.pk_record_ll:
                // Record and rule dialogs open in this dialog's child manager and leave this
                // dialog open underneath.
                showPkRecordDialog();
                break;
            case R.id.pk_rule_ll:
                showPkRuleDialog();
                break;
            default:
                break;
        }
    }

    private void showPkRuleDialog() {
        PkRuleDialog dialog = PkRuleDialog.newInstance();
        dialog.show(getChildFragmentManager(), "pkRuleDialog");
    }

    private void showPkRecordDialog() {
        PkRecordDialog dialog = PkRecordDialog.newInstance(liveId);
        dialog.show(getChildFragmentManager(), "pkRecordDialog");
    }

    private void checkParentFragment() {
        getParentFragment();
    }

    private void showPkChooseDialog() {
        Fragment fragment = getParentFragment();
        // The choose dialog is shown only when this dialog sits inside a parent fragment;
        // otherwise the invite click just closes this dialog.
        if (fragment != null) {
            PkDialog dialog = PkDialog.newInstance(liveId);
            dialog.show(fragment.getChildFragmentManager(), "pkChooseDialog");
        }
    }
}
