/*
 * Shows the room's games, passed in as a parcelable list through the fragment arguments, in a
 * four-column grid sheet. newInstance stores the list, and onCreateDialog reads it back and hands
 * it to the adapter. Item taps go to an optional click listener that is read at tap time.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Banner;
import com.brirovio.dd.ui.live.adapter.GameAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

/**
 * The games of the room in a grid sheet. A tap goes to the item listener (which opens the game).
 */
public class GamePanelDialog extends BaseLiveDialog {

    /**
     * Argument key for the parcelable list of Banner entries.
     */
    private static final String ARG_GAMES = "games";
    static final int SPAN_COUNT = 4;

    private BaseQuickAdapter.OnItemClickListener onItemClickListener;

    /**
     * The list travels in the arguments bundle, so it is restored with the fragment rather than
     * held in a field.
     */
    public static GamePanelDialog newInstance(ArrayList<Banner> games) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_GAMES, games);
        GamePanelDialog dialog = new GamePanelDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.dialog_game_panel, null);
        RecyclerView gameRv = view.findViewById(R.id.game_panel_rv);
        gameRv.setLayoutManager(new GridLayoutManager(requireContext(), SPAN_COUNT));
        GameAdapter adapter = new GameAdapter();
        gameRv.setAdapter(adapter);
        // Without arguments the adapter is given null instead of a list.
        ArrayList<Banner> games = null == getArguments() ? null
                : getArguments().getParcelableArrayList(ARG_GAMES);
        adapter.setNewData(games);
        // Taps are forwarded unchanged (adapter, view, position); with no listener set they are
        // ignored.
        adapter.setOnItemClickListener((a, v, position) -> {
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(a, v, position);
            }
        });
        // The sheet's height follows its content.
        return createDialog(view, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
