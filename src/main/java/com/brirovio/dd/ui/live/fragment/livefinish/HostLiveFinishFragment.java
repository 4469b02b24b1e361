/*
 * Shows the host's summary screen once a broadcast ends: a blurred cover, the duration, audience,
 * earnings and new-follower counts from the LiveComplete argument, and the top contributor with a
 * follow button. initData reads the arguments from newInstance and builds the share payload and
 * view models. initView binds the views, and loadData then fills them and starts the contributor
 * request, whose result reveals the MVP block. Follow state changes in two ways: through the
 * relation request started by the follow button, and through FollowEvent posts that EventBus
 * delivers between initData and onDestroyView.
 */
package com.brirovio.dd.ui.live.fragment.livefinish;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.event.FollowEvent;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.data.im.payload.live.LiveComplete;
import com.brirovio.dd.data.im.payload.live.LiveUser;
import com.brirovio.dd.data.model.LiveFinishUser;
import com.brirovio.dd.data.model.ShareInfo;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.base.BaseFragment;
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity;
import com.brirovio.dd.util.DateUtil;
import com.brirovio.dd.util.NumberFormatUtil;
import com.brirovio.dd.util.ShareIntents;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.GiftViewModel;
import com.brirovio.dd.vm.RelationViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HostLiveFinishFragment extends BaseFragment {

	@BindView(R.id.iv_live_finish_cover) AppCompatImageView mCoverIv;
	@BindView(R.id.tv_live_finish_duration) AppCompatTextView mDurationTv;
	@BindView(R.id.tv_live_finish_audience) AppCompatTextView mAudienceTv;
	@BindView(R.id.tv_live_finish_profit) AppCompatTextView mProfitTv;
	@BindView(R.id.tv_live_finish_new_fans) AppCompatTextView mNewFansTv;
	@BindView(R.id.iv_live_finish_facebook_avatar) AppCompatImageView mFacebookIv;
	@BindView(R.id.iv_live_finish_mvp_avatar) AppCompatImageView mMvpAvatarIv;
	@BindView(R.id.tv_live_finish_mvp_name) AppCompatTextView mMvpNameTv;
	@BindView(R.id.tv_live_finish_mvp_bean) AppCompatTextView mMvpBeanTv;
	@BindView(R.id.tv_live_finish_follow) AppCompatTextView mFollowTv;
	@BindView(R.id.view_status_bar) View mStatusBarView;
	@BindView(R.id.rl_live_finish_mvp_root) RelativeLayout mMvpRootRl;

	private Context context;
	private LiveComplete liveComplete;
	/**
	 * Broadcast id, used only for the contributor query; it comes from the arguments, not from
	 * liveComplete.
	 */
	private long liveId;
	private ShareInfo shareInfo;
	private Unbinder unbinder;
	private GiftViewModel giftViewModel;
	/**
	 * Uid of the top contributor, set in onMvpLoaded; it keeps its default of 0 until a non-empty
	 * result arrives.
	 */
	private long mvpUid;
	private RelationViewModel relationViewModel;

	/**
	 * Puts the payload and id into the arguments so they survive fragment recreation; initData
	 * reads them back under the same keys.
	 */
	public static HostLiveFinishFragment newInstance(LiveComplete liveComplete, long liveId) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("live_complete", liveComplete);
		bundle.putLong("live_id", liveId);
		HostLiveFinishFragment fragment = new HostLiveFinishFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override protected int getLayoutId() {
		return R.layout.fragment_host_live_finish;
	}

	/**
	 * Must run before loadData, which relies on liveComplete and shareInfo set here. It also
	 * registers with EventBus so notifyFollowState receives posts, and onDestroyView unregisters.
	 */
	@Override protected void initData(@Nullable Bundle savedInstanceState) {
		context = getContext();
		EventBus.getDefault().register(this);
		liveComplete = getArguments().getParcelable("live_complete");
		liveId = getArguments().getLong("live_id");
		shareInfo = new ShareInfo();
		// Share text is the user's name and short id formatted into the share_text string
		// resource.
		shareInfo.content = buildShareText(liveComplete.getUser());
		shareInfo.isLive = true;
		shareInfo.imageUrl = liveComplete.getCover();
		shareInfo.uid = liveComplete.getUser().getShortId();
		giftViewModel = ViewModelProviders.of(this).get(GiftViewModel.class);
		relationViewModel = ViewModelProviders.of(this).get(RelationViewModel.class);
	}

	@Override protected void initView(View rootView) {
		unbinder = ButterKnife.bind(this, rootView);
		StatusBarUtil.fitStatusBar(getContext(), mStatusBarView);
		mFollowTv.setOnClickListener(this::onFollowClick);
	}

	/**
	 * Numbers go through NumberFormatUtil, and the new-fan count gets a leading plus sign. The MVP
	 * block is hidden first so that it appears only when onMvpLoaded finds a contributor.
	 */
	@Override protected void loadData() {

		//设置小封面图
		ImageLoader.loadBlur(context, liveComplete.getCover(), 15, 8, 0, 0, mCoverIv);
		//直播时长
		mDurationTv.setText(getDurationText());
		//新增粉丝数
		mNewFansTv.setText("+" + NumberFormatUtil.format(liveComplete.getFollowCount()));
		//观众人数
		mAudienceTv.setText(NumberFormatUtil.format(liveComplete.getAudienceCount()));
		//收益
		mProfitTv.setText(NumberFormatUtil.format(liveComplete.getDiamondCount()));
		//隐藏mvp信息
		mMvpRootRl.setVisibility(View.GONE);
		loadMvpUser();
	}

	private String getDurationText() {
		// Duration is stop time minus start time, passed raw to DateUtil; for example, start 1000
		// and stop 61000 give 60000 before formatting.
		long duration = liveComplete.getStopTime() - liveComplete.getStartTime();
		return DateUtil.formatDuration(duration);
	}

	private void loadMvpUser() {
		// Requests contributors for liveId with the arguments 0 and 1; onMvpLoaded reads only the
		// first entry, and the observer is tied to this fragment's lifecycle.
		giftViewModel.getLiveContributors(liveId, 0, 1).observe(this, this::onMvpLoaded);
	}

	private String buildShareText(LiveUser user) {
		return String.format(getString(R.string.share_text), user.getName(), user.getShortId());
	}

	/**
	 * Disabling the button first blocks a second tap while the request is pending;
	 * onFollowStateLoaded decides whether it comes back.
	 */
	private void requestFollowState(long uid) {
		mFollowTv.setEnabled(false);
		relationViewModel.follow(true, uid).observe(this, this::onFollowStateLoaded);
	}

	/**
	 * Success leaves the button disabled because the MVP is now followed; failure re-enables it
	 * for another try. The server message is shown in both cases.
	 */
	private void onFollowStateLoaded(ApiResult result) {
		if (result.isSuccess()) {
			mFollowTv.setEnabled(false);
		} else {
			mFollowTv.setEnabled(true);
		}

		ToastUtil.show(result.getMessage());
	}

	/**
	 * A failed or empty result leaves the MVP block hidden and mvpUid unchanged. Otherwise the
	 * first entry fills the block, and the follow button is enabled only when its relation's
	 * follow() is false.
	 */
	private void onMvpLoaded(ApiResult result) {
		if (result.isSuccess()) {
			List<LiveFinishUser> mvpList = (List<LiveFinishUser>) result.getData();
			if (!mvpList.isEmpty()) {
				LiveFinishUser mvpUser = mvpList.get(0);
				ImageLoader.load(context, mvpUser.getUserBase().getAvatar(), R.drawable.default_portrait,
						R.drawable.default_portrait, mMvpAvatarIv);
				mMvpNameTv.setText(mvpUser.getUserBase().getName());
				// Appending an empty string turns the count into text for setText.
				mMvpBeanTv.setText(mvpUser.getCount() + "");
				mFollowTv.setEnabled(!mvpUser.getRelation().follow());
				// Stored so that the follow button and the MVP avatar click both act on this user.
				mvpUid = mvpUser.getUserBase().getUid();
				mMvpRootRl.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Follows whichever user onMvpLoaded last stored in mvpUid.
	 */
	private void onFollowClick(View view) {
		requestFollowState(mvpUid);
	}

	/**
	 * EventBus calls this for each posted FollowEvent while the fragment is registered, such as
	 * the one UserLiveFinishFragment posts after a successful follow. A followed state disables
	 * the button and an unfollowed one re-enables it.
	 */
	@Subscribe
	public void notifyFollowState(FollowEvent event) {
		mFollowTv.setEnabled(!event.isFollowed());
	}

	/**
	 * One handler covers close, back, the three share targets and the MVP avatar; close and back
	 * both finish the hosting activity.
	 */
	@OnClick({ R.id.close_iv, R.id.tv_live_finish_back, R.id.iv_live_finish_messenger_avatar,
			R.id.iv_live_finish_facebook_avatar, R.id.iv_live_finish_link_avatar,
			R.id.iv_live_finish_mvp_avatar }) void onClick(View view) {
		switch (view.getId()) {
			case R.id.close_iv:
			case R.id.tv_live_finish_back:
				getActivity().finish();
				break;
			case R.id.iv_live_finish_messenger_avatar:
				ShareIntents.shareToMessenger(getActivity(), shareInfo);
				break;
			case R.id.iv_live_finish_facebook_avatar:
				ShareIntents.shareToFacebook(getActivity(), shareInfo);
				break;
			case R.id.iv_live_finish_link_avatar:
				ShareIntents.shareToLink(getActivity(), shareInfo);
				break;
			case R.id.iv_live_finish_mvp_avatar:
				startActivity(UserInfoActivity.newIntent(context, mvpUid));
				break;
		}
	}

	/**
	 * Unregisters from EventBus before unbind nulls mFollowTv, so notifyFollowState cannot run
	 * against a cleared view. unbinder is null if initView never ran.
	 */
	@Override public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
		if (unbinder != null) {
			unbinder.unbind();
		}
	}
}
