/*
 * Shows one row per Filter with cover image, name and a selected marker; the boolean from Oo0()
 * decides both the marker's visibility and the name's styling.
 */
package com.brirovio.dd.ui.live.adapter;

import android.graphics.Color;
import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.faceunity.entity.Filter;
import com.brirovio.dd.R;

public class FilterAdapter extends BaseQuickAdapter<Filter, BaseViewHolder> {

  public FilterAdapter() {
    super(R.layout.rv_item_filter);
  }

  @Override
  protected void convert(@NonNull BaseViewHolder helper, Filter item) {
    helper.setVisible(R.id.imgFilterSelected, item.Oo0());
    helper.setText(R.id.txvFilterName, item.O0o());

    AppCompatTextView txvFilterName = helper.getView(R.id.txvFilterName);
    // Both branches set colour and typeface, so a recycled row never keeps the other state's
    // style: white bold when true, a dimmer fixed colour and normal weight when false.
    if (item.Oo0()) {
      txvFilterName
          .setTextColor(mContext.getResources().getColor(R.color.colorWhite));
      txvFilterName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    } else {
      txvFilterName.setTextColor(Color.parseColor("#88FFFFFF"));
      txvFilterName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    helper.setImageResource(R.id.imgFilterCover, item.o0());
  }
}
