/*
 * Shows the signed-in user's profile dashboard and routes taps to the related screens. loadData
 * first draws the user cached in UserManager. Each time the fragment becomes visible,
 * refreshOnVisible requests fresh user info, the account balance, store items and the footprint
 * count through fragment-scoped view models, and LiveData observers write the results into the
 * ButterKnife-bound views. A successful user-info result also starts the relation-count and VIP
 * lookups and is written back to UserManager through cacheUser. Event bus registration follows
 * visibility, and sticky red-point events update the task badge.
 */
package com.brirovio.dd.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.dd.R;
import com.brirovio.dd.event.ShowEvent;
import com.brirovio.dd.event.FollowListEvent;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.data.model.Account;
import com.brirovio.dd.data.model.AppRedPointCount;
import com.brirovio.dd.data.model.Noble;
import com.brirovio.dd.data.model.RelationCount;
import com.brirovio.dd.data.model.User;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.data.model.UserDetail;
import com.brirovio.dd.data.model.UserInfo;
import com.brirovio.dd.data.model.UserPrivacy;
import com.brirovio.dd.data.model.Vip;
import com.brirovio.dd.data.model.VipData;
import com.brirovio.dd.data.model.manager.UrlManager;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.data.repository.RelationCountRepo;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.analytics.EventTracker;
import com.brirovio.dd.analytics.TrackEvent;
import com.brirovio.dd.ui.base.BaseFragment;
import com.brirovio.dd.ui.bright.activity.BrightIdActivity;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.me.account.activity.LiveDataActivity;
import com.brirovio.dd.ui.me.dressup.activity.DressUpActivity;
import com.brirovio.dd.ui.me.dressup.activity.DressUpBackpackActivity;
import com.brirovio.dd.ui.me.dressup.adapter.MeDressUpAdapter;
import com.brirovio.dd.ui.me.footprint.activity.FootprintActivity;
import com.brirovio.dd.ui.me.info.activity.ContactActivity;
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity;
import com.brirovio.dd.ui.me.level.MyLevelActivity;
import com.brirovio.dd.ui.me.noble.activity.NobleActivity;
import com.brirovio.dd.ui.me.setting.activity.SettingActivity;
import com.brirovio.dd.ui.me.vip.VipActivity;
import com.brirovio.dd.ui.me.visitor.VisitorActivity;
import com.brirovio.dd.ui.me.wallet.activity.BeansActivity;
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity;
import com.brirovio.dd.ui.version.VersionUpdateActivity;
import com.brirovio.dd.ui.webview.WebViewActivity;
import com.brirovio.dd.ui.widget.BrightNumberView;
import com.brirovio.dd.ui.widget.LabelView;
import com.brirovio.dd.ui.widget.MainAvatarView;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.util.NumberFormatUtil;
import com.brirovio.dd.util.ClipboardUtil;
import com.brirovio.dd.vm.DressViewModel;
import com.brirovio.dd.vm.FootprintViewModel;
import com.brirovio.dd.vm.RelationViewModel;
import com.brirovio.dd.vm.ShopViewModel;
import com.brirovio.dd.vm.UserViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseFragment {

    @BindView(R.id.mIdView)
    BrightNumberView mIdView;
    @BindView(R.id.mUid)
    BrightNumberView mUid;
    @BindView(R.id.headImg)
    MainAvatarView headImg;
    @BindView(R.id.mUsernameTv)
    AppCompatTextView mUsernameTv;
    @BindView(R.id.mLabelView)
    LabelView mLabelView;
    @BindView(R.id.vip_level_iv)
    AppCompatImageView vipLevelIconIv;
    @BindView(R.id.followCountTv)
    AppCompatTextView followCountTv;
    @BindView(R.id.fansCountTv)
    AppCompatTextView fansCountTv;
    @BindView(R.id.mIncomeTv)
    AppCompatTextView mIncomeTv;
    @BindView(R.id.beansTv)
    AppCompatTextView beansTv;
    @BindView(R.id.balanceTv)
    AppCompatTextView balanceTv;
    @BindView(R.id.vipTipTv)
    AppCompatTextView vipTipTv;
    @BindView(R.id.actionTv)
    AppCompatTextView vipActionTv;
    @BindView(R.id.vipLabelIv)
    AppCompatImageView vipLabelIv;
    @BindView(R.id.taskUnreadNumTv)
    AppCompatTextView taskUnreadNumTv;
    @BindView(R.id.mRvStore)
    RecyclerView mRvStore;
    @BindView(R.id.mIvAnchorType)
    AppCompatImageView mIvAnchorType;
    @BindView(R.id.settingRedPointView)
    View settingRedPointView;

    @BindView(R.id.mVisitorRedPointV)
    View mVisitorRedPointV;
    @BindView(R.id.mVisitorCountTv)
    AppCompatTextView mVisitorCountTv;
    @BindView(R.id.mFootprintCountTv)
    AppCompatTextView mFootprintCountTv;
    @BindView(R.id.mTvNameTop)
    AppCompatTextView mTvNameTop;
    @BindView(R.id.iv_level)
    AppCompatImageView mIvLevel;
    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;
    @BindView(R.id.mStatusBar)
    View mStatusBar;
    @BindView(R.id.iv_noble_level)
    AppCompatImageView mIvNobleLevel;
    @BindView(R.id.viewStateBar)
    View viewStateBar;


    /**
     * Holds the short id as text, not the long uid. It is set by bindUserInfo and is what a tap on
     * the uid view copies.
     */
    private String uid;
    private Unbinder unbinder;
    private UserViewModel userViewModel;
    private FootprintViewModel footprintViewModel;
    private ShopViewModel shopViewModel;
    private DressViewModel dressViewModel;
    private RelationViewModel relationViewModel;
    /**
     * Null until the first successful user-info result, so the follow and fan lists cannot open
     * before then. It holds the inverse of UserInfo.isShowFollowList(), and true shows the lock
     * icon on the follow count.
     */
    private Boolean showFollowList;

    /**
     * Captured in initData and used when launching the dress-up store and the VIP screen.
     */
    private Context context;

    private MeDressUpAdapter dressUpAdapter;
    /**
     * Read from UserManager in loadData. While it is null, loadUserInfo and openUserInfo do
     * nothing.
     */
    private User user;

    /**
     * Compares the text now on screen with the raw new count. When they differ, the red dot is
     * shown and the new count is stored in RelationCountRepo, which loadVisitorCount reads on the
     * next loadData. For example, on-screen "3" and a new count of 5 shows the dot and stores 5.
     */
    private void updateVisitorCount(ApiResult result) {
        if (result.isSuccess()) {
            RelationCount data = (RelationCount) result.getData();
            if (!TextUtils.equals(mVisitorCountTv.getText(), String.valueOf(data.getUserVisitCount()))) {
                mVisitorRedPointV.setVisibility(View.VISIBLE);
                new RelationCountRepo().setVisitorCount(data.getUserVisitCount());
            }
            mVisitorCountTv.setText(NumberFormatUtil.format(data.getUserVisitCount()));
        }
    }

    /**
     * Receives values from the footprint LiveData observed in initData; the request itself is made
     * in refreshOnVisible.
     */
    private void updateFootprintCount(Integer integer) {
        mFootprintCountTv.setText(NumberFormatUtil.format(integer));
    }

    private void onDressItemClick(BaseQuickAdapter adapter, View view, int position) {
        openDressUpStore();
    }

    /**
     * Fades the top name bar and the status-bar background in as the page scrolls, fully
     * transparent at the top.
     */
    private void onScrollChanged(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY == 0) {
            mTvNameTop.setAlpha(0);
            mStatusBar.setAlpha(0);
            return;
        }
        // Opacity grows linearly over the first 150dp of scroll. If 150dp is 450px, scrollY 225
        // gives 0.5.
        float ratio = scrollY * 1f / DensityUtil.dp2px(150);
        mTvNameTop.setAlpha(ratio);
        mStatusBar.setAlpha(ratio);
    }

    /**
     * A failed VIP request is shown the same way as having no VIP.
     */
    private void handleVipResult(ApiResult result) {
        if (result.isSuccess()) {
            showVipInfo(result);
        } else {
            showVipTip(null);
        }
    }

    /**
     * Maps the names noble1 through noble8 to their icons. A null, empty or unrecognised level
     * hides the icon.
     */
    private void updateNobleLevelIcon(String level) {
        if (level != null && !TextUtils.isEmpty(level)) {
            mIvNobleLevel.setVisibility(View.VISIBLE);
            if (level.equals(Noble.Level.noble1.name())) {
                mIvNobleLevel.setImageResource(R.drawable.ic_me_noble_1);
            } else if (level.equals(Noble.Level.noble2.name())) {
                mIvNobleLevel.setImageResource(R.drawable.ic_me_noble_2);
            } else if (level.equals(Noble.Level.noble3.name())) {
                mIvNobleLevel.setImageResource(R.drawable.ic_me_noble_3);
            } else if (level.equals(Noble.Level.noble4.name())) {
                mIvNobleLevel.setImageResource(R.drawable.ic_me_noble_4);
            } else if (level.equals(Noble.Level.noble5.name())) {
                mIvNobleLevel.setImageResource(R.drawable.ic_me_noble_5);
            } else if (level.equals(Noble.Level.noble6.name())) {
                mIvNobleLevel.setImageResource(R.drawable.ic_me_noble_6);
            } else if (level.equals(Noble.Level.noble7.name())) {
                mIvNobleLevel.setImageResource(R.drawable.ic_me_noble_7);
            } else if (level.equals(Noble.Level.noble8.name())) {
                mIvNobleLevel.setImageResource(R.drawable.ic_me_noble_8);
            } else {
                mIvNobleLevel.setVisibility(View.GONE);
            }
        } else {
            mIvNobleLevel.setVisibility(View.GONE);
        }
    }

    // 观察VIP等级和状态
    private void observeVipLevel() {
        // The result goes through handleVipResult, so a failure still resets the VIP row to the
        // not-VIP state.
        shopViewModel.getVipLevel().observe(this, result -> handleVipResult(result));
    }

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    /**
     * headImg is null before ButterKnife binds the views and after they are unbound, so the early
     * return keeps refreshes off views that are not bound.
     */
    private void refreshOnVisible(boolean visible) {
        if (headImg == null || isDetached()) {
            return;
        }
        if (visible) {
            loadUserInfo();
            observeAccount();
            // Fetches the store list only while the adapter is still empty.
            loadStoreItems();

            // Starts the request only; the count arrives through the LiveData observer registered
            // in initData.
            footprintViewModel.getFootprintCount();
            // The red dot on settings follows the static showNewest flag on VersionUpdateActivity.
            settingRedPointView.setVisibility(VersionUpdateActivity.showNewest ? View.VISIBLE : View.GONE);
            headImg.startAnimation();
        } else {
            headImg.stopAnimation();
        }
    }

    // 打开个人资料页面
    private void openUserInfo() {
        if (user != null) {
            startActivity(UserInfoActivity.newIntent(getContext(), user.getUid()));
        }
    }

    // 打开粉丝列表
    private void openFansList() {
        // showFollowList is set only in showUserInfo, which is reached only after loadUserInfo
        // found user non-null, so user is non-null here. The third argument is 1 here and 0 in
        // openFollowList.
        if (showFollowList != null) {
            ContactActivity.launch(getActivity(), user.getUid(), 1, showFollowList);
        }
    }

    // 打开关注列表
    private void openFollowList() {
        if (showFollowList != null) {
            ContactActivity.launch(getActivity(), user.getUid(), 0, showFollowList);
        }
    }

    // 打开等级信息
    private void openMyLevel() {
        startActivity(new Intent(getActivity(), MyLevelActivity.class));
        EventTracker.getInstance().track(TrackEvent.MINE_MYLEVEL_CLICK);
    }

    // 开主播数据
    private void openLiveData() {
        startActivity(new Intent(getActivity(), LiveDataActivity.class));
        EventTracker.getInstance().track(TrackEvent.MINE_HOSTDATA_CLICK);
    }

    // 设置
    private void openSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    // 打开装扮商城
    private void openDressUpStore() {
        // Uses the context captured in initData, not getContext() at click time.
        DressUpActivity.Companion.start(context);
        EventTracker.getInstance().track(TrackEvent.MINE_STORE_VIEW);
    }

    // 打开VIP页面
    private void openVip() {
        startActivity(VipActivity.createIntent(context));
    }

    // 打开钱包页面
    private void openWallet() {
        startActivity(new Intent(getActivity(), WalletActivity.class));
    }

    // 注册事件总线
    private void registerEventBus() {
        // Registration is attempted from onResume and onHiddenChanged. EventBus throws if a
        // subscriber registers twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Shared by the cached path in loadData (empty idType) and the network path in showUserInfo. A
     * null name becomes empty text on both name views.
     */
    private void bindUserInfo(long shortId, String idType, String name, String vipIcon, List<String> labels) {
        uid = shortId + "";
        mUid.setIdType(idType, true);
        mUid.setId(shortId + "");
        mUsernameTv.setText(name == null ? "" : name);
        mTvNameTop.setText(name == null ? "" : name);
        ImageLoader.load(getContext(), vipIcon, vipLevelIconIv);
        mLabelView.setData(labels);
    }

    /**
     * Shows the count last stored by updateVisitorCount, so a value appears before the network
     * replies.
     */
    private void loadVisitorCount() {
        long visitorCount = new RelationCountRepo().getVisitorCount();
        mVisitorCountTv.setText(NumberFormatUtil.format(visitorCount));
    }

    // 取消注册事件总线
    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 获取当前账户
    private void observeAccount() {
        userViewModel.getAccount().observe(this, result -> showAccount(result));
    }

    // 加载商城的装扮
    private void loadStoreItems() {
        // Together with the empty check, the store list is fetched once for the life of the
        // adapter and is not refetched on every visibility change.
        if (dressUpAdapter.getData().isEmpty()) {
            dressViewModel.getDressUpList().observe(this, result -> showDressUpList(result));
        }
    }

    /**
     * Called from showUserInfo on every user-info result, whether it succeeded or failed.
     */
    private void observeRelationCount() {
        relationViewModel.getRelationCount().observe(this, result -> {
            updateVisitorCount(result);
        });
    }

    // 获取主页信息
    private void loadUserInfo() {
        if (user != null) {
            userViewModel.getUserInfo(user.getUid()).observe(this, result -> showUserInfo(result));
        }
    }

    /**
     * Maps vip1 to the first entry and vip2 to the second entry of the returned VIP list; any
     * other level leaves vip null. If the list is too short, get throws, the exception is
     * swallowed and vip stays null. For example, vip2 with a one-entry list falls back to the
     * not-VIP tip.
     */
    private void showVipInfo(ApiResult<VipData> result) {
        VipData mineVip = result.getData();
        Vip.Level currentLevel = mineVip.getMine().getVipLevel();

        if (currentLevel == null) {
            showVipTip(null);
            return;
        }
        Vip vip = null;
        try {
            switch (currentLevel) {
                case vip1:
                    vip = mineVip.getVips().get(0);
                    break;
                case vip2:
                    vip = mineVip.getVips().get(1);
                    break;
            }
        } catch (Exception ignore) {
        }
        showVipTip(vip);
    }

    /**
     * Jewels fill the balance and beans fill the beans count. A failure only shows the server
     * message.
     */
    private void showAccount(ApiResult<Account> result) {
        if (result.isSuccess()) {
            Account account = result.getData();
            balanceTv.setText(String.valueOf(account.getJewel()));
            beansTv.setText(String.valueOf(account.getBean()));
        } else {
            ToastUtil.show(result.getMessage());
        }
    }

    // 界面信息展示
    private void showUserInfo(ApiResult<UserInfo> result) {
        observeRelationCount();
        if (result.isSuccess()) {
            UserInfo userInfo = result.getData();
            // The flag is inverted, so the lock icon appears when the server reports the list is
            // not shown.
            showFollowList = !userInfo.isShowFollowList();
            //是否展示关注列表
            followCountTv.setCompoundDrawablesWithIntrinsicBounds(showFollowList ? R.drawable.ic_follow_lock : 0, 0, 0, 0);
            fansCountTv.setText(NumberFormatUtil.format(userInfo.getFansCount()));
            followCountTv.setText(NumberFormatUtil.format(userInfo.getFollowCount()));
            // The event is posted only for a non-zero follow count; nothing is posted to clear it
            // when the count is zero.
            if (userInfo.getFollowCount() > 0) {
                EventBus.getDefault().post(new FollowListEvent(true));
            }
            UserBase userBase = userInfo.getUserBase();
            if (userBase != null) {
                bindUserInfo(userBase.getShortId(), userBase.getIdType(), userBase.getName(), userBase.getVipLevelIcon(), userBase.getLabelList());
                headImg.setAvatar(userBase.getAvatar(), userBase.getHeadwear());
                // The large id badge is hidden for the "normal" id type. equals is called on the
                // id type, so it must be non-null here.
                mIdView.setVisibility(userBase.getIdType().equals("normal") ? View.GONE : View.VISIBLE);
                mIdView.setIdType(userBase.getIdType(), false);
                mIdView.setId(userBase.getShortId() + "");
                ImageLoader.load(getContext(), userBase.getLevelIcon(), mIvLevel);
                updateNobleLevelIcon(userBase.getNobleLevel());
            }
            mIncomeTv.setText(userInfo.getIncome() + "");
            ImageLoader.load(getContext(), userInfo.getLiveIcon(), mIvAnchorType);
            // The VIP list is requested only when the user base carries a VIP level; otherwise the
            // not-VIP tip is shown directly.
            if (userBase == null || userBase.getVipLevel() == null) {
                showVipTip(null);
            } else {
                observeVipLevel();
            }
            // Persists the fresh profile so that the next loadData draws current data before the
            // network replies.
            cacheUser(userInfo.getUserBase(), userInfo.getUserDetail(), userInfo.getUserPrivacy());
        } else {
            ToastUtil.show(result.getMessage());
        }
    }

    /**
     * Expiry is in epoch milliseconds. A null, zero or past expiry shows the not-VIP text and the
     * "open" action.
     */
    private void showVipTip(@Nullable Vip vip) {
        if (vip == null || vip.getExpireTime() == null
                || vip.getExpireTime() == 0 || vip.getExpireTime() <= System.currentTimeMillis()) {
            vipTipTv.setText(R.string.me_vip_tip_not_vip);
            vipLabelIv.setImageResource(R.drawable.ic_vip_label_off);
            vipActionTv.setText(R.string.me_vip_open);
        } else {
            // Integer division drops partial days. An expiry 36 hours away gives 129,600,000 /
            // 86,400,000 = 1 day left.
            long days = (vip.getExpireTime() - System.currentTimeMillis()) / (86400 * 1000);
            String formatTip = String.format(getString(R.string.me_vip_days_left), days);
            vipTipTv.setText(formatTip);
            vipLabelIv.setImageResource(R.drawable.ic_vip_label_on);
            vipActionTv.setText(R.string.me_vip_renew);
        }
    }

    /**
     * Replaces the whole adapter list with the server's items, which also makes later
     * loadStoreItems calls skip the request.
     */
    private void showDressUpList(ApiResult result) {
        if (result.isSuccess()) {
            List items = (List) result.getData();
            dressUpAdapter.setNewData(items);
        }
    }


    /**
     * Builds a new User rather than editing the cached one. All three arguments and the current
     * UserManager user must be non-null.
     */
    public void cacheUser(UserBase userBase, UserDetail detail, UserPrivacy privacy) {
        User user1 = new User();
        // Carries the existing session token over, because the profile response supplies no token.
        user1.setToken(UserManager.getInstance().getUser().getToken());
        user1.setUid(userBase.getUid());
        user1.setShortId(userBase.getShortId());
        user1.setName(userBase.getName());
        user1.setAvatar(userBase.getAvatar());
        user1.setCountry(userBase.getCountry());
        user1.setGender(userBase.getGender());
        user1.setLevelIcon(userBase.getLevelIcon());
        user1.setLevel(userBase.getLevel());
        user1.setVipLevel(userBase.getVipLevel());
        user1.setVipLevelIcon(userBase.getVipLevelIcon());
        user1.setAge(detail.getAge());
        user1.setBio(detail.getBio());
        user1.setCovers(detail.getCovers());
        user1.setBirthday(privacy.getBirthday());
        user1.setHeadwear(userBase.getHeadwear());
        user1.setNobleLevel(userBase.getNobleLevel());
        user1.setLabelList(userBase.getLabelList());
        user1.setMystery(userBase.isMystery());
        UserManager.getInstance().updateUser(user1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    /**
     * The adapter is created here because initView binds it to the RecyclerView, so this must run
     * before initView. The footprint observer is registered once here and not on each refresh.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        context = getContext();

        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        shopViewModel = ViewModelProviders.of(this).get(ShopViewModel.class);
        dressViewModel = ViewModelProviders.of(this).get(DressViewModel.class);
        relationViewModel = ViewModelProviders.of(this).get(RelationViewModel.class);
        footprintViewModel = ViewModelProviders.of(this).get(FootprintViewModel.class);
        footprintViewModel.getFootprintCountLiveData().observe(this, integer -> updateFootprintCount(integer));

        dressUpAdapter = new MeDressUpAdapter();
        dressUpAdapter.setOnItemClickListener((adapter, view, position) -> onDressItemClick(adapter, view, position));
    }

    /**
     * The unbinder is released in onDestroyView. The store grid uses four columns.
     */
    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        StatusBarUtil.fitStatusBar(getContext(), viewStateBar);
        StatusBarUtil.fitStatusBar(getContext(), mStatusBar);
        StatusBarUtil.setMarginTop(getContext(), view.findViewById(R.id.mIvSetting));

        mRvStore.setLayoutManager(new GridLayoutManager(getContext(), 4));
        dressUpAdapter.bindToRecyclerView(mRvStore);

        // The cast picks the NestedScrollView listener overload, which also reports scroll
        // offsets.
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });
    }

    /**
     * Draws the cached user with an empty id type so the header is filled before user info
     * returns, then shows the stored visitor count.
     */
    @Override
    protected void loadData() {
        user = UserManager.getInstance().getUser();
        if (user != null) {
            bindUserInfo(user.getShortId(), "", user.getName(), user.getVipLevelIcon(), user.getLabelList());
            headImg.setAvatar(user.getAvatar(), user.getHeadwear());
        }
        loadVisitorCount();
    }

    /**
     * Unregisters from the bus before unbinding, so no subscriber callback reaches views that are
     * unbound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterEventBus();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Show and hide transactions do not call onResume or onPause, so registration and refresh are
     * driven from here as well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            unregisterEventBus();
        } else {
            registerEventBus();
        }
        refreshOnVisible(!hidden);
    }

    /**
     * Unregistering while paused stops delivery. Because the task event is sticky, the latest one
     * is delivered again on re-registration.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (headImg != null) {
            headImg.stopAnimation();
        }
        unregisterEventBus();
    }

    /**
     * A hidden fragment still resumes with its activity, so the refresh is skipped while hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            refreshOnVisible(true);
        }
        registerEventBus();
    }

    /**
     * Sticky, so the most recent red-point count is delivered as soon as the fragment registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onTaskCenterEvent(AppRedPointCount appRedPointCount) {
        if (appRedPointCount == null || isDetached()) {
            return;
        }
        // A count of -1 leaves the badge untouched; 0 or any other negative hides it.
        if (appRedPointCount.getTaskCount() == -1) {
            //-1 时不更新
        } else if (appRedPointCount.getTaskCount() > 0) {
            taskUnreadNumTv.setText(String.valueOf(appRedPointCount.getTaskCount()));
            taskUnreadNumTv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's layout space, so surrounding views do not shift.
            taskUnreadNumTv.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.userInfoLayout,
            R.id.followLayout,
            R.id.fansLayout,
            R.id.tv_user_info,
            R.id.mLevelLayout,
            R.id.liveDataLayout,
            R.id.vipLayout,
            R.id.walletLayout,
            R.id.beansLayout,
            R.id.tv_feedback,
            R.id.settingLayout,
            R.id.mIvSetting,
            R.id.customerServiceLayout,
            R.id.btnTaskCenter,
            R.id.mVisitLayout,
            R.id.mFootprintLayout,
            R.id.openStoreBtn,
            R.id.btnInviteFriends,
            R.id.vBrightdId,
            R.id.btnNobleCenter,
            R.id.uid,
            R.id.btnSkinCenter})
    public void onViewClicked(View view) {
        // Routes each bound id to its screen. Several ids share one destination, such as the
        // settings row and the settings icon.
        switch (view.getId()) {
            case R.id.btnInviteFriends:
                String url = UrlManager.getInstance().getInviteFriendUrl();
                // A null invite URL is replaced with an empty string before the web view opens.
                startActivity(WebViewActivity.createIntent(getContext(), UrlUtils.nonNull(url, "")));
                break;
            case R.id.openStoreBtn: //拥有的装扮
                DressUpBackpackActivity.Companion.start(getContext());
                break;
            case R.id.mFootprintLayout:
                FootprintActivity.Companion.start(getContext());
                break;
            case R.id.settingLayout:
            case R.id.mIvSetting:
                openSetting();
                break;
            case R.id.customerServiceLayout:
                startActivity(WebViewActivity.createIntent(getContext(), UrlUtils.nonNull(UrlManager.getInstance().getFeedBackUrl(), "")));
                break;
            case R.id.tv_feedback:
                // Posts a bus event instead of opening a screen; the subscriber handles the
                // display.
                EventBus.getDefault().post(new ShowEvent(true, true));
                break;
            case R.id.walletLayout:
                openWallet();
                break;
            case R.id.beansLayout:
                BeansActivity.Launcher.start(getContext());
                break;
            case R.id.followLayout:
                openFollowList();
                break;
            case R.id.fansLayout:
                openFansList();
                break;
            case R.id.userInfoLayout:
            case R.id.tv_user_info:
            case R.id.mUsernameTv:
            case R.id.headImg:
                openUserInfo();
                break;
            case R.id.vipLayout:
            case R.id.actionTv:
                openVip();
                break;
            case R.id.liveDataLayout:
                openLiveData();
                break;
            case R.id.mLevelLayout:
                openMyLevel();
                break;
            case R.id.btnTaskCenter:
                startActivity(WebViewActivity.createIntent(getContext(), UrlUtils.nonNull(UrlManager.getInstance().getTaskCenterUrl(), "")));
                break;
            case R.id.mVisitLayout:
                // The visitor red dot is cleared when the visitor screen is opened, not when the
                // count is read.
                mVisitorRedPointV.setVisibility(View.INVISIBLE);
                VisitorActivity.Launcher.start(getContext());
                break;
            case R.id.uid:
                // Copies the short id text set by bindUserInfo; before any bind it is null.
                ClipboardUtil.copy(getContext(), "uid", uid);
                ToastUtil.show(R.string.copied_to_clipboard);
                break;
            case R.id.vBrightdId:
                BrightIdActivity.Companion.start(getContext());
                break;
            case R.id.btnSkinCenter:
                openDressUpStore();
                break;
            case R.id.btnNobleCenter:
                NobleActivity.Companion.start(getContext());
                break;
        }
    }
}
