/*
 * Shows integer diamond amounts as text and marks the row whose index equals selectedPosition as
 * selected. selectedPosition starts at 0, so the first row is the highlighted one.
 */
package com.brirovio.dd.ui.live.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;

public class HtDiamondsAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

  private int selectedPosition = 0;

  public HtDiamondsAdapter() {
    super(R.layout.rv_item_ht_diamonds);
  }

  @Override
  protected void convert(@NonNull BaseViewHolder helper, Integer item) {
    // indexOf returns the first equal value, so duplicate amounts share one index and are all
    // highlighted together when it is selected.
    int position = getData().indexOf(item);
    AppCompatTextView txvDiamonds = helper.getView(R.id.txvDiamonds);
    txvDiamonds.setSelected(selectedPosition == position);
    txvDiamonds.setText(String.valueOf(item));
  }
}
