/*
 * Shows one row per BeautyParam with its name and a seek bar, and writes user slider changes back
 * into the param and the activity-scoped BeautyViewModel. Values are kept as fractions and shown
 * as progress scaled by 100.
 */
package com.brirovio.dd.ui.live.adapter;

import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.vm.BeautyViewModel;

public class BeautyAdapter extends BaseQuickAdapter<com.brirovio.dd.beauty.BeautyParam, BaseViewHolder> {

  private BeautyViewModel viewModel;

  public BeautyAdapter(FragmentActivity activity) {
    super(R.layout.rv_item_beauty);
    // Scoping to the activity gives this adapter the same BeautyViewModel instance that other
    // components of that activity obtain.
    viewModel = ViewModelProviders.of(activity).get(BeautyViewModel.class);
  }

  @Override
  protected void convert(@NonNull BaseViewHolder helper, com.brirovio.dd.beauty.BeautyParam item) {
    helper.setText(R.id.txvBeautyName, item.getName());

    SeekBar seekBar = helper.getView(R.id.seekbarBeauty);
    // A value of 0.35 shows as progress 35; the cast truncates, so 0.357 also shows as 35.
    seekBar.setProgress((int) (item.getValue() * 100));
    // A new listener replaces the old one on each bind, so a recycled seek bar only updates the
    // item it currently shows.
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The setProgress call above also fires this callback with fromUser false; the check stops
        // binding from writing back. A drag to 42 stores 0.42 and then calls updateBeauty.
        if (fromUser) {
          item.setValue(progress / 100F);
          viewModel.updateBeauty(item);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }
}
