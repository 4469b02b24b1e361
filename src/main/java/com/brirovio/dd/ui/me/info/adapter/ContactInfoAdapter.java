/*
 * Fills one row of a follow or fan list for each LiveUser: a live badge animation when the user is
 * live, name and name colour by noble level, avatar, labels and a follow icon. The row's look
 * depends on three optional pieces of the item (live, noble level, relation), and a missing piece
 * falls back to the plain look. Whether the follow icon can appear at all is set from outside
 * through setShowFollowButton.
 */
package com.brirovio.dd.ui.me.info.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.opensource.svgaplayer.SVGAImageView;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Live;
import com.brirovio.dd.data.model.LiveUser;
import com.brirovio.dd.data.model.Noble;
import com.brirovio.dd.data.model.Relation;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.widget.LabelView;

public class ContactInfoAdapter extends BaseQuickAdapter<LiveUser, BaseViewHolder> {

    /**
     * Starts false, so the follow icon stays hidden until the owner turns it on.
     */
    private boolean showFollowButton = false;

    public ContactInfoAdapter() {
        super(R.layout.item_my_follow_fans);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, LiveUser item) {
        View root = helper.getView(R.id.item_cl);
        AppCompatImageView icon = helper.getView(R.id.item_avatar_iv);
        ImageView follow = helper.getView(R.id.item_follow_iv);
        SVGAImageView live = helper.getView(R.id.item_live_svga);
        LabelView labelView = helper.getView(R.id.item_label_view);

        // Clicks on the avatar and the follow icon go to the adapter's child-click listener rather
        // than the row click.
        helper.addOnClickListener(R.id.item_avatar_iv,R.id.item_follow_iv);

        Live live1 = item.getLive();
        // No live info means the row is not live: the badge is hidden and its animation stopped so
        // a recycled row does not keep playing the previous item's animation.
        if (live1 == null){
            live.setVisibility(View.GONE);
            live.stopAnimation();
        }else {
            live.setVisibility(View.VISIBLE);
            ImageLoader.loadSvga("svga/living_avatar.svga",live,null);
        }
        // getUser must not return null here, since its name is read directly.
        UserBase user = item.getUser();
        helper.setText(R.id.item_name_tv,user.getName());
        // Null or empty noble level gives the plain style: root not selected and the common name
        // colour.
        if (user.getNobleLevel()==null|| "".equals(user.getNobleLevel())){
            root.setSelected(false);
            helper.setTextColor(R.id.item_name_tv,mContext.getResources().getColor(R.color.name_common_color));
        }else {
            // The level string must match a Noble.Level constant name exactly, since valueOf
            // throws IllegalArgumentException otherwise; only noble7 and noble8 get the selected
            // root and the pink name colour.
            switch (Noble.Level.valueOf(user.getNobleLevel())){
                case noble7:
                case noble8:
                    root.setSelected(true);
                    helper.setTextColor(R.id.item_name_tv,Color.parseColor("#FF4E83"));
                    break;
                default:
                    root.setSelected(false);
                    helper.setTextColor(R.id.item_name_tv,mContext.getResources().getColor(R.color.name_common_color));
                    break;
            }
        }


        ImageLoader.loadAvatar(mContext,user.getAvatar(),R.drawable.ic_my_header_default,R.drawable.ic_my_header_default,icon);

        labelView.setData(user.getLabelList());

        Relation relation = item.getRelation();
        // A missing relation counts as not followed.
        boolean isFollow = relation!=null&&relation.follow();


        follow.setSelected(isFollow);
        // The icon shows only when the button is enabled and the user is not yet followed: enabled
        // with relation null gives isFollow false, so VISIBLE; once followed it is GONE whatever
        // the flag.
        follow.setVisibility(showFollowButton&&!isFollow?View.VISIBLE:View.GONE);

    }

    /**
     * Rows already bound keep their old icon state until they are bound again.
     */
    public void setShowFollowButton(boolean showFollowButton) {
        this.showFollowButton = showFollowButton;
    }
}
