/*
 * Shows a user's live items with an icon, a label image and a name. Each item also shows either a
 * lock or a count, depending on whether it is locked.
 */
package com.brirovio.dd.ui.live.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.UserLiveItems;
import com.brirovio.dd.loader.ImageLoader;

public class UserLiveItemsAdapter extends BaseQuickAdapter<UserLiveItems.LiveItem, BaseViewHolder> {

    public UserLiveItemsAdapter() {
        super(R.layout.item_user_live_items);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, UserLiveItems.LiveItem item) {
        ImageLoader.load(mContext, item.getIconUrl(), (ImageView) helper.getView(R.id.icon));
        ImageLoader.load(mContext, item.getLabelUrl(), (ImageView) helper.getView(R.id.label));
        helper.setText(R.id.live_item_name_tv, item.getName());

        AppCompatTextView numberTV = helper.getView(R.id.number);
        AppCompatImageView lockIV = helper.getView(R.id.lock);
        // Locked items hide the count, show the lock and dim the icon to half opacity. Each branch
        // sets alpha and visibility explicitly, because a reused row may still carry the state of
        // an earlier item.
        if(item.isLock()){
            numberTV.setVisibility(View.INVISIBLE);
            lockIV.setVisibility(View.VISIBLE);
            helper.setAlpha(R.id.icon, 0.5F);
        }else {
            helper.setAlpha(R.id.icon, 1.0F);
            lockIV.setVisibility(View.INVISIBLE);
            // A positive count is shown as x followed by the number, so 3 becomes x3; zero or less
            // hides it. INVISIBLE keeps the view's space in the layout.
            if(item.getCount()>0){
                numberTV.setVisibility(View.VISIBLE);
                numberTV.setText("x"+item.getCount());
            }else{
                numberTV.setVisibility(View.INVISIBLE);
            }
        }
    }

}
