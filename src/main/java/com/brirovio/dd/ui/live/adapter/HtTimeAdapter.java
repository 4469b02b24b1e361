/*
 * Reuses the diamonds row layout to show integer durations with an "s" suffix, for example 30 as
 * "30s". The row at selectedPosition, initially the first, is marked selected.
 */
package com.brirovio.dd.ui.live.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;

public class HtTimeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

  private int selectedPosition = 0;

  public HtTimeAdapter() {
    super(R.layout.rv_item_ht_diamonds);
  }

  @Override
  protected void convert(@NonNull BaseViewHolder helper, Integer item) {
    int position = getData().indexOf(item);

    AppCompatTextView txvHtTime = helper.getView(R.id.txvDiamonds);
    // Removes all four compound drawables from the shared text view, so time rows show text only.
    txvHtTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    txvHtTime.setSelected(position == selectedPosition);
    txvHtTime.setText(item + "s");
  }
}
