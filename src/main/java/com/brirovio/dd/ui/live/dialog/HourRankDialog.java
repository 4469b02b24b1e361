/*
 * Shows the hourly gift ranking of a live room in a dialog fragment. newInstance packs the live
 * id, room id and anchor flag into arguments. onCreate reads them and prepares the adapter and
 * GiftViewModel, and onCreateDialog inflates and binds the layout, sets up the list and starts the
 * first load. Each load (first, pull-to-refresh, or retry from the error or empty view) calls
 * getHourRank and routes the result to onRankResult. That method adds the top-three header once
 * and then shows the list, the empty view or the error view, plus the user's own row with their
 * place and gap to the entry above.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirovio.dd.R;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.data.model.Gender;
import com.brirovio.dd.data.model.GiftHourRank;
import com.brirovio.dd.data.model.GiftRank;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.data.model.manager.UrlManager;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.analytics.EventTracker;
import com.brirovio.dd.analytics.TrackEvent;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.dialogfix.FixedDialog;
import com.brirovio.dd.ui.live.activity.LivePushActivity;
import com.brirovio.dd.ui.live.adapter.HourRankAdapter;
import com.brirovio.dd.ui.rank.widget.DialogRankTopHeaderView;
import com.brirovio.dd.ui.webview.WebViewDialog;
import com.brirovio.dd.ui.widget.EmptyView;
import com.brirovio.dd.ui.widget.NetErrorView;
import com.brirovio.dd.ui.widget.giftview.gift2.GiftDialog2;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.NumberFormatUtil;
import com.brirovio.dd.vm.GiftViewModel;

import java.util.List;

public class HourRankDialog extends BaseLiveDialog {

    @BindView(R.id.iv_help)
    AppCompatImageView mHelpIv;

    @BindView(R.id.rl_self)
    RelativeLayout mSelfRl;
    @BindView(R.id.tv_rank)
    AppCompatTextView mRankTv;
    @BindView(R.id.rank_hour_iv_avatar)
    AppCompatImageView mAvatarIv;
    @BindView(R.id.rank_hour_tv_username)
    AppCompatTextView mUsernameTv;
    @BindView(R.id.tv_bean)
    AppCompatTextView mBeanTv;

    @BindView(R.id.rank_hour_sl_refresh)
    SwipeRefreshLayout mRefreshSl;
    @BindView(R.id.rv_rank)
    RecyclerView mRankRv;

    @BindView(R.id.rank_hour_iv_gender)
    AppCompatImageView rankHourIvGender;
    @BindView(R.id.rank_hour_iv_level)
    AppCompatImageView rankHourIvLevel;

    @BindView(R.id.tv_send_gift)
    AppCompatTextView sendGiftTv;

    /**
     * Read from the arguments in initData; without arguments these three keep their defaults of 0
     * and false.
     */
    private long liveId;
    /**
     * The roomId passed to newInstance, used as the room for every rank request.
     */
    private long tid;
    /**
     * True hides the send-gift button in the own-rank row.
     */
    private boolean isAnchor;

    private NetErrorView netErrorView;
    private EmptyView emptyView;

    /**
     * Set from getContext() in onCreate, so it is ready for initViews and the load callbacks that
     * run later.
     */
    private Context context;

    /**
     * Null until onCreateDialog binds the layout; onDestroyView checks for that.
     */
    private Unbinder unbinder;

    private GiftViewModel giftViewModel;
    private HourRankAdapter hourRankAdapter;
    /**
     * Created on the first rank result and reused afterwards, so repeated loads do not stack
     * headers.
     */
    private DialogRankTopHeaderView topHeaderView;


    /**
     * Makes the empty and error views fill the list area and center their content when the adapter
     * shows them; the parameter type requires both to be LinearLayoutCompat subclasses.
     */
    private void fillCenterLayout(LinearLayoutCompat llcRoot) {
        llcRoot.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        llcRoot.setGravity(Gravity.CENTER);
    }



    /**
     * Used when the own user is not in the returned list; it also clears any icon showRankGap set
     * earlier, since the same views are reused across loads.
     */
    private void showDefaultRank() {
        mRankTv.setText("30+");
        mBeanTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        mBeanTv.setText(R.string.live_rank_last_initial);
    }

    private void showGiftDialog() {
        GiftDialog2.newInstance(liveId, tid, "live", true)
                .show(getChildFragmentManager(), "giftDialog");
        EventTracker.getInstance().track(TrackEvent.LIVE_LIVEROOM_GIFTPANEL);
    }

    /**
     * index is zero-based, so the displayed place is index + 1.
     */
    private void showRankGap(List<GiftRank> ranks, int index) {
        mRankTv.setText(String.valueOf(index + 1));
        // First place has no one above it, so a fixed text with a coin icon replaces the gap.
        if (index == 0) {
            mBeanTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_coin_yellow, 0, 0, 0);
            mBeanTv.setText(R.string.live_rank_last_initial_five_stars);
        } else {
            // Gap to the rank right above the own one
            mBeanTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_diamond_52_blue, 0, 0, 0);
            GiftRank topRank = ranks.get(index - 1);
            GiftRank selfRank = ranks.get(index);
            // Example: counts of 1200 above and 950 for the own entry give diff 250, shown through
            // NumberFormatUtil; index is at least 1 here, so index - 1 is valid.
            long diff = topRank.getCount() - selfRank.getCount();
            mBeanTv.setText(NumberFormatUtil.format(diff));
        }
    }

    /**
     * Must only run when getSelf() is non-null, which updateSelfRank checks before calling.
     */
    private void showSelfRank(GiftHourRank giftHourRank) {
        List<GiftRank> ranks = giftHourRank.getRanks();
        mSelfRl.setVisibility(View.VISIBLE);
        if (isAnchor){
            sendGiftTv.setVisibility(View.GONE);
        }else{
            sendGiftTv.setVisibility(View.VISIBLE);
        }

        UserBase selfUser = giftHourRank.getSelf().getUser();

        mUsernameTv.setText(selfUser.getName());
        ImageLoader.load(context, selfUser.getAvatar(), R.drawable.icon, R.drawable.icon, mAvatarIv);
        int count = ranks.size();
        int selfRankIndex = 0;
        boolean selfExists = false;
        // Linear search by uid where the first match wins; with no match selfRankIndex stays 0 but
        // selfExists stays false, so that 0 is never used.
        for (int i = 0; i < count; i++) {
            GiftRank rank = ranks.get(i);
            if (rank.getUser().getUid() == selfUser.getUid()) {
                selfRankIndex = i;
                selfExists = true;
                break;
            }
        }
        if (!selfExists) {
            showDefaultRank();
        } else {
            showRankGap(ranks, selfRankIndex);
        }

        // Any gender value other than the female enum name shows the male icon.
        boolean isFemale = selfUser.getGender().equals(Gender.female.name());
        rankHourIvGender.setImageResource(isFemale ? R.drawable.ic_pdm_woman : R.drawable.ic_pdm_man);
        ImageLoader.load(context, selfUser.getLevelIcon(), rankHourIvLevel);
    }

    private void updateSelfRank(GiftHourRank giftHourRank) {
        // The self check must come before showSelfRank, which dereferences getSelf() right away.
        if (giftHourRank.getRanks().isEmpty() || giftHourRank.getSelf() == null) {
            hideSelfRank();
        } else {
            showSelfRank(giftHourRank);
        }
    }

    private void loadRanks() {
        long roomId = tid;
        // The observer is tied to this dialog's lifecycle, and every result, success or failure,
        // ends in onRankResult.
        giftViewModel.getHourRank(roomId, 0, 30)
                .observe(this, result -> onRankResult(result));
    }

    private void showNetError() {
        hideSelfRank();
        // With the error view set as empty view, clearing the data makes the adapter show the
        // retry view in place of the list.
        hourRankAdapter.setEmptyView(netErrorView);
        hourRankAdapter.setNewData(null);
    }

    private void showRankList(GiftHourRank giftRanks) {
        List<GiftRank> ranks = giftRanks.getRanks();
        // A null or empty list shows the empty view and leaves the own-rank row untouched.
        if (ranks == null || ranks.isEmpty()) {
            hourRankAdapter.setEmptyView(emptyView);
            hourRankAdapter.setNewData(null);
        } else {
            updateSelfRank(giftRanks);
            // The first three ranks go to the header, the rest to the list
            int top = 3;
            int rankCount = ranks.size();
            if (rankCount > top) {
                // The adapter is given the third entry, the last one shown in the header.
                hourRankAdapter.setTopRank(ranks.get(top - 1));
                topHeaderView.setRanks(ranks.subList(0, top));
                hourRankAdapter.setNewData(ranks.subList(top, rankCount));
                hourRankAdapter.disableLoadMoreIfNotFullPage();
            } else {
                topHeaderView.setRanks(ranks);
                // Keeps the header visible together with the adapter's empty view, since the list
                // part has no rows.
                hourRankAdapter.setHeaderAndEmpty(true);
                hourRankAdapter.setNewData(null);
            }
        }
    }

    private void hideSelfRank() {
        mSelfRl.setVisibility(View.GONE);
        sendGiftTv.setVisibility(View.GONE);
    }

    /**
     * Runs in onCreate before any view exists, so it only reads arguments and creates non-view
     * objects; clicks are routed to onItemClick and onItemChildClick.
     */
    private void initData() {
        context = getContext();
        Bundle args = getArguments();
        if (args != null) {
            liveId = args.getLong("live_id");
            tid = args.getLong("tid");
            isAnchor = args.getBoolean("is_anchor");
        }
        hourRankAdapter = new HourRankAdapter();
        hourRankAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        hourRankAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
        // Scoped to this fragment, so the view model lives as long as the dialog.
        giftViewModel = ViewModelProviders.of(this).get(GiftViewModel.class);
    }

    /**
     * Needs the bound views, so it runs in onCreateDialog after ButterKnife.bind.
     */
    private void initViews() {
        mRankRv.setLayoutManager(new LinearLayoutManager(context));
        mRankRv.setHasFixedSize(true);
        hourRankAdapter.bindToRecyclerView(mRankRv);

        // A pull gesture already shows the spinner, so the listener only starts the load.
        mRefreshSl.setOnRefreshListener(() -> loadRanks());

        netErrorView = new NetErrorView(context);
        fillCenterLayout(netErrorView);
        netErrorView.setOnRefreshListener(v -> onNetErrorRefresh(v));

        emptyView = new EmptyView(context);
        fillCenterLayout(emptyView);
        emptyView.setOnRefreshListener(v -> onEmptyRefresh(v));
    }

    private void onRankResult(ApiResult<GiftHourRank> result) {
        mRefreshSl.setRefreshing(false);
        // The header is added on the first result, before the list is filled, so it sits above
        // both the rows and the empty view.
        if (hourRankAdapter.getHeaderLayoutCount() == 0
                && topHeaderView == null) {
            topHeaderView = new DialogRankTopHeaderView(context, true);
            hourRankAdapter.addHeaderView(topHeaderView);
        }
        if (result.isSuccess()) {
            showRankList(result.getData());
        } else {
            showNetError();
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the profile of the tapped entry's user for this live.
        GiftRank rank = hourRankAdapter.getItem(position);
        UserBase user = rank.getUser();
        ProfileDialog.newInstanceWithAnchor(liveId, user.getUid(), true)
                .show(getChildFragmentManager(), "profileDialog");
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the participate icon is handled; other child clicks and a null item are ignored.
        if (view.getId() == R.id.iv_participate) {
            GiftRank rank = hourRankAdapter.getItem(position);
            if (rank == null) {
                return;
            }
            long targetId = rank.getUser().getUid();
            // The live room is entered only when the entry has a live and pushStarted is off.
            // Otherwise the profile opens instead.
            if (!LivePushActivity.pushStarted && rank.getLive() != null) {
                UrlUtils.enterLiveRoom(context, this, targetId);
            } else {
                ProfileDialog.newInstanceWithAnchor(liveId, targetId, true)
                        .show(getChildFragmentManager(), "profileDialog");
            }
        }
    }

    private void onNetErrorRefresh(View view) {
        // The spinner is set by hand because no pull gesture started this reload.
        mRefreshSl.setRefreshing(true);
        loadRanks();
    }

    private void onEmptyRefresh(View view) {
        mRefreshSl.setRefreshing(true);
        loadRanks();
    }

    /**
     * Same steps as the two retry handlers, used for the first load from onCreateDialog.
     */
    private void startRefresh() {
        mRefreshSl.setRefreshing(true);
        loadRanks();
    }

    /**
     * The argument keys must match those read in initData.
     */
    public static HourRankDialog newInstance(long liveId, long roomId, boolean isAnchor) {
        Bundle args = new Bundle();
        args.putLong("live_id", liveId);
        args.putLong("tid", roomId);
        args.putBoolean("is_anchor", isAnchor);
        HourRankDialog dialog = new HourRankDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.dialog_live_hour_rank, null);
        unbinder = ButterKnife.bind(this, root);
        // The dialog is built by BaseLiveDialog's createDialog from the root view and 500 dp
        // converted to pixels.
        FixedDialog dialog = createDialog(
                root, DensityUtil.dp2px(500));
        // initViews must run after bind and before startRefresh, because the first load uses the
        // adapter and refresh layout it sets up.
        initViews();
        startRefresh();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if onCreateDialog never ran, so the check avoids calling unbind on
        // nothing.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.iv_help)
    void onHelpClick(View v) {
        // The rule URL from UrlManager goes through UrlUtils.buildUrl before opening in a web view
        // dialog.
        WebViewDialog.newInstance(UrlUtils.buildUrl(UrlManager.getInstance().getHourRankRuleUrl(), ""))
                .show(getChildFragmentManager(), "hourRankHelpDialog");
    }

    @OnClick(R.id.tv_send_gift)
    void onSendGiftClick(View v) {
        showGiftDialog();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the dialog through its own transaction so showing it after the host's state was
        // saved does not throw; an IllegalStateException raised here is only logged and the dialog
        // is not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtil.d("HourRankDialog", e.getLocalizedMessage());
        }
    }
}
