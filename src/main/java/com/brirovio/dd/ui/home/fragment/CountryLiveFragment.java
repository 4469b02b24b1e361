package com.brirovio.dd.ui.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.CountryTag;
import com.brirovio.dd.data.model.LiveHotData;
import com.brirovio.dd.event.AnchorListEvent;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.ui.home.FixCrashGridLayoutManager;
import com.brirovio.dd.ui.home.adapter.HotLiveAdapter;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.util.ClickUtil;
import com.brirovio.dd.vm.MiscViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * First home tab: the anchors of one country or region. The places come from the server's country
 * list; reselecting the tab opens them in HomeFragment's popup, and selectCity switches the list.
 * Until a place is chosen the list is the unfiltered one (empty country).
 */
public class CountryLiveFragment extends BaseLiveFragment {

    /**
     * Player list type of a hot list filtered by country, see LivePlayActivity.loadMoreAnchors.
     */
    static final int LIST_TYPE_HOT = 21;

    private MiscViewModel miscViewModel;
    private final List<String> cities = new ArrayList<>();
    private String selectedCity = "";

    public static CountryLiveFragment newInstance() {
        return new CountryLiveFragment();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        miscViewModel = ViewModelProviders.of(this).get(MiscViewModel.class);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        miscViewModel.getCountries().observe(this, this::onCountriesLoaded);
    }

    private void onCountriesLoaded(ApiResult<List<CountryTag>> result) {
        if (!result.isSuccess() || null == result.getData()) {
            return;
        }
        cities.clear();
        for (CountryTag tag : result.getData()) {
            if (!TextUtils.isEmpty(tag.getName())) {
                cities.add(tag.getName());
            }
        }
    }

    /**
     * The places the popup offers; empty until the country list has loaded.
     */
    public List<String> getCities() {
        return cities;
    }

    /**
     * Switches the list to the given place and reloads it. Returns false, changing nothing, for
     * the place already shown or an empty one.
     */
    public boolean selectCity(String city) {
        if (TextUtils.isEmpty(city) || city.equals(selectedCity)) {
            return false;
        }
        selectedCity = city;
        mAdapter.setNewData(null);
        refresh();
        return true;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        HotLiveAdapter<MultiItemEntity> adapter = new HotLiveAdapter<>(null);
        adapter.setShowCountry(false);
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new FixCrashGridLayoutManager(mContext, 2);
    }

    @Override
    protected void requestData(boolean refresh) {
        mViewModel.loadHotAnchors(selectedCity, "", mCursor, mPageSize)
                .observe(this, current(result -> onDataLoaded(refresh, result)));
    }

    private void onDataLoaded(boolean refresh, ApiResult<LiveHotData> result) {
        mRefreshSl.setRefreshing(false);
        if (!result.isSuccess()) {
            onLoadFailed(refresh);
            return;
        }
        applyAnchors(refresh, null == result.getData() ? null : result.getData().getAnchors());
    }

    @Override
    protected void onItemClick(View view, int position) {
        if (ClickUtil.isFastClick(view)) {
            return;
        }
        Object item = mAdapter.getItem(position);
        if (!(item instanceof Anchor)) {
            return;
        }
        startActivity(LivePlayActivity.createIntentWithFilters(mContext, (Anchor) item, LIST_TYPE_HOT, selectedCity, ""));
        ArrayList<Anchor> anchors = new ArrayList<>(getAnchors());
        EventBus.getDefault().postSticky(new AnchorListEvent(anchors, mPage));
    }

    @Override
    protected boolean onItemLongClick(View view, int position) {
        ((HotLiveAdapter) mAdapter).selectItem(position);
        return true;
    }

    @Override
    protected void loadCachedData() {
        if (null == mCachedData) {
            mCachedData = new ArrayList<>(mAdapter.getData());
        }
        mAdapter.addData(mCachedData);
        mAdapter.loadMoreComplete();
    }

    @Override
    protected List<Anchor> getAnchors() {
        return ((HotLiveAdapter) mAdapter).getAnchors();
    }
}
