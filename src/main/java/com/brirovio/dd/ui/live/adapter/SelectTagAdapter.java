/*
 * Shows each LiveTag as a checkbox labelled with the tag name, whose checked state mirrors
 * tag.checked(). The adapter only displays that state and never writes it back to the tag.
 */
package com.brirovio.dd.ui.live.adapter;

import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.LiveTag;

public class SelectTagAdapter extends BaseQuickAdapter<LiveTag, BaseViewHolder> {

    public SelectTagAdapter() {
        super(R.layout.item_select_tag);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LiveTag tag) {
        CheckBox tagNameTV = helper.getView(R.id.tagName);
        tagNameTV.setText(tag.getName());
        tagNameTV.setChecked(tag.checked());
    }
}
