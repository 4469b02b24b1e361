/*
 * Reads its settings from the arguments that newInstance stores, builds the list, then requests
 * page 0 from LiveUserViewModel. Each further page is asked for by the adapter's load-more
 * callback, and onLoaded merges it, records the page and tells the adapter whether more can
 * follow. Follow taps go through RelationViewModel and redraw only the tapped row.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.UserRelation;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.ui.live.adapter.AudienceAdapter;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.LiveUserViewModel;
import com.brirovio.dd.vm.RelationViewModel;

import java.util.List;

/**
 * The room's audience, paged by PAGE_SIZE: a tap on an avatar opens that viewer's profile (with
 * the host's tools when the host looks), the follow button follows them. The title carries the
 * audience count.
 */
public class AudienceDialog extends BaseLiveDialog {

    /**
     * This is both the request size and the threshold for paging: a page with fewer rows than this
     * ends loading.
     */
    static final int PAGE_SIZE = 30;
    /**
     * The sheet height in dp, converted to pixels for createDialog.
     */
    static final int HEIGHT_DP = 420;

    private static final String ARG_HOST = "host";
    private static final String ARG_LIVE_ID = "liveId";
    private static final String ARG_ANCHOR_UID = "anchorUid";
    private static final String ARG_COUNT = "audienceCount";
    private static final String ARG_ADMIN_LIMIT = "adminLimit";

    private AudienceAdapter adapter;
    private LiveUserViewModel liveUserViewModel;
    private long liveId;
    /**
     * The last page loaded successfully; only onLoaded advances it.
     */
    private int page;

    public static AudienceDialog newInstance(boolean host, long liveId, long anchorUid, long audienceCount, int adminLimit) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_HOST, host);
        args.putLong(ARG_LIVE_ID, liveId);
        args.putLong(ARG_ANCHOR_UID, anchorUid);
        args.putLong(ARG_COUNT, audienceCount);
        args.putInt(ARG_ADMIN_LIMIT, adminLimit);
        AudienceDialog dialog = new AudienceDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        boolean host = args.getBoolean(ARG_HOST);
        // Kept in a field because load and the profile tap read it later.
        liveId = args.getLong(ARG_LIVE_ID);
        View view = View.inflate(requireContext(), R.layout.dialog_audience, null);
        TextView titleTv = view.findViewById(R.id.audience_title_tv);
        titleTv.setText(getString(R.string.audience_title, args.getLong(ARG_COUNT)));
        RecyclerView audienceRv = view.findViewById(R.id.audience_list_rv);
        audienceRv.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new AudienceAdapter();
        adapter.bindToRecyclerView(audienceRv);
        // Load-more asks for the page after the last successful one.
        adapter.setOnLoadMoreListener(() -> load(page + 1), audienceRv);
        adapter.setOnItemChildClickListener((a, v, position) -> {
            UserRelation item = adapter.getItem(position);
            // Rows without a user are ignored, since both actions need the user's uid.
            if (null == item || null == item.getUser()) {
                return;
            }
            if (v.getId() == R.id.imgAudienceAvatar) {
                ProfileDialog.newInstanceWithAnchor(liveId, item.getUser().getUid(), host)
                        .show(getChildFragmentManager(), "profileDialog");
            } else if (v.getId() == R.id.imgBtnFollow) {
                follow(item, position);
            }
        });
        // Must be assigned before load(0) below, which uses it at once.
        liveUserViewModel = ViewModelProviders.of(this).get(LiveUserViewModel.class);
        load(0);
        return createDialog(view, DensityUtil.dp2px(HEIGHT_DP));
    }

    private void load(int nextPage) {
        // The offset is the page times PAGE_SIZE, so page 2 asks for rows 60 to 89.
        liveUserViewModel.getAudiences(liveId, nextPage * PAGE_SIZE, PAGE_SIZE)
                .observe(this, result -> onLoaded(nextPage, result));
    }

    private void onLoaded(int loadedPage, ApiResult<List<UserRelation>> result) {
        if (!result.isSuccess()) {
            ToastUtil.show(result.getMessage());
            // page is not advanced on failure, so the next load-more retries the same page.
            adapter.loadMoreFail();
            return;
        }
        List<UserRelation> users = result.getData();
        page = loadedPage;
        if (loadedPage == 0) {
            // Page 0 replaces the list even when the data is null; later pages append, and a null
            // list is skipped.
            adapter.setNewData(users);
        } else if (null != users) {
            adapter.addData(users);
        }
        // A null or short page ends paging, e.g. 12 rows on page 0; passing true for the first
        // page hides the end footer.
        if (null == users || users.size() < PAGE_SIZE) {
            adapter.loadMoreEnd(loadedPage == 0);
        } else {
            adapter.loadMoreComplete();
        }
    }

    private void follow(UserRelation item, int position) {
        ViewModelProviders.of(this).get(RelationViewModel.class).follow(true, item.getUser().getUid())
                .observe(this, result -> {
                    if (result.isSuccess()) {
                        // The follow flag is set on the row's own relation object, when it has
                        // one, before the row is redrawn.
                        if (null != item.getRelation()) {
                            item.getRelation().setFollow(true);
                        }
                        adapter.notifyItemChanged(position);
                    } else {
                        ToastUtil.show(result.getMessage());
                    }
                });
    }
}
