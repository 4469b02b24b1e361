/*
 * Lazily loaded fragment listing PK candidates in two lists, friends and nearby, filled from
 * PkViewModel.loadRecommend, with swipe-to-refresh reloading both. initView attaches the adapters
 * built in initData, so initData must run first. Tapping an item's child view opens PkInviteDialog
 * for that user. Tapping the head or random row opens PkMatchDialog. Before either dialog opens, a
 * parent dialog fragment is dismissed. The dialog is then shown in the grandparent fragment's
 * child manager, with the live id taken from the arguments.
 */
package com.brirovio.dd.ui.live.fragment;

import com.brirovio.dd.R;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.data.im.payload.pk.PkUser;
import com.brirovio.dd.data.model.PkGrade;
import com.brirovio.dd.data.model.PkRecommend;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.ui.base.LazyFragment;
import com.brirovio.dd.ui.live.adapter.PkAdapter;
import com.brirovio.dd.ui.live.dialog.PkInviteDialog;
import com.brirovio.dd.ui.live.dialog.PkMatchDialog;
import com.brirovio.dd.vm.PkViewModel;

import java.util.List;

public class PkModeFragment extends LazyFragment {
    private PkAdapter friendsAdapter;
    /**
     * Read from the "lid" argument in initData and passed to both the invite and match dialogs.
     */
    private long liveId;
    private PkAdapter recommendAdapter;
    @BindView(R.id.pk_ll_container)
    LinearLayoutCompat mPkLlContainer;
    @BindView(R.id.pk_ll_head)
    LinearLayoutCompat mPkLlHead;
    @BindView(R.id.pk_ll_random)
    LinearLayoutCompat mPkLlRandom;
    @BindView(R.id.pk_rv_friends)
    RecyclerView mPkRvFriends;
    @BindView(R.id.pk_rv_recommend)
    RecyclerView mPkRvRecommend;
    @BindView(R.id.pk_tv_friends)
    AppCompatTextView mPkTvFriends;
    @BindView(R.id.pk_tv_recommend)
    AppCompatTextView mPkTvRecommend;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    private Unbinder unbinder;
    private PkViewModel viewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pk_mode;
    }

    public static PkModeFragment newInstance(long lid) {
        // initData reads this key back with getArguments(), so instances are expected to come from
        // this factory.
        Bundle args = new Bundle();
        args.putLong("lid", lid);
        PkModeFragment fragment = new PkModeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        this.liveId = getArguments().getLong("lid");
        // Both adapters route child clicks to the same onItemChildClick, which reads the item from
        // whichever adapter fired.
        this.friendsAdapter = new PkAdapter(true);
        this.friendsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                PkModeFragment.this.onItemChildClick(baseQuickAdapter, view, i);
            }
        });
        this.recommendAdapter = new PkAdapter(false);
        this.recommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                PkModeFragment.this.onItemChildClick(baseQuickAdapter, view, i);
            }
        });
        // ViewModelProviders.of(this) scopes the PkViewModel to this fragment, so repeated calls
        // here return the same instance while the fragment lives.
        this.viewModel = (PkViewModel) ViewModelProviders.of(this).get(PkViewModel.class);
    }

    @Override
    protected void initView(View view) {
        this.unbinder = ButterKnife.bind(this, view);
        // Both lists get nested scrolling turned off and a vertical LinearLayoutManager before
        // their adapter is bound.
        this.mPkRvFriends.setNestedScrollingEnabled(false);
        this.mPkRvFriends.setLayoutManager(new LinearLayoutManager(getContext()));
        this.friendsAdapter.bindToRecyclerView(this.mPkRvFriends);
        this.mPkRvRecommend.setNestedScrollingEnabled(false);
        this.mPkRvRecommend.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recommendAdapter.bindToRecyclerView(this.mPkRvRecommend);
        this.mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                PkModeFragment.this.onRefreshRequested();
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // Each call subscribes to the LiveData returned by that loadRecommend call, with this
        // fragment as lifecycle owner.
        this.viewModel.loadRecommend().observe(this, new Observer() {
            @Override
            public final void onChanged(Object obj) {
                PkModeFragment.this.onPkDataLoaded((ApiResult) obj);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Unbinder unbinder = this.unbinder;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void onPkDataLoaded(ApiResult result) {
        // The spinner stops whatever the outcome; on a failed result both lists keep their
        // previous data.
        this.mRefreshLayout.setRefreshing(false);
        if (result.isSuccess()) {
            PkRecommend data = (PkRecommend) result.getData();
            List<PkGrade> friends = data.getFriends();
            // A null or empty friends list shows the empty layout and count "0 "; for example, 3
            // friends give "3 ". The trailing space matters to showFriendCount.
            if (friends == null || friends.isEmpty()) {
                this.friendsAdapter.setEmptyView(R.layout.view_pk_friends_empty, this.mPkRvFriends);
                showFriendCount("0 ");
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(friends.size());
                sb.append(" ");
                showFriendCount(sb.toString());
            }
            this.friendsAdapter.setNewData(friends);
            List<PkGrade> nearby = data.getNearby();
            // Nearby has no count header, so only its empty view is set before the data.
            if (nearby == null || nearby.isEmpty()) {
                this.recommendAdapter.setEmptyView(R.layout.view_pk_recommend_empty, this.mPkRvRecommend);
            }
            this.recommendAdapter.setNewData(nearby);
        }
    }

    private void onItemChildClick(BaseQuickAdapter<PkGrade, BaseViewHolder> adapter, View view, int position) {
        Fragment parent = getParentFragment();
        if (parent instanceof AppCompatDialogFragment) {
            ((AppCompatDialogFragment) getParentFragment()).dismissAllowingStateLoss();
        }
        // Builds a PkUser from the tapped PkGrade: identity, name, avatar and country come from
        // its UserBase, and the audience count comes from the grade itself.
        PkGrade grade = adapter.getItem(position);
        UserBase userDetail = grade.getUser();
        PkUser user = new PkUser();
        user.setId(userDetail.getUid());
        user.setShortId(userDetail.getShortId());
        user.setUsername(userDetail.getName());
        user.setAvatar(userDetail.getAvatar());
        user.setAudience(grade.getAudienceCount());
        user.setCountry(userDetail.getCountry());
        showInviteDialog(user);
    }

    /**
     * Refreshing runs lazyLoad again, which calls loadRecommend and observes the new
     * result. onPkDataLoaded then stops the spinner.
     */
    private void onRefreshRequested() {
        lazyLoad();
    }

    // Colors the leading count (without its trailing space) in the friends header.
    private void showFriendCount(String friendCount) {
        String str = String.format(getResources().getString(R.string.pk_friends_online_count), friendCount);
        SpannableString ss = new SpannableString(str);
        // The span ends one character short of friendCount to skip its trailing space. For "3 "
        // (length 2) it covers 0..1, the "3"; for "12 " it covers 0..2. Flag 18 is
        // Spanned.SPAN_INCLUSIVE_INCLUSIVE.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4E83")), 0, friendCount.length() - 1, 18);
        this.mPkTvFriends.setText(ss);
    }

    @OnClick({R.id.pk_ll_head, R.id.pk_ll_random})
    public void onClick(View view) {
        // As with item taps, the enclosing dialog fragment is dismissed before the match dialog
        // opens.
        Fragment parent = getParentFragment();
        if (parent instanceof AppCompatDialogFragment) {
            ((AppCompatDialogFragment) getParentFragment()).dismissAllowingStateLoss();
        }
        int id = view.getId();
        // These ids are the ones bound to mPkLlHead and mPkLlRandom. The random view passes true for
        // isRandomMatch and the head view passes false.
        if (id == R.id.pk_ll_head) {
            showMatchDialog(false);
        } else if (id == R.id.pk_ll_random) {
            showMatchDialog(true);
        }
    }

    private void showInviteDialog(PkUser userInfo) {
        // The dialog is hosted by the grandparent's child fragment manager, not the parent's,
        // which onItemChildClick has just dismissed. Nothing is shown if there is no grandparent.
        Fragment fragment = getParentFragment().getParentFragment();
        if (fragment != null) {
            PkInviteDialog.newInstance(this.liveId, userInfo).show(fragment.getChildFragmentManager(), PkInviteDialog.class.getName());
        }
    }

    private void showMatchDialog(boolean isRandomMatch) {
        Fragment fragment = getParentFragment();
        if (fragment != null) {
            Fragment parent = fragment.getParentFragment();
            if (parent != null) {
                // Both parent and grandparent are null-checked here. The second argument is always
                // false from this fragment; only isRandomMatch varies.
                PkMatchDialog.newInstance(this.liveId, false, isRandomMatch).show(parent.getChildFragmentManager(), PkMatchDialog.class.getName());
            }
        }
    }
}
