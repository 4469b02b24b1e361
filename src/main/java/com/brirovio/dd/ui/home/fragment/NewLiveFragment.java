package com.brirovio.dd.ui.home.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.dd.event.AnchorListEvent;
import com.brirovio.dd.net.api.result.ApiResult;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.ui.home.FixCrashGridLayoutManager;
import com.brirovio.dd.ui.home.adapter.BaseLiveAdapter;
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
            handleFailure(isRefresh);
        }
    }
    private void handleResult(boolean isRefresh, ApiResult response) {
        handleResponse(isRefresh,response);
    }

    public static NewLiveFragment newInstance() {
        return new NewLiveFragment();
    }

    private void applyAnchors(boolean isRefresh, List<Anchor> anchors) {
        noMoreData = anchors == null || anchors.isEmpty()
                || (anchors.size() < pageSize && currentPage > 0);

        if (isRefresh) {
            cachedList = null;
            ((BaseLiveAdapter) adapter).selectedPosition = -1;
            adapter.setNewData(anchors);
            if (anchors != null && !anchors.isEmpty()) {
                adapter.disableLoadMoreIfNotFullPage();
            } else {
                adapter.setEmptyView(emptyView);
            }
        } else if (anchors != null && !anchors.isEmpty()) {
            ListUtil.addAll(adapter.getData(), anchors);
            adapter.addData(anchors);
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new HotLiveAdapter<>(null);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new FixCrashGridLayoutManager(context, 2);
    }

    @Override
    protected void loadList(boolean isRefresh) {
        anchorRepository.fetchAnchors(category, pageSize).observe(this,result->{
            this.handleResult(isRefresh,result);
        });
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        mAnchorRv.setPadding(DensityUtil.dp2px(4), mAnchorRv.getPaddingTop(),
                DensityUtil.dp2px(4), mAnchorRv.getPaddingBottom());
    }

    @Override
    protected List<Anchor> getListData() {
        return adapter.getData();
    }

    @Override
    protected void onItemClick(View view, int position) {
        if (ClickUtil.isFastClick(view)) {
            return;
        }
        Anchor anchor = (Anchor) adapter.getItem(position);
        if (anchor == null) {
            return;
        }
        startActivity(LivePlayActivity.createIntentWithType(context, anchor, 22));

        ArrayList<Anchor> list = ListUtil.copyList(new ArrayList<>(adapter.getData()));
        EventBus.getDefault().o0O0O(new AnchorListEvent(list, currentPage));
    }

    @Override
    protected boolean onItemLongClick(View view, int position) {
        ((HotLiveAdapter) adapter).selectItem(position);
        return true;
    }

    @Override
    protected void restoreCachedList() {
        if (cachedList == null) {
            cachedList = new ArrayList<>(adapter.getData());
        }
        adapter.addData(cachedList);
        adapter.loadMoreComplete();
    }
}
