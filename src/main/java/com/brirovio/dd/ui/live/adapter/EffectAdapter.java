/*
 * Shows effect items (o0), keeps one selected index, and starts downloads for items whose status
 * is 2. Clicking a status-2 item sets it to 4 and queues a download into CacheDirs.getEffectDir().
 * The host then passes each DownloadInfo to onDownloadUpdate, which matches items by URL, sets
 * them to 3 or back to 2, and redraws only the status icon via a payload bind. Clicking an item
 * whose status is neither 2 nor 4 selects it, calls the OnEffectSelectedListener, redraws every
 * row and may push a hint through OnHintListener.
 */
package com.brirovio.dd.ui.live.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.en.download.model.DownloadInfo;
import com.en.download.queue.DownloadQueue;
import com.faceunity.entity.o0;
import com.brirovio.dd.R;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.paths.CacheDirs;

import java.util.List;

import effect.preset.EffectPresets;

public class EffectAdapter extends BaseQuickAdapter<o0, BaseViewHolder> {

  /**
   * A value of -1 means no row is selected; indexOf also gives -1 when the default effect is not
   * in the list.
   */
  private int selectedIndex = -1;
  private OnEffectSelectedListener selectionListener;

  public EffectAdapter(@Nullable List<o0> data) {
    super(R.layout.rv_item_effect, data);
    // With null or empty data the selection stays -1.
    if (data != null && !data.isEmpty()) {
      selectedIndex = data.indexOf(EffectPresets.getDefaultEffect());
    }
  }

  // status: 1 bundled, 2 not downloaded, 3 downloaded, 4 downloading
  private void updateStatus(ImageView imgView, int status) {
    // Any status other than 4 stops a rotation left from an earlier downloading state; status 4
    // restarts it below.
    if (status != 4) {
      imgView.clearAnimation();
    }

    // Only 2 and 4 change the image. Statuses 1 and 3 need none because the view is hidden at the
    // end, and other values keep the current image, shown.
    switch (status) {
      case 2:
        imgView.setImageResource(R.drawable.live_effect_round_download_bg);
        break;
      case 4:
        imgView.setImageResource(R.drawable.live_effect_round_loading_bg);
        Animation rotate =
            AnimationUtils.loadAnimation(mContext, R.anim.live_effect_loading_rotate);
        imgView.startAnimation(rotate);
        break;
    }

    imgView.setVisibility(status == 3 || status == 1
                              ? View.INVISIBLE : View.VISIBLE);
  }

  private void onItemClick(o0 item, int position, View clickView) {
    // The status is set to 4 and the row refreshed before queuing, so the spinner shows at once
    // and later clicks hit the status-4 return instead of queuing the same download again.
    if (item.oOO0() == 2) {
      item.Oo0O(4);
      notifyItemChanged(position);
      //start download data

      DownloadQueue.Companion.getInstance().download(item.o0O(),
                                                     CacheDirs.getEffectDir(), null);

      return;
    }

    if (item.oOO0() == 4) {
      return;
    }

    // Re-clicking the selected row does nothing, so the listener fires once per change.
    if (selectedIndex == position) {
      return;
    }

    List<o0> list = getData();
    selectedIndex = position;
    o0 effectData = list.get(position);
    if (selectionListener != null) {
      selectionListener.onEffectSelected(effectData, position);
    }
    // A full refresh is needed because the old index is not kept, and both the old and new rows
    // must recompute setSelected.
    notifyDataSetChanged();

    // For status 1 with a non-zero oO0(), that value is resolved as a string resource; otherwise a
    // non-empty O0o() is sent as is. hintListener is called without a null check, so it must be
    // set before any click reaches here.
    if (item.oOO0() == 1 && item.oO0() != 0) {
      hintListener.onHint(mContext.getString(effectData.oO0()));
    } else if (item.oOO0() != 1
                   && !TextUtils.isEmpty(item.O0o())) {
      hintListener.onHint(item.O0o());
    }
  }

  public void setOnEffectSelectedListener(OnEffectSelectedListener listener) {
    selectionListener = listener;
  }

  /**
   * Selection is re-derived after appending, since the default effect may be among the new items;
   * if it is absent, selection becomes -1.
   */
  public void appendEffects(List<o0> newEffects) {
    getData().addAll(newEffects);
    selectedIndex = getData().indexOf(EffectPresets.getDefaultEffect());
    notifyDataSetChanged();
  }

  @Override
  protected void convert(@NonNull BaseViewHolder helper, o0 item) {
    // indexOf returns the first equal element, and the click lambda captures this value, so a
    // click uses the position from the row's last bind.
    int position = getData().indexOf(item);
    ConstraintLayout layout = (ConstraintLayout) helper.getView(R.id.layoutEffectItem);
    AppCompatImageView imgIcon = helper.getView(R.id.imgEffectIcon);
    ImageView imgStatus = helper.getView(R.id.imgStatus);
    // Clearing here drops any spinner from the recycled row; updateStatus restarts it only for
    // status 4.
    imgStatus.clearAnimation();

    if (item.oOO0() == 1) {
      imgIcon.setImageResource(item.Oo0());
    } else {
      ImageLoader.load(mContext, item.o0OO(), imgIcon);
    }
    updateStatus(imgStatus, item.oOO0());
    layout.setOnClickListener(v -> onItemClick(item, position, v));
    // Index 0 is never drawn as selected, even when selectedIndex is 0.
    layout.setSelected(selectedIndex == position && position != 0);
  }

  @Override
  protected void convertPayloads(@NonNull BaseViewHolder holder, o0 item,
                                 @NonNull List<Object> payloads) {
    super.convertPayloads(holder, item, payloads);
    // onDownloadUpdate passes the effect as a payload, so only the status icon is redrawn; calls
    // without a payload go through the full convert instead.
    if (!payloads.isEmpty()) {
      ImageView imgStatus = holder.getView(R.id.imgStatus);
      updateStatus(imgStatus, item.oOO0());
    }
  }

  public void onDownloadUpdate(DownloadInfo downloadItem) {
    String downloadKey = downloadItem.getUrl();

    for (int i = 0; i < getData().size(); i++) {
      o0 effect = getData().get(i);
      // Status-1 items are skipped. Others match when o0O(), the same value passed to download(),
      // equals the URL; TextUtils.equals treats two nulls as equal, and every matching item is
      // updated.
      if (effect.oOO0() != 1
              && TextUtils.equals(effect.o0O(), downloadKey)) {
        // 2: download finished, 3: download did not finish
        switch (downloadItem.getStatus()) {
          // A finished download stores the file path and sets status 3; status 3 from the download
          // resets the item to 2 so a click retries it. Other download statuses are ignored.
          case 2:
            effect.Oo0O(3);
            effect.O0Oo(downloadItem.getFilePath());
            notifyItemChanged(i, effect);
            break;
          case 3:
            effect.Oo0O(2);
            notifyItemChanged(i, effect);
            break;
        }
      }
    }
  }

  public interface OnEffectSelectedListener {
    void onEffectSelected(o0 effect, int position);
  }

  private OnHintListener hintListener;

  public void setOnHintListener(OnHintListener hintListener) {
    this.hintListener = hintListener;
  }

  public interface OnHintListener {
    void onHint(String hint);
  }
}
