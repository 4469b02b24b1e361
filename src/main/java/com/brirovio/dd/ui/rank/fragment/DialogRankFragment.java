/*
 * Loads one rank list for a live id, target id, contribution flag and period, and shows it as a
 * header plus a list. initData reads the arguments, initView builds the adapter with the podium
 * header, and lazyLoad starts the first request; pulling to refresh repeats load. Each successful
 * result feeds the first three entries to the header and the full list to the adapter, so places 1
 * to 3 appear in both. Row taps go through openUser.
 */
package com.brirovio.dd.ui.rank.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.GiftRank;
import com.brirovio.dd.data.model.RankPeriod;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.ui.base.LazyFragment;
import com.brirovio.dd.ui.me.MeViewModel;
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.rank.adapter.RankAdapter;
import com.brirovio.dd.ui.rank.widget.RankTopHeaderView;
import com.brirovio.dd.ui.widget.EmptyView;
import com.brirovio.dd.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One period (day, week or month) of the rank: places 1-3 in the podium header (with follow
 * buttons), the whole list below it. A tap on a row opens the user's room when live, else the
 * profile (a mystery user stays hidden).
 */
public class DialogRankFragment extends LazyFragment {
    private static final String KEY_LIVE_ID = "live_id";
    private static final String KEY_TID = "tid";
    private static final String KEY_CONTRIBUTION = "rank_contribution";
    private static final String KEY_PERIOD = "period";

    private long liveId;
    private long tid;
    private boolean rankContribution;
    /**
     * Used when the arguments carry no period.
     */
    private RankPeriod period = RankPeriod.DAILY;
    private MeViewModel meViewModel;
    private SwipeRefreshLayout refreshLayout;
    private RankTopHeaderView headerView;
    private RankAdapter adapter;
    private EmptyView emptyView;

    public static DialogRankFragment newInstance(long liveId, long tid, boolean rankContribution, RankPeriod period) {
        Bundle args = new Bundle();
        args.putLong(KEY_LIVE_ID, liveId);
        args.putLong(KEY_TID, tid);
        args.putBoolean(KEY_CONTRIBUTION, rankContribution);
        args.putSerializable(KEY_PERIOD, period);
        DialogRankFragment fragment = new DialogRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_rank;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            liveId = args.getLong(KEY_LIVE_ID);
            tid = args.getLong(KEY_TID);
            rankContribution = args.getBoolean(KEY_CONTRIBUTION);
            // getSerializable returns null when the key is absent, and the default stays.
            RankPeriod saved = (RankPeriod) args.getSerializable(KEY_PERIOD);
            if (saved != null) {
                period = saved;
            }
        }
        meViewModel = ViewModelProviders.of(this).get(MeViewModel.class);
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.dialog_rank_refresh);
        RecyclerView recyclerView = view.findViewById(R.id.dialog_rank_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RankAdapter(true);
        headerView = new RankTopHeaderView(requireActivity(), false);
        adapter.addHeaderView(headerView);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemChildClickListener((a, v, position) -> {
            GiftRank rank = adapter.getItem(position);
            // Only taps on the row container open a user; clicks on other child views are ignored
            // here.
            if (rank != null && v.getId() == R.id.ll_rank_item) {
                openUser(rank);
            }
        });
        emptyView = new EmptyView(requireContext());
        refreshLayout.setOnRefreshListener(this::load);
    }

    @Override
    protected void lazyLoad() {
        // Shows the spinner by hand for the first load; a pull shows it by itself.
        refreshLayout.setRefreshing(true);
        load();
    }

    private void load() {
        // Observed with the view's lifecycle, so results arriving after the view is destroyed are
        // not delivered.
        meViewModel.getLiveRank(liveId, tid, rankContribution, period).observe(getViewLifecycleOwner(), result -> {
            refreshLayout.setRefreshing(false);
            // On failure the spinner stops, the message is shown when there is a result, and the
            // rows already on screen stay.
            if (result == null || !result.isSuccess()) {
                if (result != null) {
                    ToastUtil.show(result.getMessage());
                }
                return;
            }
            List<GiftRank> ranks = result.getData() == null ? new ArrayList<>() : result.getData();
            // Takes at most three: 5 ranks give indices 0 to 2, 2 ranks give both, none gives an
            // empty list.
            headerView.setRanks(ranks.subList(0, Math.min(3, ranks.size())));
            adapter.setNewData(ranks);
            // The empty view is attached only once a result comes back empty.
            if (ranks.isEmpty()) {
                adapter.setEmptyView(emptyView);
            }
        });
    }

    private void openUser(GiftRank rank) {
        UserBase user = rank.getUser();
        // Mystery users open nothing, and nothing opens once the fragment is detached.
        if (user == null || user.isMystery() || getActivity() == null) {
            return;
        }
        // A live entry means the user is broadcasting, so the room is entered by the user's uid;
        // otherwise the profile opens.
        if (rank.getLive() != null) {
            UrlUtils.enterLiveRoom(requireActivity(), requireActivity(), user.getUid());
        } else {
            startActivity(UserInfoActivity.newIntent(getContext(), user.getUid()));
        }
    }
}
