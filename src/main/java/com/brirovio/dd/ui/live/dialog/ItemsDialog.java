/*
 * Loads the viewer's items for one room and shows them in a four-column grid sheet, passing the
 * load state to an optional listener. When the dialog is created it first reports loading, then
 * sends a request to the view model. When the reply comes back it reports not loading, along with
 * the reply's success flag and message, and fills the grid. An empty-state view is shown whenever
 * the adapter ends up with no items.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.UserLiveItems;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.ui.live.adapter.UserLiveItemsAdapter;
import com.brirovio.dd.vm.LiveItemsViewModel;

/**
 * The viewer's items usable in this room (props, cards, bag gifts) in a grid sheet. The load
 * state (loading, success, message) goes to the room, which shows loading or the error.
 */
public class ItemsDialog extends BaseLiveDialog {

    private static final String ARG_LIVE_ID = "liveId";
    private static final String ARG_UID = "uid";
    static final int SPAN_COUNT = 4;

    /**
     * loading is true only for the first report; the second report carries the reply's success
     * flag and its message.
     */
    public interface OnLoadStateListener {
        void onLoadState(boolean loading, boolean success, String message);
    }

    private OnLoadStateListener onLoadStateListener;

    /**
     * A null uid is stored as 0.
     */
    public static ItemsDialog newInstance(long liveId, @Nullable Long uid) {
        Bundle args = new Bundle();
        args.putLong(ARG_LIVE_ID, liveId);
        args.putLong(ARG_UID, null == uid ? 0L : uid);
        ItemsDialog dialog = new ItemsDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnLoadStateListener(OnLoadStateListener listener) {
        this.onLoadStateListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without arguments, the items are requested for room 0.
        long liveId = null == getArguments() ? 0L : getArguments().getLong(ARG_LIVE_ID);
        View view = View.inflate(requireContext(), R.layout.dialog_live_items, null);
        RecyclerView itemsRv = view.findViewById(R.id.live_items_rv);
        View emptyTv = view.findViewById(R.id.live_items_empty_tv);
        itemsRv.setLayoutManager(new GridLayoutManager(requireContext(), SPAN_COUNT));
        UserLiveItemsAdapter adapter = new UserLiveItemsAdapter();
        itemsRv.setAdapter(adapter);
        // Reported before the request starts, so the room can show loading until the reply
        // arrives.
        notifyState(true, false, null);
        LiveItemsViewModel viewModel = ViewModelProviders.of(this).get(LiveItemsViewModel.class);
        viewModel.getUserLiveItems(liveId).observe(this, (ApiResult<UserLiveItems> result) -> {
            notifyState(false, result.isSuccess(), result.getMessage());
            // The grid is replaced only on success with data; a failure leaves the adapter's
            // current items in place.
            if (result.isSuccess() && null != result.getData()) {
                adapter.setNewData(result.getData().getItems());
            }
            // Checked after every reply, so a failure before any data has loaded also shows the
            // empty view.
            emptyTv.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        });
        return createDialog(view, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void notifyState(boolean loading, boolean success, String message) {
        if (null != onLoadStateListener) {
            onLoadStateListener.onLoadState(loading, success, message);
        }
    }
}
