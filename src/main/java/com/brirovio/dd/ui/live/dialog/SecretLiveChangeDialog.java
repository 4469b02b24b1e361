/*
 * Bottom sheet that lets a streamer pick a price from the host LivePushActivity's ticket list and
 * then confirm or skip a change, reporting the result through ChangeListener. The arguments set
 * the mode: autoChange hides the plain confirm button, consumes the back key and starts a
 * countdown. forceQuit decides whether the countdown's end confirms or skips, and countdownTime is
 * the countdown length in seconds. actionTaken and countdownFinished keep a finished countdown
 * from acting while the listener handles a choice, and resumeCountdown lets the host clear
 * actionTaken and apply a finish that happened meanwhile.
 */
package com.brirovio.dd.ui.live.dialog;

import com.brirovio.dd.R;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.dd.data.model.TimeCharge;
import com.brirovio.dd.ui.dialogfix.FixedDialog;
import com.brirovio.dd.ui.live.activity.LivePushActivity;
import com.brirovio.dd.ui.live.adapter.TimeChargeAdapter2;
import com.brirovio.dd.ui.widget.LinearItemDecoration;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SecretLiveChangeDialog extends BaseLiveDialog {

    @BindView(R.id.rv)
    RecyclerView mRv;

    @BindView(R.id.title_tv)
    AppCompatTextView mTitleTv;

    @BindView(R.id.tip_black_tv)
    AppCompatTextView mTipBlackTv;

    @BindView(R.id.sure_tv)
    AppCompatTextView mSureTv;

    @BindView(R.id.sure_force_tv)
    AppCompatTextView mSureForceTv;

    @BindView(R.id.force_ll)
    LinearLayoutCompat mForceLl;

    private Unbinder unbinder;

    private List<TimeCharge> charges;

    private TimeChargeAdapter2 chargeAdapter;

    /**
     * True selects timed mode: the force row is shown, the plain confirm button is hidden and the
     * back key is consumed.
     */
    private boolean autoChange;

    /**
     * Chooses the countdown's outcome: true confirms the selected price, false skips.
     */
    private boolean forceQuit;

    private int countdownTime;

    private CountDownTimer countDownTimer;

    /**
     * Set in onFinish even when the finish is ignored, so resumeCountdown can still apply it
     * later.
     */
    private boolean countdownFinished;

    /**
     * Set just before either listener call; while true, the countdown's end only records itself.
     */
    private boolean actionTaken;

    private ChangeListener listener;

    /**
     * Reads the price of the adapter's selected charge; with no listener set nothing happens and
     * actionTaken stays false.
     */
    private void confirmChange() {
        if (listener != null) {
            actionTaken = true;
            listener.onConfirm(chargeAdapter.getSelectedCharge().getPrice());
        }
    }

    private void finishCountdown() {
        if (forceQuit) {
            confirmChange();
        } else {
            skipChange();
        }
    }

    /**
     * Arguments survive fragment recreation, which is why onCreate reads the modes back from the
     * Bundle instead of them being kept from here.
     */
    public static SecretLiveChangeDialog newInstance(boolean autoChange, boolean forceQuit, int countdownTime) {
        SecretLiveChangeDialog dialog = new SecretLiveChangeDialog();
        Bundle args = new Bundle();
        args.putBoolean("autoChange", autoChange);
        args.putBoolean("forceQuit", forceQuit);
        args.putInt("countdownTime", countdownTime);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to false, false and 0.
        autoChange = getArguments().getBoolean("autoChange", false);
        forceQuit = getArguments().getBoolean("forceQuit", false);
        countdownTime = getArguments().getInt("countdownTime", 0);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.dialog_secret_live_change, null);
        unbinder = ButterKnife.bind(this, view);
        FixedDialog dialog = createDialog(view, !autoChange, R.style.BottomDialogStyle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        if (autoChange) {
            // Returning true for KEYCODE_BACK consumes it, so in auto mode the back button cannot
            // close the sheet; other keys pass through.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
        setupViews();
        return dialog;
    }

    private void setupViews() {
        mTitleTv.setText(autoChange ? R.string.secret_live_auto_change_title : R.string.secret_live_change_title);
        // The auto tip is a format string filled with countdownTime, whereas the manual tip takes
        // no argument.
        mTipBlackTv.setText(autoChange ? String.format(getString(R.string.secret_live_auto_change_tip), countdownTime) : getString(R.string.secret_live_change_tip));
        mSureTv.setVisibility(autoChange ? View.GONE : View.VISIBLE);
        mForceLl.setVisibility(autoChange ? View.VISIBLE : View.GONE);
        if (autoChange) {
            startCountdown();
        }
        mRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRv.addItemDecoration(new LinearItemDecoration(getContext(), RecyclerView.VERTICAL, DensityUtil.dp2px(16), 0));
        chargeAdapter = new TimeChargeAdapter2();
        chargeAdapter.bindToRecyclerView(mRv);
        charges = new ArrayList<>();
        // The cast requires the host to be LivePushActivity. Each ticket value becomes one
        // TimeCharge and the first is pre-checked, so a selection exists from the start; a null or
        // empty list leaves the adapter without data.
        List<Integer> tickets = ((LivePushActivity) getActivity()).getLivePrepare().getTickets();
        if (tickets != null && !tickets.isEmpty()) {
            for (int i = 0; i < tickets.size(); i++) {
                TimeCharge charge = new TimeCharge(tickets.get(i));
                if (i == 0) {
                    charge.setChecked(true);
                }
                charges.add(charge);
            }
            chargeAdapter.setNewData(charges);
        }
        chargeAdapter.setOnItemClickListener((adapter, view1, position) -> onChargeSelected(adapter, view1, position));
    }

    /**
     * Single choice: every check is cleared, the tapped position is checked and the whole list
     * redraws. Tapping position 2 of three leaves only position 2 checked.
     */
    private void onChargeSelected(BaseQuickAdapter adapter, View view, int position) {
        for (TimeCharge charge : charges) {
            charge.setChecked(false);
        }
        charges.get(position).setChecked(true);
        chargeAdapter.notifyDataSetChanged();
    }

    private void skipChange() {
        if (listener != null) {
            actionTaken = true;
            listener.onSkip();
        }
    }

    private void startCountdown() {
        // Seconds are converted to milliseconds with one tick per second, so countdownTime 10
        // gives 10000 ms. The label shows remaining whole seconds rounded down: 9500 ms left shows
        // (9s).
        countDownTimer = new CountDownTimer(countdownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String text = getString(R.string.sure_text) + "(" + millisUntilFinished / 1000 + "s)";
                mSureForceTv.setText(text);
            }

            @Override
            public void onFinish() {
                countdownFinished = true;
                // While a choice is being handled the finish is only recorded, and resumeCountdown
                // applies it later.
                if (actionTaken) return;
                finishCountdown();
            }
        }.start();
    }

    /**
     * Manual path: OK dismisses the child confirm dialog and then confirms, while cancel only
     * dismisses it and leaves this sheet open.
     */
    private void showConfirmDialog() {
        SecretLiveChangeConfirmDialog confirmDialog = SecretLiveChangeConfirmDialog.newInstance();
        confirmDialog.setOkListener(v -> {
            confirmDialog.dismissAllowingStateLoss();
            confirmChange();
        });
        confirmDialog.setCancelListener(view -> confirmDialog.dismissAllowingStateLoss());
        confirmDialog.show(getChildFragmentManager(), "confirmDialog");
    }

    /**
     * Meant to run after the host has handled a choice. It clears actionTaken and, if the timer
     * has already run out, applies the outcome now; with no timer (manual mode) it only clears the
     * flag.
     */
    public void resumeCountdown() {
        actionTaken = false;
        if (countDownTimer != null)
            if (countdownFinished) {
                finishCountdown();
            }
    }

    @OnClick({R.id.sure_tv, R.id.sure_force_tv, R.id.secret_live_help_iv, R.id.secret_live_skip_tv})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure_tv:
                showConfirmDialog();
                break;
            case R.id.sure_force_tv:
                // The force button confirms at once, without the confirm dialog that sure_tv
                // opens.
                confirmChange();
                break;
            case R.id.secret_live_skip_tv:
                skipChange();
                break;
            case R.id.secret_live_help_iv:
                CommonHelperDialog helperDialog = CommonHelperDialog.newInstance(R.string.secret_live_help_title, R.string.secret_live_help_content);
                helperDialog.show(getChildFragmentManager(), "hourRankHelpDialog");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled before unbinding, so no tick can write to mSureForceTv after
        // unbind has nulled it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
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
            // A failed show is only logged at debug level.
            LogUtil.d(getClass().getName(), e.getLocalizedMessage());
        }
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * onConfirm receives the selected ticket's price, while onSkip carries no value.
     */
    public interface ChangeListener {
        void onSkip();

        void onConfirm(int price);
    }
}
