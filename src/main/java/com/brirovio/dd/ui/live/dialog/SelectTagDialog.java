/*
 * Shows the given LiveTag list in a grid of SPAN_COUNT columns. Tapping a tag leaves exactly that
 * tag checked, publishes it to the activity-scoped SelectTagViewModel and closes the dialog. The
 * list reaches the dialog through newInstance and is held in a field, not in the arguments.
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
import com.brirovio.dd.data.model.LiveTag;
import com.brirovio.dd.ui.live.adapter.SelectTagAdapter;
import com.brirovio.dd.vm.SelectTagViewModel;

import java.util.ArrayList;

/**
 * Picks the tag of the room about to go live. The chosen tag is handed back through the
 * activity's SelectTagViewModel, which the go-live screen observes.
 */
public class SelectTagDialog extends BaseLiveDialog {

    static final int SPAN_COUNT = 3;

    /**
     * Starts as an empty list, so a null passed to newInstance gives an empty grid instead of a
     * null list.
     */
    private ArrayList<LiveTag> tags = new ArrayList<>();

    public static SelectTagDialog newInstance(ArrayList<LiveTag> tags) {
        SelectTagDialog dialog = new SelectTagDialog();
        if (null != tags) {
            // The caller's own LiveTag objects are shown, so the checked flags set on a tap change
            // those same objects.
            dialog.tags = tags;
        }
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.dialog_select_tag, null);
        RecyclerView tagRv = view.findViewById(R.id.select_tag_rv);
        tagRv.setLayoutManager(new GridLayoutManager(requireContext(), SPAN_COUNT));
        SelectTagAdapter adapter = new SelectTagAdapter();
        tagRv.setAdapter(adapter);
        adapter.setNewData(tags);
        // This ViewModel is scoped to the activity, so the go-live screen in the same activity
        // observes the same instance and receives the value set below.
        SelectTagViewModel viewModel = ViewModelProviders.of(requireActivity()).get(SelectTagViewModel.class);
        adapter.setOnItemClickListener((a, v, position) -> {
            LiveTag selected = adapter.getItem(position);
            // The comparison is by identity. Only the tapped object becomes checked, even if
            // another tag holds equal values.
            for (LiveTag tag : adapter.getData()) {
                tag.setChecked(tag == selected);
            }
            adapter.notifyDataSetChanged();
            viewModel.getSelectedTag().setValue(selected);
            // The value is set before dismissing, and setValue delivers it at once to active
            // observers, so the choice is not lost with the dialog.
            dismissAllowingStateLoss();
        });
        return createDialog(view, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
