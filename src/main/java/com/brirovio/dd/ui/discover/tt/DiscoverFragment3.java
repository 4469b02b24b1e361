/*
 * Shows a swipeable stack of anchor cards filtered by a country tag, with a horizontal tag list
 * above it. A refresh first loads the country list while no country is set, then pages anchors 20
 * at a time through AnchorViewModel. Each swipe removes the top card and, when fewer than 10 cards
 * remain, requests the next page; loadState keeps this to one load-more at a time. Left swipes of
 * anchors not yet followed are collected in pendingFollowUids and sent as one batch through
 * RelationViewModel after a 2-second delay driven by FragmentHandler. Swipe progress sets the
 * alpha and scale of the card icons and the bottom buttons, and a tap opens live playback.
 */
package com.brirovio.dd.ui.discover.tt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.analytics.EventTracker;
import com.brirovio.dd.analytics.TrackEvent;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.CountryTag;
import com.brirovio.dd.data.model.LiveHotData;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.ui.base.LazyFragment;
import com.brirovio.dd.ui.home.adapter.HotCountryAdapter;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.rank.RankActivity;
import com.brirovio.dd.ui.widget.EmptyView;
import com.brirovio.dd.ui.widget.LinearItemDecoration;
import com.brirovio.dd.ui.widget.NetErrorView;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.ListUtil;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.AnchorViewModel;
import com.brirovio.dd.vm.MiscViewModel;
import com.brirovio.dd.vm.RelationViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 发现->切塔推荐
 */

public class DiscoverFragment3 extends LazyFragment {

    private static final String TAG = DiscoverFragment3.class.getName();
    /**
     * Uids waiting for the next batched follow request; failed batches are put back here so they
     * are retried with the next flush.
     */
    private final List<Long> pendingFollowUids = new ArrayList<>();
    private HotCountryAdapter countryAdapter;
    private DiscoverTTAdapter discoverAdapter;

    /**
     * 0 means idle, so a load-more may start; STATE_LOADING blocks further load-mores until a page
     * arrives, and STATE_NO_MORE blocks them until a refresh resets the value to 0.
     */
    private int loadState;
    private static final int STATE_LOADING = 31;
    private static final int STATE_NO_MORE = 32;

    private Unbinder unbinder;
    protected MiscViewModel miscViewModel;
    protected AnchorViewModel anchorViewModel;
    private RelationViewModel relationViewModel;
    /**
     * The LiveData of the latest anchor request and its observer are kept so the next request can
     * detach the previous observer first.
     */
    private LiveData<ApiResult<LiveHotData>> anchorLiveData;
    private Observer<ApiResult<LiveHotData>> anchorObserver;

    private FragmentHandler handler;

    /**
     * Zero-based page number; the request offset is pageIndex * 20, so page 2 asks for anchors
     * from offset 40.
     */
    private int pageIndex;
    /**
     * Null means the country list has not loaded yet and loadAnchors fetches it first; an empty
     * string means no tag was selected or there were no tags.
     */
    private String countryName;

    @BindView(R.id.rv_countryTag)
    RecyclerView rvCountryTag;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.dislike_view)
    View dislikeView;
    @BindView(R.id.like_view)
    View likeView;
    @BindView(R.id.like_red_iv)
    ImageView likeRedIv;
    @BindView(R.id.like_white_iv)
    ImageView likeWhiteIv;
    @BindView(R.id.btn_llc)
    LinearLayoutCompat btnLlc;

    @BindView(R.id.mNetErrorView)
    NetErrorView mNetErrorView;
    @BindView(R.id.mEmptyView)
    EmptyView mEmptyView;

    @BindView(R.id.mDislikeFl)
    FrameLayout mDislikeFl;
    @BindView(R.id.mLikeFl)
    FrameLayout mLikeFl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover3;
    }

    @Override
    protected void initData( @Nullable Bundle savedInstanceState) {
        miscViewModel = ViewModelProviders.of(this).get(MiscViewModel.class);
        anchorViewModel = ViewModelProviders.of(this).get(AnchorViewModel.class);
        relationViewModel = ViewModelProviders.of(this).get(RelationViewModel.class);
        handler = new FragmentHandler(this);
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        StatusBarUtil.fitStatusBar(getContext(), view.findViewById(R.id.toolbar));
        initCountryTags();
        initCardView();
    }

    @Override
    protected void lazyLoad() {
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null until initView binds again.
        unbinder.unbind();
    }

    private void initCardView() {
        this.discoverAdapter = new DiscoverTTAdapter();
        discoverAdapter.setOnItemClickListener(this::onItemClick);
        rvList.setHasFixedSize(true);
        rvList.setAdapter(discoverAdapter);
        CardItemTouchHelperCallback callback = new CardItemTouchHelperCallback<>(discoverAdapter);
        callback.setSwipeListener(new SwipeListener<Anchor>() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int position, int direction) {
                // The anchor is read before remove() so it can still be queued for follow after
                // its card leaves the list.
                Anchor anchor = discoverAdapter.getData().get(position);
                discoverAdapter.remove(position);
                LogUtil.d("onSwiped", "position = " + position);
                BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
                // Clears the overlay icons on the swiped holder and puts the bottom buttons back
                // to their resting alpha and scale.
                resetCardAlpha(baseViewHolder);
                //少于10条时加载更多，正在加载或没有更多数据的时候不再加载数据
                if (loadState != STATE_NO_MORE &&
                        loadState != STATE_LOADING &&
                        discoverAdapter.getData().size() < 10) {
                    loadState = STATE_LOADING;
                    loadAnchors(false);
                }
                //如果向左滑动，就喜欢
                if (direction == ItemTouchHelper.LEFT) {
                    queueFollow(anchor);
                }
            }


            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {
                BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
                if (direction == ItemTouchHelper.LEFT) {
                    float scale;
                    // The ratio is taken as a magnitude, so both directions scale the same way
                    // from 0 up to 1.
                    ratio = Math.abs(ratio);
                    ImageView dislike = baseViewHolder.getView(R.id.ccl_dislike_iv);
                    dislike.setAlpha(ratio);
                    scale = growScale(ratio);
                    dislike.setScaleX(scale);
                    dislike.setScaleY(scale);
                    dislikeView.setAlpha(ratio);

                    // The bottom button shrinks while the card icon grows: at ratio 0.5 the icon
                    // is at 1.15 and the button at 0.9.
                    scale = shrinkScale(ratio);

                    mDislikeFl.setScaleX(scale);
                    mDislikeFl.setScaleY(scale);
                } else if (direction == ItemTouchHelper.RIGHT) {
                    float scale;
                    ratio = Math.abs(ratio);
                    ImageView like = baseViewHolder.getView(R.id.ccl_like_iv);
                    like.setAlpha(ratio);
                    scale = growScale(ratio);
                    like.setScaleX(scale);
                    like.setScaleY(scale);
                    likeView.setAlpha(ratio);
                    // Cross-fades the two hearts: at ratio 0.25 the white one is at 0.25 alpha and
                    // the red one at 0.75.
                    likeWhiteIv.setAlpha(ratio);
                    likeRedIv.setAlpha(1 - ratio);
                    scale = shrinkScale(ratio);
                    mLikeFl.setScaleX(scale);
                    mLikeFl.setScaleY(scale);
                } else {
                    // No horizontal direction, so the overlays and buttons go back to their
                    // resting state.
                    resetCardAlpha(baseViewHolder);
                }
            }

            @Override
            public void onEmpty() {
                btnLlc.setVisibility(View.INVISIBLE);
                showEmptyState(false);
            }
        });
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        CardLayoutManager l = new CardLayoutManager(rvList, touchHelper);
        rvList.setLayoutManager(l);
        touchHelper.attachToRecyclerView(rvList);
        // With no item animator, removing a card redraws the stack at once instead of playing the
        // default remove animation.
        rvList.setItemAnimator(null);
        mNetErrorView.setOnRefreshListener(this::onNetRetry);
        mEmptyView.setOnRefreshListener(this::onEmptyRetry);
    }

    private void initCountryTags() {
        this.countryAdapter = new HotCountryAdapter();
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        LinearItemDecoration itemDecoration = new LinearItemDecoration(getContext(), RecyclerView.HORIZONTAL, DensityUtil.dp2px(8), 0);
        rvCountryTag.addItemDecoration(itemDecoration);
        rvCountryTag.setHasFixedSize(true);
        rvCountryTag.setLayoutManager(llm);
        countryAdapter.bindToRecyclerView(rvCountryTag);
        countryAdapter.setOnItemClickListener(this::onCountryClick);
    }

    /**
     * A refresh resets paging and load state; otherwise it moves on to the next page. Until a
     * country is known, the request is replaced by a country fetch, which calls back here with a
     * refresh.
     */
    private void loadAnchors(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 0;
            loadState = 0;
        } else {
            pageIndex++;
        }
        if (countryName == null) {
            loadCountries();
            return;
        }
        if (anchorLiveData != null && anchorObserver != null) {
            // Detaching the previous observer means a LiveData from an earlier page can no longer
            // call onAnchorsLoaded with its own isRefresh flag.
            anchorLiveData.removeObserver(anchorObserver);
        }
        anchorLiveData = anchorViewModel.getHotAnchors(countryName, "", pageIndex * 20, 20);
        anchorLiveData.observe(this, anchorObserver = result -> onAnchorsLoaded(isRefresh, result));
    }

    /**
     * An empty or missing page marks the end of the data, and on a refresh it also shows the empty
     * view and clears the cards. A success replaces the data on a refresh or appends it on a
     * load-more. A failure resets loadState so a later swipe can retry.
     */
    private void handleAnchorResult(boolean isRefresh, ApiResult<LiveHotData> result) {
        if (result.isSuccess()) {
            LiveHotData anchorData = result.getData();
            if (anchorData == null || anchorData.getAnchors() == null || anchorData.getAnchors().isEmpty()) {
                if (isRefresh) {
                    showEmptyState(false);
                    discoverAdapter.setNewData(null);
                }
                loadState = STATE_NO_MORE;
                return;
            }
            // Matches the new page against the cards already shown; the page list is checked for
            // emptiness again below, since this step can leave nothing new to show.
            ListUtil.removeDuplicates(discoverAdapter.getData(), anchorData.getAnchors());
            List<Anchor> anchors = anchorData.getAnchors();
            if (anchors.isEmpty()) {
                loadState = STATE_NO_MORE;
                if (isRefresh) {
                    showEmptyState(false);
                    discoverAdapter.setNewData(null);
                }
                loadState = STATE_NO_MORE;
                return;
            }
            if (isRefresh) {
                discoverAdapter.setNewData(anchors);
                // The button row hidden on a country change is shown again only once a refresh
                // brings cards.
                btnLlc.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mNetErrorView.setVisibility(View.GONE);
            } else {
                discoverAdapter.addData(anchors);
                //加载成功,重置状态
                loadState = 0;
            }
        } else {
            loadState = 0;
            if (isRefresh) {
                showEmptyState(true);
                discoverAdapter.setNewData(null);
            } else {
                // Undoes the increment from loadAnchors, so the next load-more asks for the same
                // page again; for example 1 goes to 2, the request fails, and the next try asks
                // for page 2 again.
                pageIndex--;
            }
        }
    }


    private void onAnchorsLoaded(boolean isRefresh, ApiResult<LiveHotData> result) {
        handleAnchorResult(isRefresh, result);
    }

    /**
     * Only anchors not already followed are queued. The first uid starts a 2-second timer, and
     * later uids join the same batch while scheduled is true.
     */
    private void queueFollow(Anchor anchor) {
        if (!anchor.getRelation().follow()) {
            pendingFollowUids.add(anchor.getUserBase().getUid());
            if (!handler.scheduled) {
                handler.setScheduled(true);
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        }
    }

    /**
     * Copies and clears the queue before the request, so uids added while it is in flight wait for
     * the next batch. scheduled stays true during the request, so queueFollow does not start a
     * second timer.
     */
    private void flushFollows() {
        if (pendingFollowUids.isEmpty()) {
            handler.setScheduled(false);
            return;
        }
        List<Long> uids = new ArrayList<>(pendingFollowUids);
        pendingFollowUids.clear();
        relationViewModel.follow(uids, true).observe(this, result -> onFollowResult(uids, result));
    }

    /**
     * Puts failed uids back in the queue, then either ends the cycle or starts another 2-second
     * timer for anything still pending.
     */
    private void onFollowResult(List<Long> uids, ApiResult result) {
        if (!result.isSuccess()) {
            pendingFollowUids.addAll(uids);
        }
        if (pendingFollowUids.isEmpty()) {
            handler.setScheduled(false);
        } else {
            handler.setScheduled(true);
            handler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        startActivity(LivePlayActivity.createIntentWithFilters(getContext(), discoverAdapter.getItem(position),
                21, countryName, ""));
    }

    private void onNetRetry(View view) {
        refresh();
    }

    private void onEmptyRetry(View view) {
        refresh();
    }

    /**
     * Tapping the tag that is already selected does nothing; otherwise the cards are cleared and a
     * refresh loads the new country.
     */
    private void onCountryClick(BaseQuickAdapter adapter, View view, int position) {
        String countryName = countryAdapter.getData().get(position).getName();
        if (!TextUtils.equals(countryName, this.countryName)) {
            btnLlc.setVisibility(View.INVISIBLE);
            this.countryName = countryName;
            discoverAdapter.setNewData(null);
            loadAnchors(true);
            countryAdapter.selectItem(position);
        }
    }

    public void refresh() { 
        loadAnchors(true);
    }

    /**
     * ButterKnife wires this to tv_more_rank through the generated binding class.
     */
    @OnClick({R.id.tv_more_rank})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_more_rank:
                //跳转直播排行
                startActivity(new Intent(getContext(), RankActivity.class));
                EventTracker.getInstance().track(TrackEvent.HOME_RANKLIST_VIEW);
                break;
            default:
                break;
        }
    }

    /**
     * 随着偏移量，底部的小心心变大
     *
     * @param ratio 偏移量
     * @return 放大倍数
     */
    private float growScale(float ratio) {
        // Linear growth from 1.0 at ratio 0 to 1.3 at ratio 1.
        return 1f + ratio * 0.3f;
    }

    /**
     * 随着偏移量，底部最底部的心变小
     *
     * @param ratio 偏移量
     * @return 缩小倍数
     */
    private float shrinkScale(float ratio) {
        // Linear shrink from 1.0 at ratio 0 to 0.8 at ratio 1.
        return 1f - ratio * 0.2f;
    }

    private void resetCardAlpha(BaseViewHolder baseViewHolder) {
        // 重置其他Item的状态
        baseViewHolder.setAlpha(R.id.ccl_dislike_iv, 0);
        baseViewHolder.setAlpha(R.id.ccl_like_iv, 0);
        mDislikeFl.setScaleX(1f);
        mDislikeFl.setScaleY(1f);
        mLikeFl.setScaleX(1f);
        mLikeFl.setScaleY(1f);
        this.dislikeView.setAlpha(0);
        this.likeView.setAlpha(0);
        this.likeWhiteIv.setAlpha(0);
        this.likeRedIv.setAlpha(1f);
    }

    /**
     * true shows the network-error view, false shows the empty view; only one of the two is
     * visible at a time.
     */
    private void showEmptyState(boolean isFromNet) {
        mEmptyView.setVisibility(isFromNet ? View.GONE : View.VISIBLE);
        mNetErrorView.setVisibility(isFromNet ? View.VISIBLE : View.GONE);
    }

    private void loadCountries() {
        LogUtil.d(TAG, "fetchCountries");
        miscViewModel.getCountries().observe(this, result -> handleCountryResult(result));
    }

    /**
     * Selects the first tag marked selected. countryName falls back to an empty string so the
     * loadAnchors call that follows does not loop back here. On failure only a toast is shown,
     * countryName stays null, and the next refresh fetches countries again.
     */
    private void handleCountryResult(ApiResult result) {
        if (result.isSuccess()) {
            List<CountryTag> data = (List<CountryTag>) result.getData();
            if (data != null && !data.isEmpty()) {
                rvCountryTag.setVisibility(View.VISIBLE);
                countryAdapter.setNewData(data);
                for (CountryTag e : data) {
                    if (e.isSelected()) {
                        countryName = e.getName();
                        break;
                    }
                }
                if (countryName == null) {
                    countryName = "";
                }
            } else {
                rvCountryTag.setVisibility(View.GONE);
                countryName = "";
            }
            loadAnchors(true);
        } else {
            ToastUtil.show(result.getMessage());
        }
    }

    /**
     * Holds the fragment weakly, so a pending delayed message does not keep a destroyed fragment
     * in memory; message 1 triggers flushFollows. The no-argument constructor binds it to the
     * Looper of the thread that creates it.
     */
    private static class FragmentHandler extends Handler {
        private final WeakReference<DiscoverFragment3> fragmentRef;
        /**
         * True from the moment a flush is timed until a flush or follow result finds the queue
         * empty; the outer class reads it directly.
         */
        private boolean scheduled;

        public FragmentHandler(DiscoverFragment3 fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && fragmentRef.get() != null) {
                fragmentRef.get().flushFollows();
            }
        }

        public void setScheduled(boolean scheduled) {
            this.scheduled = scheduled;
        }
    }
}
