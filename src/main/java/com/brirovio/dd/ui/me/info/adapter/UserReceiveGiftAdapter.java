/*
 * Fills one gift tile in a received-gift list with the gift's icon, name and received count.
 */
package com.brirovio.dd.ui.me.info.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.GiftReceive;
import com.brirovio.dd.loader.ImageLoader;

public class UserReceiveGiftAdapter extends BaseQuickAdapter<GiftReceive, BaseViewHolder> {
    public UserReceiveGiftAdapter() {
        super(R.layout.item_gift);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GiftReceive item) {
        AppCompatImageView icon = helper.getView(R.id.gift_icon_iv);
        AppCompatTextView name = helper.getView(R.id.gift_name_tv);
        AppCompatTextView count = helper.getView(R.id.count_tv);

        // The count is shown with an "X" prefix: a count of 3 reads "X3".
        count.setText("X"+item.getCount());
        // A null name shows as empty text rather than the string "null".
        name.setText(item.getName()==null?"":item.getName());
        // The default gift drawable is passed for both drawable arguments of the loader.
        ImageLoader.load(mContext,item.getIconUrl(),R.drawable.ic_my_gift_default,R.drawable.ic_my_gift_default,icon);



    }
}
