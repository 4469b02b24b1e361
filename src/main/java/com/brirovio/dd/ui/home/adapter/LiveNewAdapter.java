/*
 * Binds a single-layout list of anchors, showing each one's live title and cover and a selection
 * mark. The selection is tracked by BaseLiveAdapter's selectedPosition and mirrored in each
 * Anchor's select flag, which convert reads. selectItem and deselectItem toggle the mark directly
 * on rows that are on screen.
 */
package com.brirovio.dd.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.Live;
import com.brirovio.dd.loader.ImageLoader;

/**
 * 最新
 * */
public class LiveNewAdapter extends BaseLiveAdapter<Anchor,BaseViewHolder> {
    public LiveNewAdapter() {
        super(R.layout.home_live_new_item_view);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, Anchor item) {
        AppCompatTextView tvTitle = helper.getView(R.id.item_title);
        LinearLayoutCompat selectedView = helper.getView(R.id.item_selected);
        Live live = item.getLive();
        // Without a live session, the title is cleared and the default cover is shown.
        if (live != null) {
            tvTitle.setText(live.getTitle());
            // A query asking for WebP format is appended to the cover URL. The default cover
            // serves as both placeholder and error image.
            ImageLoader.load(mContext, live.getCover() + "?x-oss-process=image/format,webp", R.mipmap.home_live_default_cover, R.mipmap.home_live_default_cover, (ImageView) helper.getView(R.id.item_cover));
        } else {
            tvTitle.setText("");
            ((ImageView) helper.getView(R.id.item_cover)).setImageResource(R.mipmap.home_live_default_cover);
        }
        // Read from the model, so the mark survives recycling and scrolling.
        selectedView.setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
        // Clicks on these child views are reported to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.content_preview,R.id.item_reward,R.id.content_like,R.id.item_selected,R.id.view_item_click);
    }

    @Override
    public void selectItem(int position) {
        super.selectItem(position);
        View selectedView = getViewByPosition(getHeaderLayoutCount() + position, R.id.item_selected);
        if (selectedView != null) {
            selectedView.setVisibility(View.VISIBLE);
        }
        // A previously selected row is unflagged. If that row is off screen, only the model
        // changes, and convert hides its mark when the row is bound again.
        if (selectedPosition != -1 && selectedPosition != position) {
            Anchor anchor = getData().get(selectedPosition);
            anchor.setSelect(false);
            View itemSelected = getViewByPosition(getHeaderLayoutCount() + selectedPosition, R.id.item_selected);
            if (itemSelected != null) {
                itemSelected.setVisibility(View.INVISIBLE);
            }
        }
        // The position is a data index. The header count is added only when looking up the row's
        // view.
        selectedPosition = position;
        getItem(position).setSelect(true);
    }

    @Override
    public void deselectItem(int position) {
        super.deselectItem(position);
        View selectedView = getViewByPosition(getHeaderLayoutCount() + position, R.id.item_selected);
        if (selectedView != null) {
            selectedView.setVisibility(View.INVISIBLE);
        }
        // The index is reset whichever row was passed in.
        selectedPosition = -1;
        getItem(position).setSelect(false);
    }
}
