/*
 * Shows the Hot page: a two-column grid of anchors loaded through mViewModel.loadHotAnchors with
 * the base class's cursor and page size, plus a banner row on refresh. requestData passes results
 * through onHotDataResult and onHotDataLoaded to updateAnchors. A refresh replaces the list, the
 * banners and the cache, while later pages are appended after duplicates are handled. Tapping an
 * item of type 1 opens LivePlayActivity and posts the loaded list as a sticky AnchorListEvent; a
 * long press selects an item, and a banner tap opens its jump URL.
 */
package com.brirovio.dd.ui.home.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.Banner;
import com.brirovio.dd.data.model.HotBanner;
import com.brirovio.dd.data.model.LiveHotData;
import com.brirovio.dd.data.repository.AppConfsRepo;
import com.brirovio.dd.event.AnchorListEvent;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.ui.home.FixCrashGridLayoutManager;
import com.brirovio.dd.ui.home.adapter.BaseLiveAdapter;
import com.brirovio.dd.ui.home.adapter.HotLiveAdapter;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.util.ClickUtil;
import com.brirovio.dd.util.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HotLiveFragment extends BaseLiveFragment {

    /**
     * Replaced only by successful refresh results and never left null by them; onBannerClick reads
     * it by position.
     */
    private List<Banner> banners;

    public static HotLiveFragment newInstance() {
        return new HotLiveFragment();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        ((HotLiveAdapter) mAdapter).setBannerListener(this::onBannerClick);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        HotLiveAdapter adapter = new HotLiveAdapter<MultiItemEntity>(null);

        // Hot lists mix anchors from many countries, so items show their country.
        adapter.setShowCountry(true);

        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two columns per row.
        return new FixCrashGridLayoutManager(mContext, 2);
    }

    @Override
    protected void onItemClick(View view, int position) {
        handleItemClick(view, position);
    }

    @Override
    protected boolean onItemLongClick(View view, int position) {
        ((HotLiveAdapter) mAdapter).selectItem(position);

        // Returns true to report the long press as handled.
        return true;
    }

    @Override
    protected void loadCachedData() {
        // The cache is built once from the adapter's data without items of type 2, then appended
        // on every call; updateAnchors sets it back to null on refresh.
        if (null == mCachedData) {
            mCachedData = new ArrayList<>(mAdapter.getData());
            mCachedData = removeType2Items(mCachedData);
        }

        mAdapter.addData(mCachedData);
        mAdapter.loadMoreComplete();
    }

    /**
     * Removes through the iterator so the list can shrink while it is walked, and returns the same
     * list it was given.
     */
    private List<MultiItemEntity> removeType2Items(List<MultiItemEntity> cachedAnchors) {
        Iterator<MultiItemEntity> iterator = cachedAnchors.iterator();
        while (iterator.hasNext()) {
            MultiItemEntity c = iterator.next();
            if (c.getItemType() == 2) {
                iterator.remove();
            }
        }
        return cachedAnchors;
    }

    @Override
    protected List<Anchor> getAnchors() {
        return ((HotLiveAdapter) mAdapter).getAnchors();
    }

    @Override
    protected void requestData(boolean updateToken) {
        // Both filter arguments are empty strings; paging comes from mCursor and mPageSize.
        mViewModel.loadHotAnchors("", "", mCursor, mPageSize)
                .observe(this, current(result -> onHotDataResult(updateToken, result)));
    }

    /**
     * Hands the raw ApiResult on to the typed handler unchanged.
     */
    private void onHotDataResult(boolean updateToken, ApiResult result) {
        onHotDataLoaded(updateToken, result);
    }

    private void onHotDataLoaded(boolean forceRefresh, ApiResult<LiveHotData> result) {
        // The refresh spinner stops whether the call succeeded or failed.
        mRefreshSl.setRefreshing(false);

        if (result.isSuccess()) {
            LiveHotData hotData = result.getData();
            // Banners come only with a refresh; a null list becomes empty so later checks see no
            // banners.
            if (forceRefresh) {
                banners = hotData.getBanners();
                if (banners == null) {
                    banners = new ArrayList<>();
                }
            }

            updateAnchors(forceRefresh, hotData.getAnchors(), result.getMessage());

        } else {
            onLoadFailed(forceRefresh);
        }
    }

    private void updateAnchors(boolean forceRefresh, List<Anchor> anchors, String message) {
        // && binds before ||, so this is true for a null or empty page, or for a short page after
        // the first. With a page size of 20, 12 anchors give false at mPage 0 and true at mPage 2.
        mNoMoreData = anchors == null || anchors.isEmpty() || anchors.size() < mPageSize && mPage > 0;
        if (forceRefresh) {
            // A refresh drops the cache and clears the long-press selection.
            mCachedData = null;
            ((BaseLiveAdapter) mAdapter).selectedPosition = -1;

            if (null != anchors && !anchors.isEmpty()) {
                // Clears the empty view's children before real data is shown.
                if (null != mAdapter.getEmptyView()) {
                    ((ViewGroup) mAdapter.getEmptyView()).removeAllViews();
                }
                mAdapter.setNewData(anchors);

                addBannersToAdapter();
                // Turns off load-more when the first page does not fill the screen.
                mAdapter.disableLoadMoreIfNotFullPage();

                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                }

            } else {
                // An empty refresh shows the empty view and clears the list.
                mAdapter.setEmptyView(mEmptyView);
                mAdapter.setNewData(null);
            }
        } else if (null != anchors && !anchors.isEmpty()) {
            // ListUtil.removeDuplicates is given the loaded data and the new page before the page
            // is appended.
            ListUtil.removeDuplicates(mAdapter.getData(), anchors);
            mAdapter.addData(anchors);

            mAdapter.loadMoreComplete();
        } else {
            // An empty later page ends load-more.
            mAdapter.loadMoreEnd();
        }
    }

    private void addBannersToAdapter() {
        // Banners are added only when the configured main index is 1, the Hot page's position in
        // HomeFragment's pager.
        int mainIndex = new AppConfsRepo().getConfs()
                .getMainIndex();
        if (mainIndex != 1) {
            return;
        }

        if (banners == null || banners.isEmpty()) {
            return;
        }

        // URLs keep the order of banners, so a tapped banner position indexes straight back into
        // that list.
        List<String> bannerUrls = new ArrayList<>();
        for (Banner banner : banners) {
            bannerUrls.add(banner.getImgUrl());
        }

        ((HotLiveAdapter) mAdapter).addItem(4, new HotBanner(bannerUrls));
    }

    private void handleItemClick(View view, int position) {
        // Taps that come too quickly on the same view are ignored.
        if (ClickUtil.isFastClick(view)) {
            return;
        }

        MultiItemEntity item = (MultiItemEntity) mAdapter.getItem(position);
        if (null == item) {
            return;
        }

        // Only items of type 1 open the player.
        if (item.getItemType() == 1) {
            // The copy drops the first item of type 2, and break stops the index loop as soon as
            // the list has shifted.
            List<MultiItemEntity> oldData = new ArrayList<>(mAdapter.getData());
            for (int i = 0; i < oldData.size(); i++) {
                MultiItemEntity o = oldData.get(i);
                if (o.getItemType() == 2) {
                    oldData.remove(o);
                    break;
                }
            }
            ArrayList<MultiItemEntity> liveDataLoaded = new ArrayList<>(oldData);

            startActivity(LivePlayActivity.createIntentWithFilters(mContext, (Anchor) item, 21, "", ""));

            // The copy without that item is converted to the anchor list sent to the player.
            ArrayList<Anchor> anchors = ListUtil.toAnchorList(liveDataLoaded);
            // Sticky: the player registers only after it has started, and reads it then.
            EventBus.getDefault()
                    .postSticky(new AnchorListEvent(anchors, mPage));
        }
    }

    private void onBannerClick(int position) {
        // Positions outside the current banners list are ignored.
        if (null == banners || banners.isEmpty() || position >= banners.size()) {
            return;
        }

        UrlUtils.open(this, banners.get(position)
                .getJumpUrl());
    }
}
