/*
 * Renders VIP perk entries, where each IconItem holds a string resource id and a drawable resource
 * id that convert places as the text and the drawable above it.
 */
package com.brirovio.dd.ui.me.vip.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;

public class VipIconAdapter extends BaseQuickAdapter<VipIconAdapter.IconItem, BaseViewHolder> {
    public VipIconAdapter() {
        super(R.layout.item_vip_icon);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, IconItem item) {
        AppCompatTextView textView = helper.getView(R.id.titleTv);
        textView.setText(item.getTextRes());
        // Only the top slot gets a drawable; the zeros leave the other three sides empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
    }

    /**
     * Both values are resource ids, not literal text or images.
     */
    public static class IconItem {
        private int textRes;
        private int iconRes;

        public IconItem(int textRes, int iconRes) {
            this.textRes = textRes;
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getTextRes() {
            return textRes;
        }
    }
}
