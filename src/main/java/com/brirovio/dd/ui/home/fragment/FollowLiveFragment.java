package com.brirovio.dd.ui.home.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.dd.event.AnchorListEvent;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.ui.home.FixCrashGridLayoutManager;
import com.brirovio.dd.ui.home.adapter.BaseLiveAdapter;
import com.brirovio.dd.ui.home.adapter.HotLiveAdapter;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.util.ClickUtil;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.ListUtil;
import com.brirovio.dd.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The main screen's second tab: the live rooms of the anchors this user follows, two to a row,
 * with pull to refresh and paging (BaseLiveFragment). A room opens with the following list
 * (list type 25) to swipe through; tapping the tab again refreshes it (MainActivity).
 */
public class FollowLiveFragment extends BaseLiveFragment {

    private void handleResponse(boolean isRefresh, ApiResult<List<Anchor>> response) {
        mRefreshSl.setRefreshing(false);
        if (response.isSuccess()) {
            applyAnchors(isRefresh, response.getData());
        } else {
            onLoadFailed(isRefresh);
        }
    }

    private void applyAnchors(boolean isRefresh, List<Anchor> anchors) {
        mNoMoreData = anchors == null || anchors.isEmpty()
                || (anchors.size() < mPageSize && mPage > 0);

        if (isRefresh) {
            mCachedData = null;
            ((BaseLiveAdapter) mAdapter).selectedPosition = -1;
            mAdapter.setNewData(anchors);
            if (anchors != null && !anchors.isEmpty()) {
                mAdapter.disableLoadMoreIfNotFullPage();
            } else {
                mAdapter.setEmptyView(mEmptyView);
            }
        } else if (anchors != null && !anchors.isEmpty()) {
            ListUtil.removeDuplicates(mAdapter.getData(), anchors);
            mAdapter.addData(anchors);
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd();
        }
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
        mViewModel.loadFollowAnchors(mCursor, mPageSize)
                .observe(this, result -> handleResponse(isRefresh, result));
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // A tab of its own, under the transparent status bar.
        StatusBarUtil.fitStatusBar(mContext, mRefreshSl);
        mAnchorRv.setPadding(DensityUtil.dp2px(4), mAnchorRv.getPaddingTop(),
                DensityUtil.dp2px(4), mAnchorRv.getPaddingBottom());
    }

    @Override
    protected List<Anchor> getAnchors() {
        return mAdapter.getData();
    }

    @Override
    protected void onItemClick(View view, int position) {
        if (ClickUtil.isFastClick(view)) {
            return;
        }
        Anchor anchor = (Anchor) mAdapter.getItem(position);
        if (anchor == null) {
            return;
        }
        startActivity(LivePlayActivity.createIntentWithType(mContext, anchor, 25));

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
        if (mCachedData == null) {
            mCachedData = new ArrayList<>(mAdapter.getData());
        }
        mAdapter.addData(mCachedData);
        mAdapter.loadMoreComplete();
    }
}
