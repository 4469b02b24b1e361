/*
 * Shows a confirmation for spending diamonds to unlock chat with another user, runs the unlock
 * through WalletViewModel, and switches to a success view after an animation. newInstance stores
 * an UnlockRequest in the arguments. onCreate reads it back and gets the view model, and
 * onCreateDialog binds the views and fills in the avatar, name and price. Tapping pay locks the
 * dialog and observes the unlock result. On success the returned user info is posted on EventBus
 * and an SVGA animation plays, and its end reveals the success panel. On failure the buttons are
 * re-enabled and either DiamondInsufficientDialog opens for a low balance or the server message is
 * toasted.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.SimpleUserInfo;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.network.api.result.ResultCode;
import com.brirovio.dd.analytics.EventTracker;
import com.brirovio.dd.analytics.TrackEvent;
import com.brirovio.dd.ui.dialogfix.FixedDialog;
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.ScreenUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.WalletViewModel;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

public class ChatUnlockDialog extends BaseLiveDialog{

    /**
     * Serializable so it can travel in the argument Bundle under "request_data" and be restored
     * with the fragment.
     */
    public static class UnlockRequest implements Serializable {
        public long userId;
        public String avatarUrl;
        public String nickname;
        public int diamonds;

        public UnlockRequest(long userId, String avatarUrl, String nickname, int diamonds){
            this.userId = userId;
            this.avatarUrl = avatarUrl;
            this.nickname = nickname;
            this.diamonds = diamonds;
        }
    }

    /**
     * Created on the first low-balance result and reused afterwards, with its cancel and recharge
     * listeners pointing back at this dialog.
     */
    private DiamondInsufficientDialog diamondDialog;
    private WalletViewModel walletViewModel;
    private UnlockRequest request;

    @BindView(R.id.contentTv)
    AppCompatTextView mContentTv;
    @BindView(R.id.avatarIv)
    AppCompatImageView mAvatarIv;
    @BindView(R.id.nameTv)
    AppCompatTextView mNameTv;
    @BindView(R.id.dialogFl)
    FrameLayout mDialogFl;
    @BindView(R.id.successfulDialogFl)
    FrameLayout mSuccessfulDialogFl;
    @BindView(R.id.animSiv)
    SVGAImageView mAnimSiv;
    @BindView(R.id.cancelTv)
    AppCompatTextView mCancelTv;
    @BindView(R.id.payTv)
    AppCompatTextView mPayTv;
    @BindView(R.id.nameTv2)
    AppCompatTextView mNameTv2;
    @BindView(R.id.contentTv2)
    AppCompatTextView mContentTv2;
    @BindView(R.id.avatarIv2)
    AppCompatImageView mAvatarIv2;

    private Unbinder unbinder;

    private void showDiamondDialog() {
        if (diamondDialog == null) {
            diamondDialog = new DiamondInsufficientDialog();
            diamondDialog.setCancelListener(this::dismissDiamondDialog);
            diamondDialog.setRechargeListener(this::onRechargeClick);
        }
        // DiamondInsufficientDialog.show commits synchronously, so a repeated call while it is
        // still showing does not add it a second time. The tracking event is still sent on every
        // call.
        if(!diamondDialog.isAdded()){
            diamondDialog.show(getChildFragmentManager(), "diamondInsufficientDialog");
        }
        EventTracker.getInstance().track(TrackEvent.LIVE_PRIVATE_ROOM_NOMONEY);
    }

    private void bindInfo() {
        ImageLoader.load(getContext(), request.avatarUrl,
                R.drawable.ic_portrait_placeholder, R.drawable.ic_portrait_placeholder,
                mAvatarIv);
        // The format string receives the diamond price first and the nickname second, so this
        // order must match the placeholders in dialog_chat_unlock_hint_2.
        mContentTv.setText(String.format(getString(R.string.dialog_chat_unlock_hint_2), request.diamonds, request.nickname));
        mNameTv.setText(request.nickname);
    }

    private void handlePayResult(ApiResult<SimpleUserInfo> result) {
        // Success hides the confirmation panel but keeps the window open, so the animation and
        // then the success panel appear in the same dialog. Cancel is allowed again because the
        // request has finished.
        if (result.isSuccess()) {
            EventBus.getDefault()
                    .post(result.getData());
            mDialogFl.setVisibility(View.INVISIBLE);
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            playSvga();
        } else {
            // Failure reverses everything startPay locked, so the user can retry or close the
            // dialog.
            mCancelTv.setEnabled(true);
            mPayTv.setEnabled(true);
            mPayTv.setText(getString(R.string.dialog_unlock_immediately));
            getDialog().setCancelable(true);
            getDialog().setCanceledOnTouchOutside(true);
            // Only the F_BALANCE code leads to the recharge prompt. Any other failure just shows
            // the server's message.
            if (ResultCode.F_BALANCE == result.getCode()) {
                showDiamondDialog();
            } else {
                ToastUtil.show(result.getMessage());
            }
        }
    }

    private void dismissDiamondDialog(View view) {
        diamondDialog.dismissAllowingStateLoss();
    }

    /**
     * Only the low-balance dialog is closed before the wallet opens. This unlock dialog stays in
     * place.
     */
    private void onRechargeClick(View view) {
        diamondDialog.dismissAllowingStateLoss();
        startActivity(new Intent(getContext(), WalletActivity.class));
    }

    /**
     * Kept public and empty so the fragment can be recreated. The request comes from the
     * arguments, not from the constructor.
     */
    public ChatUnlockDialog() { }

    public static ChatUnlockDialog newInstance(UnlockRequest request) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_data", request);
        ChatUnlockDialog fragment = new ChatUnlockDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Disabling both buttons and blocking cancel stops the user from closing the dialog or
     * starting a second unlock while the request is pending. handlePayResult is the only place
     * that reverses this.
     */
    private void startPay(){
        mCancelTv.setEnabled(false);
        mPayTv.setEnabled(false);
        mPayTv.setText(getString(R.string.dialog_unlocking));
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // This fragment is the lifecycle owner of the LiveData, so handlePayResult runs only while
        // the fragment is active, and the observer is removed when the fragment is destroyed.
        walletViewModel.unlockChat(request.userId)
                .observe(this, this::handlePayResult);
    }

    private void playSvga() {
        // Only onFinished does anything here: the success panel is shown when the animation ends.
        mAnimSiv.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                showSuccessView();
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        ImageLoader.loadSvga("svga/chat_unlock.svga",
                mAnimSiv, null);
    }

    private void showSuccessView() {
        // The animation callback can arrive after the dialog was dismissed, so the views are
        // touched only while the fragment is still attached.
        if (isAdded() && !isDetached()) {
            mSuccessfulDialogFl.setVisibility(View.VISIBLE);
            ImageLoader.load(getContext(), request.avatarUrl,
                    R.drawable.ic_portrait_placeholder, R.drawable.ic_portrait_placeholder,
                    mAvatarIv2);
            mContentTv2.setText(String.format(getString(R.string.dialog_chat_unlock_hint_3), request.nickname));
            mNameTv2.setText(request.nickname);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on newInstance having set the arguments. There is no fallback if they are absent.
        request = (UnlockRequest) getArguments().getSerializable("request_data");
        walletViewModel = ViewModelProviders.of(this).get(WalletViewModel.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_chat_unlock, null);
        unbinder = ButterKnife.bind(this, view);
        FixedDialog dialog = createDialog(view, true, R.style.customDialogTheme, ScreenUtil.getScreenWidth(getActivity()), Gravity.CENTER);
        // bindInfo must come after ButterKnife.bind because it writes into the bound views.
        bindInfo();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animation is stopped and cleared before unbinding, because unbind sets mAnimSiv to
        // null and this block would then be skipped.
        if(mAnimSiv != null){
            mAnimSiv.stopAnimation(true);
            mAnimSiv.clear();
        }
        if(unbinder != null){
            unbinder.unbind();
        }
    }

    @OnClick({R.id.cancelTv, R.id.payTv, R.id.closeIv})
    void onclick(View v){
        // Cancel and close both dismiss without touching the wallet. Only pay starts the unlock.
        switch (v.getId()){
            case R.id.cancelTv:
            case R.id.closeIv:
                dismissAllowingStateLoss();
                break;
            case R.id.payTv:
                startPay();
                break;
            default:
                break;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Allowing state loss means showing the dialog after the host has saved its state does not
        // throw. The commit is asynchronous, unlike DiamondInsufficientDialog.show, and any
        // IllegalStateException from the transaction is only logged.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }catch (IllegalStateException e){
            LogUtil.e(ChatUnlockDialog.class.getName(), e.getLocalizedMessage());
        }
    }

}
