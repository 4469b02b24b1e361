/*
 * Loads the guest list for one room and shows the first connected guest and the waiting viewers,
 * with refresh, link and hang-up actions. loadGuests is the single path that fetches data: it runs
 * on creation, on pull-to-refresh, and after a successful link or hang-up, and onGuestsLoaded
 * renders the result. Views are bound with ButterKnife and unbound in onDestroyView, which sets
 * the bound fields to null. The callbacks test mLoadingPbr for null so that a reply arriving after
 * the view is gone is dropped. liveId has to be set through setLiveId before the dialog is
 * created, because it is not kept in the arguments.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.GuestList;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.event.GuestHangupEvent;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.network.api.ApiCallback;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.ui.live.adapter.GuestLiveWaitingAdapter;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.GuestLiveViewModel;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

/**
 * The host's co-hosting sheet: the guest on air (with a hang-up button) and the viewers waiting
 * to join; tapping a waiting viewer's join icon takes them on air, their avatar opens their
 * profile. Pull to refresh reloads the lists.
 */
public class GuestLiveDialog extends BaseLiveDialog {

    /**
     * Fixed sheet height in dp, converted to pixels when the dialog is created.
     */
    static final int HEIGHT_DP = 420;

    @BindView(R.id.rl_refresh)
    SwipeRefreshLayout mRefreshSl;
    @BindView(R.id.llc_connected)
    LinearLayoutCompat mConnectedLl;
    @BindView(R.id.tv_hang_up)
    AppCompatTextView mHangupTv;
    @BindView(R.id.tv_waiting)
    AppCompatTextView mWaitingTv;
    @BindView(R.id.rv_waiting)
    RecyclerView mWaitingRv;
    @BindView(R.id.tv_connected)
    AppCompatTextView mConnectedTv;
    @BindView(R.id.pbr_loading)
    ProgressBar mLoadingPbr;
    @BindView(R.id.iv_avatar)
    ImageView mAvatarIv;
    @BindView(R.id.tv_username)
    AppCompatTextView mUsernameTv;
    @BindView(R.id.iv_type)
    ImageView mConnectedTypeIv;
    @BindView(R.id.fl_hang_up)
    FrameLayout mHangupFl;

    private Unbinder unbinder;
    private GuestLiveViewModel viewModel;
    private GuestLiveWaitingAdapter waitingAdapter;
    /**
     * Room id for every request; it stays 0 if setLiveId is never called.
     */
    private long liveId;

    public static GuestLiveDialog newInstance() {
        return new GuestLiveDialog();
    }

    /**
     * Must be set before the dialog is shown; the lists are loaded for this room.
     */
    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.dialog_guest_live, null);
        unbinder = ButterKnife.bind(this, view);
        // The view model is scoped to this dialog, so link and hang-up observers end with it.
        viewModel = ViewModelProviders.of(this).get(GuestLiveViewModel.class);
        // The true flag is passed to the waiting adapter; its meaning is defined by that adapter.
        waitingAdapter = new GuestLiveWaitingAdapter(true);
        mWaitingRv.setLayoutManager(new LinearLayoutManager(requireContext()));
        mWaitingRv.setAdapter(waitingAdapter);
        waitingAdapter.setOnItemChildClickListener((a, v, position) -> onWaitingChildClick(v, position));
        mRefreshSl.setOnRefreshListener(this::loadGuests);
        // The first load starts before the dialog is returned, so the spinner shows as soon as the
        // sheet opens.
        loadGuests();
        return createDialog(view, DensityUtil.dp2px(HEIGHT_DP));
    }

    private void loadGuests() {
        mLoadingPbr.setVisibility(View.VISIBLE);
        // A transport failure is handled in onFailed; a reply that arrives is checked for
        // server-side success in onGuestsLoaded.
        viewModel.getGuestList(liveId).enqueue(new ApiCallback<ApiResult<GuestList>>() {
            @Override
            public void onSucceed(ApiResult<GuestList> result) {
                onGuestsLoaded(result);
            }

            @Override
            public void onFailed(String message) {
                // A null bound view means the view was destroyed and unbound, so there is nothing
                // left to update.
                if (null == mLoadingPbr) {
                    return;
                }
                mLoadingPbr.setVisibility(View.GONE);
                mRefreshSl.setRefreshing(false);
                ToastUtil.show(message);
            }
        });
    }

    private void onGuestsLoaded(ApiResult<GuestList> result) {
        if (null == mLoadingPbr) {
            return;
        }
        mLoadingPbr.setVisibility(View.GONE);
        mRefreshSl.setRefreshing(false);
        // Both the refresh spinner and the progress bar are already stopped here, so an error
        // reply only adds a toast.
        if (!result.isSuccess() || null == result.getData()) {
            ToastUtil.show(result.getMessage());
            return;
        }
        List<UserBase> connected = result.getData().getConnectedUsers();
        // Only the first connected user is shown in the on-air row, but the header count uses the
        // whole list; for example, two connected users show the first one's details and a count of
        // 2.
        UserBase guest = null == connected || connected.isEmpty() ? null : connected.get(0);
        mConnectedLl.setVisibility(null == guest ? View.GONE : View.VISIBLE);
        mConnectedTv.setText(getString(R.string.guest_live_connected, null == connected ? 0 : connected.size()));
        if (null != guest) {
            ImageLoader.loadAvatar(requireContext(), guest.getAvatar(), R.drawable.iv_avatar, R.drawable.iv_avatar, mAvatarIv);
            mUsernameTv.setText(guest.getName());
            // The icon shows whether the guest is on video or audio only.
            mConnectedTypeIv.setImageResource(guest.isVideo() ? R.drawable.ic_guest_video : R.drawable.ic_guest_audio);
        }
        List<UserBase> waiting = result.getData().getWaitingUsers();
        waitingAdapter.setNewData(waiting);
        // A null waiting list shows a count of 0.
        mWaitingTv.setText(getString(R.string.guest_live_waiting, null == waiting ? 0 : waiting.size()));
    }

    private void onWaitingChildClick(View v, int position) {
        // getItem gives null for a position outside the list, for example after a refresh shrank
        // it, and that case is ignored.
        UserBase user = waitingAdapter.getItem(position);
        if (null == user) {
            return;
        }
        if (v.getId() == R.id.imgWaitingAvatar) {
            ProfileDialog.newInstanceWithAnchor(liveId, user.getUid(), true)
                    .show(getChildFragmentManager(), "profileDialog");
        } else if (v.getId() == R.id.imgGuest) {
            // After a successful link the lists are reloaded, so the user moves from waiting to
            // connected only when the server reports the new state.
            viewModel.linkGuest(liveId, user.getUid()).observe(this, result -> {
                if (result.isSuccess()) {
                    loadGuests();
                } else {
                    ToastUtil.show(result.getMessage());
                }
            });
        }
    }

    @OnClick({R.id.tv_hang_up, R.id.fl_hang_up})
    void onClick(View view) {
        // Both hang-up views run the same request. On success a GuestHangupEvent is posted for
        // other parts of the room, and then the lists are reloaded.
        if (view.getId() == R.id.tv_hang_up || view.getId() == R.id.fl_hang_up) {
            viewModel.hangupGuest(liveId).observe(this, result -> {
                if (result.isSuccess()) {
                    EventBus.getDefault().post(new GuestHangupEvent());
                    loadGuests();
                } else {
                    ToastUtil.show(result.getMessage());
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // unbind sets the bound fields to null, and that is what the late-callback checks rely on.
        if (null != unbinder) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
