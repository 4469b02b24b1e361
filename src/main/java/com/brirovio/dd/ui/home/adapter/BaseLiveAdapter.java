/*
 * Base for the home live-list adapters. It holds the index of the selected row, where -1 means
 * none, and leaves the selection logic to subclasses. Removing any row clears the selection first.
 */
package com.brirovio.dd.ui.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brirovio.dd.data.model.manager.VibratorManager;

import java.util.List;

public abstract class BaseLiveAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    // -1 means no item is selected
    public int selectedPosition = -1;

    public BaseLiveAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Only triggers a vibration through VibratorManager. Subclasses call this first and then
     * update their own selection state.
     */
    public void selectItem(int position) {
        VibratorManager.Companion.getInstance().vibrate(50);
    }

    public void deselectItem(int position) {
    }

    public void clearSelection() {
    }

    @Override
    public void remove(int position) {
        // The selection is cleared before removal because afterwards the stored index would point
        // at a shifted row.
        clearSelection();
        super.remove(position);
        // This also resets the index for subclasses that do not override clearSelection.
        selectedPosition = -1;
    }

    public BaseLiveAdapter(List<T> data) {
        super(data);
    }
}
