/*
 * Holds the views of a profile header row: photo banner, name, live state animation, id number,
 * copy icon, location, labels, fan and follow counts, bio, empty-gift text and title and animation
 * containers. The constructor binds every annotated field, so each one is ready as soon as the
 * holder exists.
 */
package com.brirovio.dd.ui.me.info.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.opensource.svgaplayer.SVGAImageView;
import com.brirovio.dd.R;
import com.brirovio.dd.ui.widget.BrightNumberView;
import com.brirovio.dd.ui.widget.CustomerTitleView;
import com.brirovio.dd.ui.widget.LabelView;
import com.youth.banner.Banner;

public class HeadViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.photo_album)
    public Banner photoAlbum;
    @BindView(R.id.name_tv)
    public AppCompatTextView nameTv;
    @BindView(R.id.live_state_siv)
    public SVGAImageView liveStateSiv;
    @BindView(R.id.id_view)
    public BrightNumberView idView;
    @BindView(R.id.copy_iv)
    public AppCompatImageView copyIv;
    @BindView(R.id.location_tv)
    public AppCompatTextView locationTv;
    @BindView(R.id.label_view)
    public LabelView labelView;
    @BindView(R.id.fans_count_tv)
    public AppCompatTextView fansCountTv;
    @BindView(R.id.follow_count_tv)
    public AppCompatTextView followCountTv;
    @BindView(R.id.bio_tv)
    public AppCompatTextView bioTv;
    @BindView(R.id.empty_gift_tv)
    public AppCompatTextView emptyGiftTv;
    @BindView(R.id.content_root_ll)
    public LinearLayout contentRootLl;
    @BindView(R.id.fans_count_label_tv)
    public AppCompatTextView fansCountLabelTv;
    @BindView(R.id.follow_count_label_tv)
    public AppCompatTextView followCountLabelTv;
    @BindView(R.id.customer_title_view)
    public CustomerTitleView customerTitleView;
    @BindView(R.id.m_anim_view)
    public FrameLayout mAnimView;

    public HeadViewHolder(View itemView) {
        super(itemView);
        // ButterKnife.bind finds the matching _ViewBinding class and runs its constructor, which
        // fills every field above; the returned Unbinder is not kept, so the fields stay set for
        // the life of the holder.
        ButterKnife.bind(this,itemView);
    }
}
