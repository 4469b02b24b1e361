/*
 * Shows the newest live anchors in a two-column grid by filling in BaseLiveFragment's list hooks.
 * requestData asks the view model for a page at mCursor and mPageSize, and routes the observed
 * result through handleResult into handleResponse, which either applies the anchors or reports a
 * failure. Tapping an item opens the live player and posts a sticky copy of the whole list with
 * the current page, so the player side can receive the list after it starts.
 */
package com.brirovio.dd.ui.home.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.dd.event.AnchorListEvent;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.ui.home.FixCrashGridLayoutManager;
import com.brirovio.dd.ui.home.adapter.HotLiveAdapter;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.util.ClickUtil;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewLiveFragment extends BaseLiveFragment {

    // 使用 Observer 接收直播列表 ──────────────────────────────
    private void handleResponse(boolean isRefresh, ApiResult<List<Anchor>> response) {
        mRefreshSl.setRefreshing(false);
        if (response.isSuccess()) {
            applyAnchors(isRefresh, response.getData());
        } else {
            onLoadFailed(isRefresh);
        }
    }
    /**
     * Accepts the raw ApiResult delivered by the observer and forwards it unchanged, unchecked, as
     * a result holding a list of anchors.
     */
    private void handleResult(boolean isRefresh, ApiResult response) {
        handleResponse(isRefresh,response);
    }

    public static NewLiveFragment newInstance() {
        return new NewLiveFragment();
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new HotLiveAdapter<>(null);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new FixCrashGridLayoutManager(mContext, 2);
    }

    @Override
    protected void requestData(boolean isRefresh) {
        mViewModel.loadLatestAnchors(mCursor, mPageSize).observe(this, current(result->{
            this.handleResult(isRefresh,result);
        }));
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Adds 4dp of horizontal padding on each side while keeping the existing top and bottom
        // padding.
        mAnchorRv.setPadding(DensityUtil.dp2px(4), mAnchorRv.getPaddingTop(),
                DensityUtil.dp2px(4), mAnchorRv.getPaddingBottom());
    }

    @Override
    protected List<Anchor> getAnchors() {
        return mAdapter.getData();
    }

    @Override
    protected void onItemClick(View view, int position) {
        // Quick repeat taps on the same view are dropped so only one player screen is opened.
        if (ClickUtil.isFastClick(view)) {
            return;
        }
        Anchor anchor = (Anchor) mAdapter.getItem(position);
        if (anchor == null) {
            return;
        }
        startActivity(LivePlayActivity.createIntentWithType(mContext, anchor, 22));

        // The event carries its own copy, so later adapter changes do not alter the list the
        // player receives; posting it sticky lets a subscriber that registers after this call
        // still get it.
        ArrayList<Anchor> list = ListUtil.copyList(new ArrayList<>(mAdapter.getData()));
        EventBus.getDefault().postSticky(new AnchorListEvent(list, mPage));
    }

    @Override
    protected boolean onItemLongClick(View view, int position) {
        ((HotLiveAdapter) mAdapter).selectItem(position);
        return true;
    }

    @Override
    protected void loadCachedData() {
        // The snapshot of the adapter's data is taken only on the first call and reused
        // afterwards; loadMoreComplete then ends the adapter's load-more state.
        if (mCachedData == null) {
            mCachedData = new ArrayList<>(mAdapter.getData());
        }
        mAdapter.addData(mCachedData);
        mAdapter.loadMoreComplete();
    }
}
