package com.brirovio.dd.ui.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.ui.base.BaseFragment;
import com.brirovio.dd.ui.home.adapter.BaseLiveAdapter;
import com.brirovio.dd.ui.widget.EmptyView;
import com.brirovio.dd.ui.widget.NetErrorView;
import com.brirovio.dd.util.ListUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.AnchorViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One anchor list of the home pager (country, hot, new): pull to refresh, paged load-more, an
 * empty view and a network-error view. Subclasses give the adapter, the layout manager and the
 * request; paging state lives here. A refresh asks from offset 0; each load-more asks the next
 * page at mCursor = mPage * mPageSize. Once the server has no more pages, load-more appends the
 * cached list again (loadCachedData), so the list keeps scrolling.
 */
public abstract class BaseLiveFragment extends BaseFragment {

    static final int PAGE_SIZE = 20;

    protected Context mContext;
    protected AnchorViewModel mViewModel;
    protected BaseQuickAdapter mAdapter;
    protected List<MultiItemEntity> mCachedData;

    protected int mPageSize = PAGE_SIZE;
    protected int mPage;
    protected int mCursor;
    protected boolean mNoMoreData;
    /** Counts the refreshes, so a page asked for before the latest one is dropped. */
    private int mRequestGeneration;

    protected SwipeRefreshLayout mRefreshSl;
    protected RecyclerView mAnchorRv;
    protected EmptyView mEmptyView;
    protected NetErrorView mNetErrorView;

    protected abstract BaseQuickAdapter createAdapter();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract void onItemClick(View view, int position);

    protected abstract boolean onItemLongClick(View view, int position);

    /**
     * Called on load-more once the server has no more pages.
     */
    protected abstract void loadCachedData();

    protected abstract List<Anchor> getAnchors();

    /**
     * Asks for the page at mCursor; refresh is true for the first page. The result handler must
     * stop mRefreshSl and call onLoadFailed on failure.
     */
    protected abstract void requestData(boolean refresh);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_live;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        mViewModel = ViewModelProviders.of(this).get(AnchorViewModel.class);
    }

    @Override
    protected void initView(View view) {
        mRefreshSl = view.findViewById(R.id.live_list_refresh_sl);
        mAnchorRv = view.findViewById(R.id.live_list_rv);

        mEmptyView = new EmptyView(mContext);
        mEmptyView.setOnRefreshListener(v -> refresh());
        mNetErrorView = new NetErrorView(mContext);
        mNetErrorView.setOnRefreshListener(v -> refresh());

        mAdapter = createAdapter();
        mAnchorRv.setLayoutManager(createLayoutManager());
        mAdapter.bindToRecyclerView(mAnchorRv);
        mAdapter.setOnItemClickListener((adapter, v, position) -> onItemClick(v, position));
        mAdapter.setOnItemLongClickListener((adapter, v, position) -> onItemLongClick(v, position));
        mAdapter.setOnLoadMoreListener(this::loadMore, mAnchorRv);

        mRefreshSl.setOnRefreshListener(() -> load(true));
    }

    @Override
    protected void lazyLoad() {
        mRefreshSl.setRefreshing(true);
        load(true);
    }

    /**
     * Back to the top and reload the first page, e.g. when the user taps the current tab again.
     */
    public void refresh() {
        if (null == mRefreshSl) {
            return;
        }
        mAnchorRv.scrollToPosition(0);
        mRefreshSl.setRefreshing(true);
        load(true);
    }

    private void loadMore() {
        if (mNoMoreData) {
            loadCachedData();
        } else {
            load(false);
        }
    }

    private void load(boolean refresh) {
        if (refresh) {
            mRequestGeneration++;
            mPage = 0;
            mCursor = 0;
            mNoMoreData = false;
        } else {
            mPage++;
            mCursor = mPage * mPageSize;
        }
        requestData(refresh);
    }

    /**
     * Wraps a page's observer: a result that comes after a later refresh is dropped, as it would
     * land in the new list or step back its page.
     */
    protected <T> Observer<T> current(Observer<T> observer) {
        int generation = mRequestGeneration;
        return result -> {
            if (generation == mRequestGeneration) {
                observer.onChanged(result);
            }
        };
    }

    /**
     * A failed first page shows the network-error view when there is nothing to keep showing,
     * and a toast otherwise. A failed next page steps back, so the retry asks for the same page.
     */
    protected void onLoadFailed(boolean refresh) {
        mRefreshSl.setRefreshing(false);
        if (refresh) {
            if (mAdapter.getData().isEmpty()) {
                mAdapter.setEmptyView(mNetErrorView);
                mAdapter.setNewData(null);
            } else {
                ToastUtil.show(getString(R.string.net_error_tips));
            }
        } else {
            mPage = Math.max(0, mPage - 1);
            mCursor = mPage * mPageSize;
            mAdapter.loadMoreFail();
        }
    }

    /**
     * The anchor is taken out of this list and out of the load-more cache.
     */
    public void onNotInterested(Anchor anchor) {
        if (null == anchor || null == mAdapter) {
            return;
        }
        int index = mAdapter.getData().indexOf(anchor);
        if (index >= 0) {
            mAdapter.remove(index);
        }
        if (null != mCachedData) {
            mCachedData.remove(anchor);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A long-press selection does not survive leaving the page.
        if (!hidden && mAdapter instanceof BaseLiveAdapter) {
            ((BaseLiveAdapter) mAdapter).clearSelection();
        }
    }

    /**
     * A loaded page into the list: a refresh replaces it, a next page is appended without anchors
     * already listed; an empty page ends paging.
     */
    protected void applyAnchors(boolean isRefresh, List<Anchor> anchors) {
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
}
