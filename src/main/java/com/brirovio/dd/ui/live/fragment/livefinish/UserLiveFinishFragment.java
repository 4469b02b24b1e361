/*
 * Shows a viewer the end-of-broadcast screen: the blurred cover, the broadcaster's avatar, name
 * and short id from the LiveComplete argument, a follow button, share targets and a three-column
 * grid of recommended broadcasters. initData reads the argument and builds the share payload, view
 * models and adapter. initView binds the views and attaches the adapter, and loadData fills the
 * views and starts the recommendation request. The follow button's first visibility comes from the
 * anchor held by the hosting LivePlayActivity; a successful follow hides the button and posts a
 * FollowEvent on EventBus.
 */
package com.brirovio.dd.ui.live.fragment.livefinish;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.dd.R;
import com.brirovio.dd.event.FollowEvent;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.data.im.payload.live.LiveComplete;
import com.brirovio.dd.data.im.payload.live.LiveUser;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.ShareInfo;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.base.BaseFragment;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.live.adapter.LiveFinishRecommendHostAdapter;
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity;
import com.brirovio.dd.util.ShareIntents;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.AnchorViewModel;
import com.brirovio.dd.vm.RelationViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserLiveFinishFragment extends BaseFragment {

	@BindView(R.id.iv_live_finish_cover) AppCompatImageView mCoverIv;
	@BindView(R.id.iv_live_finish_user_avatar) AppCompatImageView mAvatarIv;
	@BindView(R.id.iv_live_finish_facebook_avatar) AppCompatImageView mFacebookIv;
	@BindView(R.id.tv_live_finish_follow) AppCompatTextView mFollowStateTv;
	@BindView(R.id.tv_live_finish_user_name) AppCompatTextView mNameTv;
	@BindView(R.id.tv_live_finish_user_id) AppCompatTextView mIdTv;
	@BindView(R.id.rv_live_finish_rec) RecyclerView mRecRv;
	@BindView(R.id.view_status_bar) View mStatusBarView;

	private Context context;
	private LiveComplete liveComplete;
	private Unbinder unbinder;
	private ShareInfo shareInfo;
	private RelationViewModel relationViewModel;
	private AnchorViewModel anchorViewModel;
	/**
	 * Created in initData before any views exist, bound to mRecRv in initView, and filled by
	 * onRecommendLoaded.
	 */
	private LiveFinishRecommendHostAdapter recommendAdapter;

	/**
	 * Only the payload is passed; this screen takes no broadcast id.
	 */
	public static UserLiveFinishFragment newInstance(LiveComplete liveComplete) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("live_complete", liveComplete);
		UserLiveFinishFragment fragment = new UserLiveFinishFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override protected int getLayoutId() {
		return R.layout.fragment_user_live_finish;
	}

	/**
	 * Must run before loadData, which relies on liveComplete and the adapter created here. This
	 * fragment posts to EventBus but does not register with it.
	 */
	@Override protected void initData(@Nullable Bundle savedInstanceState) {
		context = getContext();
		liveComplete = getArguments().getParcelable("live_complete");
		shareInfo = new ShareInfo();
		shareInfo.content = buildShareText(liveComplete.getUser());
		shareInfo.isLive = true;
		shareInfo.imageUrl = liveComplete.getCover();
		shareInfo.uid = liveComplete.getUser().getShortId();
		relationViewModel = ViewModelProviders.of(this).get(RelationViewModel.class);
		anchorViewModel = ViewModelProviders.of(this).get(AnchorViewModel.class);
		recommendAdapter = new LiveFinishRecommendHostAdapter();
	}

	@Override protected void initView(View rootView) {
		unbinder = ButterKnife.bind(this, rootView);
		StatusBarUtil.fitStatusBar(getContext(), mStatusBarView);
		// A span count of 3 lays the recommendations out three to a row.
		mRecRv.setLayoutManager(new GridLayoutManager(getContext(), 3));
		// The adapter is attached to mRecRv first; the item listener then reports adapter
		// positions to onItemClick.
		recommendAdapter.bindToRecyclerView(mRecRv);
		recommendAdapter.setOnItemClickListener(this::onItemClick);
	}

	/**
	 * Expects the views to be bound and liveComplete to be set. The ID line formats the short id
	 * into the user_id_format string resource.
	 */
	@Override protected void loadData() {
		//被观的封面图
		ImageLoader.loadBlur(context, liveComplete.getCover(), 15, 8, 0, 0, mCoverIv);
		//头像
		String avatar = liveComplete.getUser().getAvatar();
		ImageLoader.load(context, avatar, R.drawable.default_portrait, R.drawable.default_portrait, mAvatarIv);
		//昵称
		mNameTv.setText(liveComplete.getUser().getName());
		//ID
		mIdTv.setText(String.format(getString(R.string.user_id_format), liveComplete.getUser().getShortId()));
		loadRecommendList();

		// The cast requires the host to be LivePlayActivity, and any other activity throws
		// ClassCastException. When the anchor or its relation is null, the follow button keeps its
		// layout visibility.
		LivePlayActivity activity = (LivePlayActivity) getActivity();
		Anchor anchor = activity.getAnchor();
		if (anchor != null && anchor.getRelation() != null) {
			if (anchor.getRelation().follow()) {
				// INVISIBLE rather than GONE keeps the button's space in the layout.
				mFollowStateTv.setVisibility(View.INVISIBLE);
			} else {
				mFollowStateTv.setVisibility(View.VISIBLE);
			}
		}
	}

	private String buildShareText(LiveUser user) {
		return String.format(getString(R.string.share_text), user.getName(), user.getShortId());
	}

	/**
	 * Disabling the button first blocks repeat taps while the request is pending;
	 * onFollowStateLoaded re-enables it whatever the outcome.
	 */
	private void requestFollowState(long uid) {
		mFollowStateTv.setEnabled(false);
		relationViewModel.follow(true, uid).observe(this, this::onFollowStateLoaded);
	}

	private void loadRecommendList() {
		// Passes 0 and 6 to the recommendation request; the observer is tied to this fragment's
		// lifecycle.
		anchorViewModel.getRecommendAnchors(0, 6).observe(this, this::onRecommendLoaded);
	}

	/**
	 * Success hides the button and posts FollowEvent(true) so that subscribers such as
	 * HostLiveFinishFragment.notifyFollowState can update. The button is re-enabled either way,
	 * and the server message is shown.
	 */
	private void onFollowStateLoaded(ApiResult result) {
		if (result.isSuccess()) {
			mFollowStateTv.setVisibility(View.INVISIBLE);
			EventBus.getDefault().post(new FollowEvent(true));
		}

		mFollowStateTv.setEnabled(true);
		ToastUtil.show(result.getMessage());
	}

	/**
	 * Success replaces the adapter's data with the returned list; failure keeps the previous list
	 * and shows the message.
	 */
	private void onRecommendLoaded(ApiResult result) {
		if (result.isSuccess()) {
			List<Anchor> anchorList = (List<Anchor>) result.getData();
			recommendAdapter.setNewData(anchorList);
		} else {
			ToastUtil.show(result.getMessage());
		}
	}

	/**
	 * A null item is ignored. An anchor with no live session opens the user's profile, and one
	 * with a session opens LivePlayActivity with the type value 26.
	 */
	private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		Anchor anchor = recommendAdapter.getItem(position);
		if (anchor == null) return;

		long uid = anchor.getUserBase().getUid();
		if (anchor.getLive() == null) {
			//直播未开始
			startActivity(UserInfoActivity.newIntent(getContext(), uid));
		} else {
			//进入直播
			startActivity(LivePlayActivity.createIntentWithType(getContext(), anchor, 26));
		}
	}

	/**
	 * Shared click handler for back, the share targets and follow. Back finishes the hosting
	 * activity, and follow targets the broadcaster's uid, not the short id used for sharing.
	 */
	@OnClick void onClick(View view) {
		switch (view.getId()) {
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
			case R.id.tv_live_finish_follow:
				requestFollowState(liveComplete.getUser().getUid());
				break;
		}
	}

	/**
	 * Releases the bound views; unbinder is null if initView never ran.
	 */
	@Override public void onDestroyView() {
		super.onDestroyView();
		if (unbinder != null) {
			unbinder.unbind();
		}
	}
}
