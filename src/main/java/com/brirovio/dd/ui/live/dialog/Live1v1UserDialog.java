/*
 * Lists the host's fans as 1v1 call targets in a paged sheet, and forwards row taps to a profile
 * dialog and the call button to an invite request. Pages are requested as offset and size from the
 * fans endpoint; onLoaded replaces the list for page 0 and appends for later pages, then tells the
 * adapter whether more pages may follow. page records the last page that loaded successfully, so
 * load-more always asks for the one after it.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.LiveUser;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.ui.live.adapter.Live1v1UserAdapter;
import com.brirovio.dd.ui.me.MeViewModel;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.GuestLiveViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 1v1 rooms: the users the host can call, its fans, paged by PAGE_SIZE. A tap on a row opens that
 * user's profile with the host's tools, the call button asks the server to call the user.
 */
public class Live1v1UserDialog extends BaseLiveDialog {

    /**
     * Fans per request; a reply shorter than this marks the end of the list.
     */
    static final int PAGE_SIZE = 30;

    private static final String ARG_LIVE_ID = "liveId";
    private static final String ARG_ANCHOR_UID = "anchorUid";

    private Live1v1UserAdapter adapter;
    private MeViewModel meViewModel;
    private long liveId;
    private long anchorUid;
    /**
     * Index of the last page that loaded successfully; a failed load does not advance it, so the
     * next load-more asks again for the same page.
     */
    private int page;

    public static Live1v1UserDialog newInstance(long liveId, long anchorUid) {
        Bundle args = new Bundle();
        args.putLong(ARG_LIVE_ID, liveId);
        args.putLong(ARG_ANCHOR_UID, anchorUid);
        Live1v1UserDialog dialog = new Live1v1UserDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireArguments throws if the dialog was created without newInstance.
        liveId = requireArguments().getLong(ARG_LIVE_ID);
        anchorUid = requireArguments().getLong(ARG_ANCHOR_UID);
        View view = View.inflate(requireContext(), R.layout.dialog_1v1_user, null);
        RecyclerView userRv = view.findViewById(R.id.user_list_rv);
        userRv.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new Live1v1UserAdapter();
        // The adapter is bound to the list before the load-more listener is attached, because that
        // listener is registered against this RecyclerView.
        adapter.bindToRecyclerView(userRv);
        adapter.setOnLoadMoreListener(() -> load(page + 1), userRv);
        adapter.setOnItemChildClickListener((a, v, position) -> {
            UserBase user = adapter.getItem(position);
            if (null == user) {
                return;
            }
            if (v.getId() == R.id.layoutUserInfo) {
                ProfileDialog.newInstanceWithAnchor(liveId, user.getUid(), true)
                        .show(getChildFragmentManager(), "profileDialog");
            } else if (v.getId() == R.id.imgChat1v1) {
                // Only failures are reported here, as a toast; a successful invite shows nothing
                // in this sheet.
                ViewModelProviders.of(this).get(GuestLiveViewModel.class).invite1v1(liveId, user.getUid())
                        .observe(this, result -> {
                            if (!result.isSuccess()) {
                                ToastUtil.show(result.getMessage());
                            }
                        });
            }
        });
        meViewModel = ViewModelProviders.of(this).get(MeViewModel.class);
        load(0);
        // Uses the audience sheet's height so both sheets are the same size.
        return createDialog(view, DensityUtil.dp2px(AudienceDialog.HEIGHT_DP));
    }

    private void load(int nextPage) {
        // The offset is the page times the page size; page 2 asks for 30 fans starting at offset
        // 60.
        meViewModel.getFans(anchorUid, nextPage * PAGE_SIZE, PAGE_SIZE)
                .observe(this, result -> onLoaded(nextPage, result));
    }

    private void onLoaded(int loadedPage, ApiResult<List<LiveUser>> result) {
        if (!result.isSuccess()) {
            ToastUtil.show(result.getMessage());
            // Lets the adapter's load-more step fail so it can be retried.
            adapter.loadMoreFail();
            return;
        }
        List<UserBase> users = new ArrayList<>();
        if (null != result.getData()) {
            for (LiveUser fan : result.getData()) {
                // Each LiveUser is reduced to its user for the adapter.
                users.add(fan.getUser());
            }
        }
        page = loadedPage;
        if (loadedPage == 0) {
            adapter.setNewData(users);
        } else {
            adapter.addData(users);
        }
        // A short page ends paging; the true flag is passed only when the first page was already
        // short. A full page allows another load-more, so a last page of exactly 30 is followed by
        // one load that returns fewer and ends paging.
        if (users.size() < PAGE_SIZE) {
            adapter.loadMoreEnd(loadedPage == 0);
        } else {
            adapter.loadMoreComplete();
        }
    }
}
