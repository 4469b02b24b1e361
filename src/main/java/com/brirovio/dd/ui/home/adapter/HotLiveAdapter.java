/*
 * Binds a mixed home list of anchor cards (item type 1, cast to Anchor) and image banners (item
 * type 2, cast to HotBanner), building each row from a layout chosen by its type. Selection is
 * kept in two places that must agree: the selectedPosition index from BaseLiveAdapter and the
 * select flag on each Anchor. bindAnchor reads that flag, so rebound rows show the right state.
 * selectItem, deselectItem and clearSelection change a visible row's mark directly and otherwise
 * rely on the flag or a change notification. addItem shifts the stored index when an insert lands
 * at or before it. Data indexes are offset by the header count whenever they become adapter
 * positions.
 */
package com.brirovio.dd.ui.home.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.Country;
import com.brirovio.dd.data.model.HotBanner;
import com.brirovio.dd.data.model.Live;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.data.repository.CountryRepo;
import com.brirovio.dd.loader.BannerImageLoader;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.widget.LabelView;
import com.brirovio.dd.util.NumberFormatUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 热门直播-首页
 */
public class HotLiveAdapter<T extends MultiItemEntity> extends BaseLiveAdapter<T, BaseViewHolder> {
    /**
     * This listener is passed to each banner when the banner is bound, so one set later reaches
     * only rows bound after it. It stays null until setBannerListener is called.
     */
    private OnBannerListener bannerListener;
    /**
     * Set at construction. When true, every anchor row shows the reward icon.
     */
    private final boolean showBadge;
    /**
     * A scratch list that is refilled from the live session's tag images on each anchor bind and
     * handed to the label view.
     */
    private final LinkedList<Object> tagImages;
    private CountryRepo countryRepo;
    /**
     * Off by default, so the country row stays hidden until setShowCountry(true) is called.
     */
    private boolean showCountry = false;

    /**
     * Uses no reward badge.
     */
    public HotLiveAdapter(List<T> data) {
        this(data, false);
    }

    public HotLiveAdapter(List<T> data, boolean showBadge) {
        // No single layout is passed here. Rows are inflated per view type in
        // onCreateDefViewHolder.
        super(data);
        this.showBadge = showBadge;
        this.tagImages = new LinkedList<>();
        this.countryRepo = new CountryRepo();
    }

    /**
     * Maps item type 1 to the anchor card layout and type 2 to the banner layout. Any other type
     * yields 0.
     */
    private int getLayoutId(int itemType) {
        switch (itemType) {
            case 1:
                return R.layout.hot_anchor_item;
            case 2:
                return R.layout.hot_live_banner;
        }
        return 0;
    }


    public void setBannerListener(OnBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * Dispatches on item type and casts to match, so type-1 items must be Anchor and type-2 items
     * HotBanner. Items of other types are not bound.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, T item) {
        switch (item.getItemType()) {
            case 1:
                bindAnchor(helper, (Anchor) item);
                break;
            case 2:
                bindBanner(helper, (HotBanner) item);
                break;
        }
    }

    /**
     * Anchor rows have no banner view, so getView returns null for them. Only banner rows stop
     * auto-play when their holder is recycled.
     */
    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        Banner banner = holder.getView(R.id.banner);
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    /**
     * Reconfigures the banner on every bind with a new loader, the item's images and the current
     * listener, then starts it. onViewRecycled stops it again.
     */
    private void bindBanner(@NonNull BaseViewHolder helper, HotBanner item) {
        Banner banner = helper.getView(R.id.banner);
        banner.setImageLoader(new BannerImageLoader());
        banner.setImages(item.getBanners());
        banner.setOnBannerListener(bannerListener);
        banner.start();
    }

    private void bindAnchor(@NonNull BaseViewHolder holder, Anchor anchor) {
        LinearLayoutCompat countryLayout = holder.getView(R.id.content_country);
        AppCompatImageView flagView = holder.getView(R.id.item_flag);
        AppCompatTextView countryView = holder.getView(R.id.item_country);

        LabelView labelView = holder.getView(R.id.item_like);

        TextView tvAudienceNum = holder.getView(R.id.item_follow_num);
        TextView tvTitle = holder.getView(R.id.item_title);
        ImageView preview = holder.getView(R.id.item_cover);
        AppCompatImageView rocketView = holder.getView(R.id.item_happy_time);
        LinearLayoutCompat selectedView = holder.getView(R.id.item_selected);
        AppCompatImageView rewardView = holder.getView(R.id.item_reward);
        ImageView coverFrame = holder.getView(R.id.item_frame);
        Live live = anchor.getLive();
        UserBase userBase = anchor.getUserBase();
        // Without a live session, the card falls back to an empty title and count and the default
        // cover, with the country, rocket and frame views hidden.
        if (live == null) {
            tvTitle.setText("");
            tvAudienceNum.setText("");
            preview.setImageResource(R.mipmap.home_live_default_cover);
            countryLayout.setVisibility(View.GONE);
            rocketView.setVisibility(View.INVISIBLE);
            coverFrame.setVisibility(View.INVISIBLE);
        } else {
            tvTitle.setText(live.getTitle());
            tvAudienceNum.setText(NumberFormatUtil.format(live.getAudienceCount()));
            // A query asking for WebP format is appended to the cover URL. The default cover
            // serves as both placeholder and error image.
            ImageLoader.load(mContext, live.getCover() + "?x-oss-process=image/format,webp", R.mipmap.home_live_default_cover, R.mipmap.home_live_default_cover, preview);
            // The country row appears only when showCountry is on and the user's country name
            // resolves through countryRepo. A null userBase or an unknown name hides it.
            if (showCountry) {
                Country country = userBase == null ? null : countryRepo.getCountryForName(userBase.getCountry());
                if (country != null) {
                    countryLayout.setVisibility(View.VISIBLE);
                    flagView.setImageResource(country.getFlag());
                    countryView.setText(country.getShortName());
                } else {
                    countryLayout.setVisibility(View.GONE);
                }
            } else {
                countryLayout.setVisibility(View.GONE);
            }
            // Cleared first so that tags from the previously bound anchor do not carry over. A
            // null or empty tag list leaves it empty.
            tagImages.clear();
            if (live.getTagImageList() != null && !live.getTagImageList().isEmpty()) {
                tagImages.addAll(live.getTagImageList());
            }
            labelView.setData(tagImages);
            rocketView.setVisibility(live.isHappyTime() ? View.VISIBLE : View.INVISIBLE);
            // TextUtils.isEmpty covers both null and an empty string. The drawable is cleared as
            // well as hidden, so a reused holder cannot show an old frame.
            if (TextUtils.isEmpty(live.getFrame())) {
                coverFrame.setImageDrawable(null);
                coverFrame.setVisibility(View.INVISIBLE);
            } else {
                coverFrame.setVisibility(View.VISIBLE);
                ImageLoader.load(mContext, live.getFrame(), coverFrame);
            }
        }
        if (userBase != null) {
            holder.setText(R.id.item_name, userBase.getName());
        }
        // Taken from the anchor's select flag, which the selection methods keep current, so rows
        // bound after scrolling show the correct mark.
        selectedView.setVisibility(anchor.isSelect() ? View.VISIBLE : View.INVISIBLE);
        rewardView.setVisibility(showBadge ? View.VISIBLE : View.INVISIBLE);

        // Clicks on these child views are reported to the adapter's item-child click listener.
        holder.addOnClickListener(R.id.content_preview, R.id.item_reward,R.id.content_like, R.id.item_selected,R.id.view_item_click);
    }

    /**
     * The position here is a data index, and each item supplies its own view type.
     */
    @Override
    protected int getDefItemViewType(int position) {
        return getData().get(position).getItemType();
    }

    /**
     * Banner rows (type 2) are added to the library's fixed view types, which the library gives
     * the full span in grid layouts.
     */
    @Override
    protected boolean isFixedViewType(int type) {
        return super.isFixedViewType(type) || type == 2;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }

    /**
     * Returns a new list holding only the type-1 items, in data order. Banners are skipped, and
     * empty data gives an empty list.
     */
    public List<Anchor> getAnchors() {
        List<Anchor> anchorList = new ArrayList<>();
        if (!getData().isEmpty()) {
            for (T t : getData()) {
                int type = t.getItemType();
                if (type == 1) {
                    anchorList.add((Anchor) t);
                }
            }
        }
        return anchorList;
    }

    /**
     * Only rows bound after the call pick up the change. Rows already on screen keep their country
     * state until rebound.
     */
    public void setShowCountry(boolean showCountry) {
        this.showCountry = showCountry;
    }

    @Override
    public void clearSelection() {
        super.clearSelection();
        if (selectedPosition == -1) {
            return;
        }
        // Header count is added to turn the data index into an adapter position. getViewByPosition
        // returns null when the row is off screen, which is bound again when it comes back.
        Anchor anchor = (Anchor) getItem(selectedPosition);
        // The model flag is cleared first so that the row renders unselected whichever branch
        // below runs.
        anchor.setSelect(false);
        View selectedView = getViewByPosition(getHeaderLayoutCount() + selectedPosition, R.id.item_selected);
        if (selectedView != null) {
            selectedView.setVisibility(View.INVISIBLE);
        } else {
            notifyItemChanged(getHeaderLayoutCount() + selectedPosition);
        }
        selectedPosition = -1;
    }

    @Override
    public void selectItem(int position) {
        // The base vibration runs before the type check, so selecting a banner position still
        // vibrates but changes nothing else.
        super.selectItem(position);
        MultiItemEntity multiItemEntity = getData().get(position);
        if (multiItemEntity.getItemType() != 1) {
            return;
        }
        View selectedView = getViewByPosition(getHeaderLayoutCount() + position, R.id.item_selected);
        if (selectedView != null) {
            selectedView.setVisibility(View.VISIBLE);
        }
        // When a different row was selected before, its flag is cleared and its mark hidden, or
        // the row is refreshed if it is off screen. Example: with row 2 selected, selectItem(5)
        // marks row 5, unselects row 2 and stores 5. Selecting the same row again only re-marks
        // it.
        if (selectedPosition != -1 && selectedPosition != position) {
            Anchor anchor = (Anchor) getData().get(selectedPosition);
            anchor.setSelect(false);
            View itemSelected = getViewByPosition(getHeaderLayoutCount() + selectedPosition, R.id.item_selected);
            if (itemSelected != null) {
                itemSelected.setVisibility(View.INVISIBLE);
            } else {
                notifyItemChanged(getHeaderLayoutCount() + selectedPosition);
            }
        }
        selectedPosition = position;
        Anchor anchor = (Anchor) multiItemEntity;
        anchor.setSelect(true);
    }

    @Override
    public void deselectItem(int position) {
        super.deselectItem(position);
        MultiItemEntity multiItemEntity = getData().get(position);
        if (multiItemEntity.getItemType() != 1) {
            return;
        }
        View selectedView = getViewByPosition(getHeaderLayoutCount() + position, R.id.item_selected);
        if (selectedView != null) {
            selectedView.setVisibility(View.INVISIBLE);
        }
        // The index is reset whichever row was passed in.
        selectedPosition = -1;
        Anchor anchor = (Anchor) multiItemEntity;
        anchor.setSelect(false);
    }

    /**
     * Out-of-range positions, negative or past the end, append the item at the end. A stored
     * selection at or after the insert moves down by one. For example, with row 3 selected,
     * inserting at 2 or 3 makes it 4, while inserting at 4 leaves it at 3.
     */
    public void addItem(int pos, T item) {
        if (pos < 0 || pos > getData().size()) {
            pos = getData().size();
        }
        getData().add(pos, item);
        if (selectedPosition != -1 && pos <= selectedPosition) {
            selectedPosition++;
        }
        // Adding the header count turns the data index into the adapter position that RecyclerView
        // expects.
        notifyItemInserted(getHeaderLayoutCount() + pos);
    }
}
