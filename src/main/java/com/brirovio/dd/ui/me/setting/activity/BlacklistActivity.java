/*
 * Lists blocked users in pages through RelationViewModel, with pull-to-refresh, load-more paging
 * and a remove button on each row. reloadFirstPage and loadNextPage set currentPage and offset.
 * requestPage then observes the view model's result, and handlePageResult either fills the adapter
 * through updateList or shows netErrorView. The empty and error views each have a retry that shows
 * the refresh spinner and reloads from page one. Removing a user asks the view model to unblock
 * them, then drops the row whose uid matches once the call succeeds.
 */
package com.brirovio.dd.ui.me.setting.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.R;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.data.model.LiveUser;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.me.setting.adapter.BlackListAdapter;
import com.brirovio.dd.ui.widget.EmptyView;
import com.brirovio.dd.ui.widget.NetErrorView;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.RelationViewModel;

import java.util.ArrayList;
import java.util.List;

public class BlacklistActivity extends BaseActivity {


    @BindView(R.id.title_tv)
    AppCompatTextView titleTv;
    @BindView(R.id.contact_rv)
    RecyclerView contactRv;
    @BindView(R.id.contact_refresh)
    SwipeRefreshLayout contactRefresh;

    private BlackListAdapter blackListAdapter;
    private Unbinder unbinder;
    private RelationViewModel relationViewModel;
    /**
     * Used both as the request limit and as the full-page threshold in updateList.
     */
    private int pageSize = 30;
    /**
     * Zero-based page index; a request sets offset to currentPage * pageSize, so page 2 gives
     * offset 60.
     */
    private int currentPage;
    private int offset;
    private EmptyView emptyView;
    private NetErrorView netErrorView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        relationViewModel = ViewModelProviders.of(this).get(RelationViewModel.class);

        blackListAdapter = new BlackListAdapter();
        // Load-more is attached to contactRv, so scrolling near the end calls loadNextPage.
        blackListAdapter.setOnLoadMoreListener(() -> loadNextPage(), contactRv);

        blackListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The uid is read at click time and passed on because the row's position may change
            // before the unblock call returns.
            long userId = blackListAdapter.getItem(position).getUser().getUid();
            if (view.getId() == R.id.remove_from_black_tv) {
                removeFromBlacklist(position, userId);
            }
        });
    }

    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this);
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.common_toolbar));
        titleTv.setText(getString(R.string.blocked_user));
        contactRv.setLayoutManager(new LinearLayoutManager(this));
        contactRv.setHasFixedSize(true);
        blackListAdapter.bindToRecyclerView(contactRv);
        contactRefresh.setOnRefreshListener(() -> reloadFirstPage());

        // The empty and error views are built in code and fill the list area with centered
        // content, because the adapter shows them in place of rows.
        emptyView = new EmptyView(this);
        centerFullScreen(emptyView);
        emptyView.setOnRefreshListener(v -> onEmptyViewRefresh(v));

        netErrorView = new NetErrorView(this);
        centerFullScreen(netErrorView);
        netErrorView.setOnRefreshListener(v -> onNetErrorRefresh(v));
    }

    @Override
    protected void loadData() {
        reloadFirstPage();
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    @OnClick(R.id.back_fl)
    public void onViewClicked() {
        finish();
    }

    private void onEmptyViewRefresh(View v) {
        // Showing the spinner gives feedback while the hidden empty view waits for the first page
        // again.
        contactRefresh.setEnabled(true);
        contactRefresh.setRefreshing(true);
        emptyView.setVisibility(View.GONE);
        reloadFirstPage();
    }

    private void onNetErrorRefresh(View v) {
        contactRefresh.setEnabled(true);
        contactRefresh.setRefreshing(true);
        netErrorView.setVisibility(View.GONE);
        reloadFirstPage();
    }

    /**
     * Takes LinearLayoutCompat because EmptyView and NetErrorView are passed here, and setGravity
     * is what centers their children.
     */
    private void centerFullScreen(LinearLayoutCompat container) {
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setGravity(Gravity.CENTER);
    }

    /**
     * From page 1, this requests page 2 with offset 60 and keeps the existing rows, because
     * clearOld is false.
     */
    private void loadNextPage() {
        currentPage += 1;
        offset = currentPage * pageSize;
        requestPage(false);
    }

    /**
     * Resetting both counters and passing clearOld true makes updateList replace the adapter's
     * data instead of appending to it.
     */
    private void reloadFirstPage() {
        currentPage = 0;
        offset = 0;
        requestPage(true);
    }

    private void requestPage(boolean clearOld) {
        // Each call observes a result from the view model, and the callback carries clearOld so
        // the response is applied as a reload or an append.
        relationViewModel.getBlacklist(offset, pageSize).observe(this,
                result -> applyPageResult(clearOld,result));
    }

    private void applyPageResult(boolean clearOld, ApiResult<List<LiveUser>> result) {
        handlePageResult(clearOld, result);
    }

    private void handlePageResult(boolean clearOld, ApiResult<List<LiveUser>> result) {
        // The spinner is stopped on both outcomes.
        contactRefresh.setRefreshing(false);
        if (result.isSuccess()) {
            updateList(clearOld, result);
        } else {
            netErrorView.setVisibility(View.VISIBLE);
            blackListAdapter.setEmptyView(netErrorView);
            // A failed append moves currentPage back, so the next loadNextPage asks for the same
            // offset again: failing on page 2 returns to page 1, and the retry recomputes offset
            // 60.
            if (!clearOld) {
                currentPage -= 1;
                blackListAdapter.loadMoreFail();
            }
            ToastUtil.show(result.getMessage());
        }
    }

    private void updateList(boolean clearOld, ApiResult<List<LiveUser>> result) {
        List<LiveUser> blackListBeans = result.getData();
        // A null payload is handled as an empty page, so a reload shows the empty view and a
        // load-more appends nothing.
        if (blackListBeans == null) blackListBeans = new ArrayList<>();

        if (clearOld) {
            blackListAdapter.setNewData(blackListBeans);
            // Stops a first page that does not fill the list from immediately asking for more.
            blackListAdapter.disableLoadMoreIfNotFullPage();
            if (blackListBeans.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                blackListAdapter.setEmptyView(emptyView);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else if (!blackListBeans.isEmpty()) {
            // An empty later page appends nothing and falls through to loadMoreEnd below.
            blackListAdapter.addData(blackListBeans);
            blackListAdapter.notifyDataSetChanged();
        }

        // A short page means there is nothing more to load
        if (blackListBeans.size() >= pageSize)
            blackListAdapter.loadMoreComplete();
        else
            blackListAdapter.loadMoreEnd();
    }

    private void removeFromBlacklist(int position, long userId) {
        // The row index is looked up when the result arrives rather than taken from position, so
        // rows added or removed in between do not cause the wrong user to be removed.
        relationViewModel.setBlocked(false, userId).observe(this,
                result -> handleRemoveResult(indexOfUser(userId), result));
    }

    /**
     * Linear scan by uid that returns -1 when no row matches, as after a reload that already
     * dropped the user.
     */
    private int indexOfUser(long userId) {
        List<LiveUser> data = blackListAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUser().getUid() == userId) return i;
        }
        return -1;
    }

    private void handleRemoveResult(int position, ApiResult<?> result) {
        if (result.isSuccess()) {
            // An index of -1 removes nothing, even on success.
            if (position >= 0) blackListAdapter.remove(position);
        } else {
            ToastUtil.show(result.getMessage());
        }
    }
}
