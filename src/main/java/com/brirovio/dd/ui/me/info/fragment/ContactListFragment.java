/*
 * Pages through one user's relation list, with each subclass supplying the request and deciding
 * whether the follow icon may appear. initData reads the uid and the view models, and initView
 * wires the adapter, its click listeners, the pull-to-refresh gesture and the retry view. refresh
 * resets the shared offset and loads a first page that replaces the rows, while load-more asks for
 * the next page at the current offset and appends it. A follow tap updates that row's relation in
 * place once the server accepts it.
 */
package com.brirovio.dd.ui.me.info.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.LiveUser;
import com.brirovio.dd.data.model.Relation;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.base.LazyFragment;
import com.brirovio.dd.ui.me.MeViewModel;
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity;
import com.brirovio.dd.ui.me.info.adapter.ContactInfoAdapter;
import com.brirovio.dd.ui.widget.EmptyView;
import com.brirovio.dd.ui.widget.NetErrorView;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.RelationViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of one user's relations (follows or fans): pull to refresh, load more, a tap opens the
 * profile (or the live room of a user who is live), the follow icon follows back.
 */
public abstract class ContactListFragment extends LazyFragment {
    /**
     * Argument key the subclasses' newInstance methods write and initData reads.
     */
    protected static final String KEY_UID = "uid";
    /**
     * A page shorter than this ends load-more: 30 rows calls loadMoreComplete, 29 calls
     * loadMoreEnd.
     */
    private static final int PAGE_SIZE = 30;

    protected long uid;
    /**
     * Count of rows received so far, used as the start of the next request; refresh sets it back
     * to 0, and two full pages leave it at 60.
     */
    private int offset;
    private SwipeRefreshLayout refreshLayout;
    private ContactInfoAdapter adapter;
    private EmptyView emptyView;
    private NetErrorView netErrorView;
    protected MeViewModel meViewModel;
    private RelationViewModel relationViewModel;

    /** The page of the list from offset. */
    protected abstract LiveData<ApiResult<List<LiveUser>>> requestPage(int offset, int size);

    /** Whether rows show the follow icon for users not yet followed. */
    protected abstract boolean showFollowButton();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_list;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // With no arguments the uid falls back to 0.
        uid = getArguments() != null ? getArguments().getLong(KEY_UID) : 0L;
        meViewModel = ViewModelProviders.of(this).get(MeViewModel.class);
        relationViewModel = ViewModelProviders.of(this).get(RelationViewModel.class);
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.contact_list_refresh);
        RecyclerView recyclerView = view.findViewById(R.id.contact_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ContactInfoAdapter();
        // The icon needs both the subclass's permission and a list owned by the signed-in user, so
        // uid must already have been read in initData.
        adapter.setShowFollowButton(showFollowButton() && isMine());
        adapter.bindToRecyclerView(recyclerView);
        // Load-more keeps the rows and continues from the current offset.
        adapter.setOnLoadMoreListener(() -> load(false), recyclerView);
        // A row tap prefers the live room; the avatar tap below always opens the profile.
        adapter.setOnItemClickListener((a, v, position) -> openUser(adapter.getItem(position), true));
        adapter.setOnItemChildClickListener((a, v, position) -> {
            LiveUser item = adapter.getItem(position);
            if (v.getId() == R.id.item_follow_iv) {
                follow(item, position);
            } else if (v.getId() == R.id.item_avatar_iv) {
                openUser(item, false);
            }
        });
        // Both views are built once and swapped in as the adapter's empty view; retrying from the
        // error view starts again from the first page.
        emptyView = new EmptyView(requireContext());
        netErrorView = new NetErrorView(requireContext());
        netErrorView.setOnRefreshListener(v -> refresh());
        refreshLayout.setOnRefreshListener(this::refresh);
    }

    @Override
    protected void lazyLoad() {
        refresh();
    }

    private boolean isMine() {
        // False when no one is signed in.
        return UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().getUid() == uid;
    }

    private void refresh() {
        // The offset is reset before the request so that the first page is asked for.
        offset = 0;
        refreshLayout.setRefreshing(true);
        load(true);
    }

    private void load(boolean clearOld) {
        // Each call observes a new LiveData tied to the view's lifecycle, so results stop arriving
        // once the view is destroyed.
        requestPage(offset, PAGE_SIZE).observe(getViewLifecycleOwner(), result -> {
            refreshLayout.setRefreshing(false);
            // A failed refresh clears the list and shows the error view, while a failed load-more
            // keeps the rows and marks the failure; a null result shows no toast.
            if (result == null || !result.isSuccess()) {
                if (clearOld) {
                    adapter.setNewData(null);
                    adapter.setEmptyView(netErrorView);
                } else {
                    adapter.loadMoreFail();
                }
                if (result != null) {
                    ToastUtil.show(result.getMessage());
                }
                return;
            }
            // Null data counts as an empty page, so the offset stays put and load-more ends.
            List<LiveUser> page = result.getData() == null ? new ArrayList<>() : result.getData();
            offset += page.size();
            if (clearOld) {
                adapter.setNewData(page);
                adapter.disableLoadMoreIfNotFullPage();
                // An empty but successful first page shows the empty view, not the error view.
                if (page.isEmpty()) {
                    adapter.setEmptyView(emptyView);
                }
            } else {
                adapter.addData(page);
            }
            if (page.size() >= PAGE_SIZE) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        });
    }

    /** A row opens the live room of a user who is live, else the profile; the avatar always the profile. */
    private void openUser(LiveUser item, boolean liveFirst) {
        if (item == null || item.getUser() == null) {
            return;
        }
        long target = item.getUser().getUid();
        // The live room needs a row tap, a non-null live entry and an attached activity; otherwise
        // the profile opens.
        if (liveFirst && item.getLive() != null && getActivity() != null) {
            UrlUtils.enterLiveRoom(getActivity(), getActivity(), target);
        } else {
            startActivity(UserInfoActivity.newIntent(requireContext(), target));
        }
    }

    private void follow(LiveUser item, int position) {
        UserBase user = item == null ? null : item.getUser();
        if (user == null) {
            return;
        }
        relationViewModel.follow(true, user.getUid()).observe(getViewLifecycleOwner(), result -> {
            if (result != null && result.isSuccess()) {
                // Reuses the row's relation or creates one, so that the redrawn row shows the
                // followed state.
                Relation relation = item.getRelation() != null ? item.getRelation() : new Relation();
                relation.setFollow(true);
                item.setRelation(relation);
                // The click position counts data rows only, so the header count is added to reach
                // the adapter position.
                adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
            } else if (result != null) {
                ToastUtil.show(result.getMessage());
            }
        });
    }
}
