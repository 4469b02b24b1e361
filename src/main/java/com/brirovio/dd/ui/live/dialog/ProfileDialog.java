/*
 * Shows a live-room user's profile as a bottom dialog and lets the viewer follow, chat, report,
 * mention, change settings or jump to that user's other live room. The factory methods store the
 * room id, target uid and anchor flag as arguments. onCreate reads them and registers with
 * EventBus. onCreateDialog then inflates and binds the layout and requests the user info. The
 * result fills the header, counts, relation and permission flags, which the settings dialog later
 * reads. Follow and block state are kept current through FollowEvent and BlackEvent until
 * onDestroyView unregisters and unbinds.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.brirovio.dd.R;
import com.brirovio.dd.event.FollowEvent;
import com.brirovio.dd.event.BlackEvent;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.data.model.AtUser;
import com.brirovio.dd.data.model.ChatUser;
import com.brirovio.dd.data.model.Live;
import com.brirovio.dd.data.model.LiveUserInfo;
import com.brirovio.dd.data.model.Relation;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.data.model.UserDetail;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.ui.dialogfix.FixedDialog;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.live.activity.LivePushActivity;
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity;
import com.brirovio.dd.ui.msg.activity.ChatActivity;
import com.brirovio.dd.ui.widget.BrightNumberView;
import com.brirovio.dd.ui.widget.CustomerTitleView;
import com.brirovio.dd.ui.widget.LabelView;
import com.brirovio.dd.ui.widget.MainAvatarView;
import com.brirovio.dd.util.BadgeResources;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.NumberFormatUtil;
import com.brirovio.dd.vm.LiveUserViewModel;
import com.brirovio.dd.vm.RelationViewModel;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileDialog extends BaseLiveDialog {

    @BindView(R.id.avatar_iv)
    MainAvatarView mAvatarIv;
    @BindView(R.id.setting_iv)
    AppCompatImageView mSettingIv;
    @BindView(R.id.username_tv)
    AppCompatTextView mUsernameTv;
    @BindView(R.id.id_view)
    BrightNumberView mIdView;
    @BindView(R.id.label_view)
    LabelView mLabelView;
    @BindView(R.id.bio_tv)
    AppCompatTextView mBioTv;
    @BindView(R.id.follow_tv)
    AppCompatTextView mFollowTv;
    @BindView(R.id.action_ll)
    LinearLayoutCompat mActionLl;
    @BindView(R.id.vip_ll)
    AppCompatImageView mVipLl;
    @BindView(R.id.follow_fl)
    FrameLayout mFollowFl;
    @BindView(R.id.bg_ll)
    LinearLayoutCompat mBgLl;
    @BindView(R.id.report_iv)
    AppCompatImageView mReportIv;
    @BindView(R.id.btn_space)
    Space mBtnSpace;
    @BindView(R.id.chat_fl)
    FrameLayout mChatFl;
    @BindView(R.id.data_iv1)
    AppCompatImageView mDataIv1;
    @BindView(R.id.data_iv2)
    AppCompatImageView mDataIv2;
    @BindView(R.id.data_iv3)
    AppCompatImageView mDataIv3;
    @BindView(R.id.data_tv_title1)
    AppCompatTextView mDataTvTitle1;
    @BindView(R.id.data_tv_title2)
    AppCompatTextView mDataTvTitle2;
    @BindView(R.id.data_tv_title3)
    AppCompatTextView mDataTvTitle3;
    @BindView(R.id.data_tv_label1)
    AppCompatTextView mDataTvLabel1;
    @BindView(R.id.data_tv_label2)
    AppCompatTextView mDataTvLabel2;
    @BindView(R.id.data_tv_label3)
    AppCompatTextView mDataTvLabel3;
    @BindView(R.id.data_fl2)
    FrameLayout mDataFl2;
    @BindView(R.id.data_fl1)
    FrameLayout mDataFl1;
    @BindView(R.id.customerTitleView)
    CustomerTitleView mCustomerTitleView;
    @BindView(R.id.fl_living)
    FrameLayout mFlLiving;
    @BindView(R.id.lav_living)
    LottieAnimationView mLavLiving;
    /**
     * When true, follow changes are also posted as FollowEvent; this dialog subscribes too, so
     * each post comes back into updateFollowState.
     */
    private boolean isAnchor;

    private long liveId;
    private long targetUid;
    private Live live;
    private UserBase userBase;
    private LiveUserViewModel liveUserViewModel;
    private RelationViewModel relationViewModel;
    /**
     * The four permission and chat flags stay false until bindUserInfo runs, so tapping settings
     * before the info arrives passes all-false flags.
     */
    private boolean canChat;
    private boolean canAdmin;
    private boolean canKick;
    private boolean canForbid;
    /**
     * Starts from the relation and is then overwritten by any BlackEvent, so the next settings
     * dialog opens with the latest block state.
     */
    private boolean isBlack;
    private Unbinder unbinder;


    private void loadUserInfo() {
        // The dialog is the lifecycle owner, so the result is delivered only while it is started;
        // every call adds another observer.
        liveUserViewModel.getUserInfo(liveId, targetUid).observe(this, this::onUserInfoResult);
    }

    /**
     * Expects info, its user base and user detail to be non-null; a null relation counts as
     * neither followed nor blocked.
     */
    private void bindUserInfo(LiveUserInfo info) {
        canAdmin = info.hasAdminPermission();
        canKick = info.hasKickPermission();
        canForbid = info.hasForbidPermission();
        userBase = info.getUserBase();
        UserDetail userDetail = info.getUserDetail();
        Relation relation = info.getRelation();

        isBlack = relation != null && relation.black();

        mUsernameTv.setText(userBase.getName());
        mIdView.setIdType(userBase.getIdType(), true);
        // Concatenating with "" turns the numeric short id into the string the view takes.
        mIdView.setId("" + userBase.getShortId());

        if (!TextUtils.isEmpty(userBase.getTitle())) {
            mCustomerTitleView.setText(userBase.getTitle());
            mCustomerTitleView.setVisibility(View.VISIBLE);
        } else {
            mCustomerTitleView.setVisibility(View.GONE);
        }
        mBioTv.setText(userDetail.getBio());
        live = info.getLive();

        // Show the "living" entry only when the user is streaming in another room
        if (live == null || live.getLiveId() == liveId || LivePushActivity.pushStarted) {
            mFlLiving.setVisibility(View.GONE);
        } else {
            mFlLiving.setVisibility(View.VISIBLE);
        }

        mLabelView.setData(userBase.getLabelList());

        // Only the second and third stat slots are filled here; the first slot's views are left as
        // the layout defines them.
        mDataIv2.setImageResource(R.mipmap.u_data_fan);
        mDataTvTitle2.setText(NumberFormatUtil.format(info.getFansCount()));
        mDataTvLabel2.setText(R.string.fans);

        mDataIv3.setImageResource(R.mipmap.u_data_follow);
        mDataTvTitle3.setText(NumberFormatUtil.format(info.getFollowCount()));
        mDataTvLabel3.setText(R.string.following);

        boolean follow = relation != null && relation.follow();
        if (isAnchor) {
            // Posted before the local update; because delivery is MAIN_ORDERED, the own subscriber
            // runs later and applies the same state again.
            EventBus.getDefault().post(new FollowEvent(follow));
        }
        // Must be set before updateFollowState, which reads it to show or hide the chat entry.
        canChat = info.isCanChat();
        updateFollowState(follow);
        bindAvatar();
    }

    private void toggleFollow() {
        // Always passes true, so this only follows; once followed the entry is hidden, so the
        // dialog offers no unfollow.
        relationViewModel.follow(true, targetUid).observe(this, this::onFollowResult);
    }

    private void initArguments() {
        // Registered here and unregistered in onDestroyView. Without a bundle, liveId and
        // targetUid stay 0 and isAnchor stays false.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveId = bundle.getLong("live_id");
            targetUid = bundle.getLong("tid");
            isAnchor = bundle.getBoolean("is_anchor");
        }
        // Scoped to this dialog fragment, so the view models live as long as the dialog does.
        liveUserViewModel = ViewModelProviders.of(this).get(LiveUserViewModel.class);
        relationViewModel = ViewModelProviders.of(this).get(RelationViewModel.class);
    }


    private void updateActionVisibility() {
        boolean self = isSelf();
        // INVISIBLE rather than GONE keeps the header spacing the same on the viewer's own
        // profile.
        mSettingIv.setVisibility(self ? View.INVISIBLE : View.VISIBLE);
        mReportIv.setVisibility(self ? View.INVISIBLE : View.VISIBLE);
    }

    private boolean isSelf() {
        // Relies on UserManager holding a current user; comparing uids decides which action
        // entries show.
        return UserManager.getInstance().getUser().getUid() == targetUid;
    }

    private void enterRoom() {
        // Needs userBase, which is set only by bindUserInfo; the living entry stays hidden until
        // then.
        UrlUtils.openUserPage(getContext(), this, userBase.getUid());
    }

    private void openUserInfo() {
        startActivity(UserInfoActivity.newIntent(getContext(), targetUid));
    }

    private void onUserInfoResult(ApiResult result) {
        // On failure only the server message is shown; the dialog stays open with unfilled fields.
        if (result.isSuccess()) {
            bindUserInfo((LiveUserInfo) result.getData());
        } else {
            ToastUtil.show(result.getMsg());
        }
    }

    private void onFollowResult(ApiResult result) {
        if (result.isSuccess()) {
            if (isAnchor) {
                EventBus.getDefault().post(new FollowEvent(true));
            }
            updateFollowState(true);
        }
        // The message is shown for both success and failure.
        ToastUtil.show(result.getMsg());
    }

    private void loadData() {
        loadUserInfo();
    }

    private void bindAvatar() {
        mAvatarIv.setAvatar(userBase.getAvatar(), userBase.getHeadwear());
        // One badge resource is picked from the noble and VIP levels together.
        mVipLl.setBackgroundResource(BadgeResources.INSTANCE.getNobleOrVipRes(userBase.getNobleLevel(), userBase.getVipLevel()));
    }

    public static ProfileDialog newInstance(long liveId, long tid) {
        return newInstanceWithAnchor(liveId, tid, false);
    }

    /**
     * The bundle keys must match those read in initArguments.
     */
    public static ProfileDialog newInstanceWithAnchor(long liveId, long tid, boolean isAnchor) {
        Bundle bundle = new Bundle();
        bundle.putLong("live_id", liveId);
        bundle.putLong("tid", tid);
        bundle.putBoolean("is_anchor", isAnchor);
        ProfileDialog dialog = new ProfileDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    private void updateFollowState(boolean follow) {
        // Viewing one's own profile hides the whole action row. Once followed, the follow entry is
        // disabled and hidden, and chat shows only if canChat is true.
        mActionLl.setVisibility(isSelf() ? View.GONE : View.VISIBLE);
        mFollowFl.setEnabled(!follow);
        mFollowTv.setText(follow ? R.string.already_follow : R.string.follow);
        mFollowFl.setVisibility(follow ? View.GONE : View.VISIBLE);
        mChatFl.setVisibility(canChat ? View.VISIBLE : View.GONE);
    }

    private void openChat() {
        // Guards taps made before user info has loaded.
        if (userBase == null) return;
        ChatUser chatUser = new ChatUser();
        chatUser.setId(userBase.getUid());
        chatUser.setName(userBase.getName());
        chatUser.setAvatar(userBase.getAvatar());
        chatUser.setGender(userBase.getGender());
        // The chat labels list holds only the user's level icon.
        chatUser.setLabels(Arrays.asList(userBase.getLevelIcon()));
        startActivity(ChatActivity.createIntent(getContext(), chatUser, false));
    }

    private void showReportDialog() {
        ReportDialog.newInstance(targetUid).show(getChildFragmentManager(), "reportDialog");
    }

    private void showSettingDialog() {
        // Passes the flags as they are at tap time; later changes reach this dialog only through
        // BlackEvent.
        ProfileSettingDialog.newInstance(liveId, targetUid, canAdmin, canKick, canForbid, isBlack)
                .show(getChildFragmentManager(), "ProfileSettingDialog");
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onBlack(BlackEvent event) {
        isBlack = event.isBlack();
    }

    @OnClick({R.id.avatar_iv, R.id.setting_iv, R.id.chat_fl, R.id.follow_fl,
            R.id.report_iv, R.id.share_iv,
            R.id.fl_living})
    void onClick(View v) {
        // share_iv has no field here; it is bound only for clicks.
        switch (v.getId()) {
            case R.id.avatar_iv:
                openUserInfo();
                break;
            case R.id.setting_iv:
                showSettingDialog();
                break;
            case R.id.follow_fl:
                toggleFollow();
                break;
            case R.id.chat_fl:
                openChat();
                break;
            case R.id.report_iv:
                showReportDialog();
                break;
            case R.id.share_iv:
                if (userBase == null) break;
                // Mention this user in the live chat
                EventBus.getDefault().post(new AtUser(userBase.getUid(), userBase.getName()));
                // Allowing state loss avoids an exception if the host has already saved its state.
                dismissAllowingStateLoss();
                break;
            case R.id.fl_living:
                enterRoom();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Views exist only after this bind, so updateActionVisibility and loadData must come after
        // it.
        View view = View.inflate(getActivity(), R.layout.dialog_profile, null);
        unbinder = ButterKnife.bind(this, view);
        FixedDialog dialog = createDialog(view, R.style.BaseBottomDialog, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        updateActionVisibility();
        loadData();
        return dialog;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the Lottie animation while the view is still bound, before unbind clears the
        // field.
        mLavLiving.cancelAnimation();
        // Unregistering before unbinding keeps queued EventBus events from reaching the views
        // after they are cleared.
        EventBus.getDefault().unregister(this);
        if (unbinder != null) unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onFollowAnchor(FollowEvent event) {
        updateFollowState(event.isFollow());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment with commitAllowingStateLoss and logs an IllegalStateException instead
        // of letting it crash the caller.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtil.e("ProfileDialog", e.getLocalizedMessage());
        }
    }

}
