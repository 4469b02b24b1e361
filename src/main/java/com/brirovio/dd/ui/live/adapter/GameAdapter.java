/*
 * Binds Banner entries to game rows, showing each banner's title and loading its image URL into
 * the cover view with ImageLoader.loadRounded.
 */
package com.brirovio.dd.ui.live.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Banner;
import com.brirovio.dd.loader.ImageLoader;

public class GameAdapter extends BaseQuickAdapter<Banner, BaseViewHolder> {

  public GameAdapter() {
    super(R.layout.rv_item_game);
  }

  @Override
  protected void convert(@NonNull BaseViewHolder helper, Banner item) {
    helper.setText(R.id.txvGameName, item.getTitle());
    AppCompatImageView imgGameCover = helper.getView(R.id.imgGameCover);
    ImageLoader.loadRounded(mContext, item.getImgUrl(), 16, 0, 0, imgGameCover);
  }
}
