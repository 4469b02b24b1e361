/*
 * Binds each Gift into a grid cell that shows its name, a price or an "X" count, an optional tag
 * image and its icon. It tracks two positions, where -1 means none: selectedPosition, the
 * highlighted path gift, and comboPosition, the cell whose combo counter is running. Path gifts go
 * through selectItem, which moves the highlight. Other gifts go through handleClick, which clears
 * the highlight and, in path-gift mode with combo enabled, advances the combo. Partial updates
 * arrive as payloads that cancel or reset a combo or change a count, and the listener hears about
 * selections and combo ends.
 */
package com.brirovio.dd.ui.widget.giftview;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Gift;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.widget.comboview.ComboView2;

import java.util.List;

public class GiftAdapter extends BaseQuickAdapter<Gift, BaseViewHolder> {

  /**
   * Receives selection and combo-end callbacks; selectItem and onComboEnd check it for null, but
   * handleClick calls it directly, so it must be set before a non-path gift is tapped.
   */
  private ItemActionListener listener;

  // 全局combo思路
  private int comboPosition = -1;
  /**
   * Consulted only by handleClick, and only when the adapter is in path-gift mode.
   */
  private boolean comboEnabled;

  /**
   * convert reads this on every bind, so a recycled view gets the right background even if
   * setItemSelected could not reach it while it was off screen.
   */
  private int selectedPosition = -1;
  private boolean pathGiftMode;

  public void setComboEnabled(boolean comboEnabled) {
    this.comboEnabled = comboEnabled;
  }

  public void setListener(ItemActionListener listener) {
    this.listener = listener;
  }

  public GiftAdapter(boolean pathGiftMode) {
    super(R.layout.item_view_gift);
    this.pathGiftMode = pathGiftMode;
  }

  /**
   * Runs for every full bind, so it rebuilds text, images, highlight and click handlers from the
   * item and the adapter's current positions.
   */
  @Override
  protected void convert(@NonNull BaseViewHolder helper, final Gift item) {
    final AppCompatImageView tagIv = helper.getView(R.id.tagIv);
    final AppCompatImageView iconIv = helper.getView(R.id.iconIv);
    final ComboView2 comboView = helper.getView(R.id.comboView);
    final AppCompatTextView priceTv = helper.getView(R.id.priceTv);
    final LinearLayoutCompat backgroundLl = helper.getView(R.id.backgroundLl);

    helper.setText(R.id.nameTv, item.getName());
    // For example, a count of 3 shows "X3" with no diamond drawable, and a count of 0 shows the
    // price next to the diamond icon.
    if (item.getCount() > 0) {
      setCountText(priceTv, item.getCount());
    } else {
      priceTv.setText(String.valueOf(item.getPrice()));
      priceTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_diamond_s, 0, 0, 0);
    }
    if (TextUtils.isEmpty(item.getTag())) {
      // INVISIBLE rather than GONE keeps the tag's space in the cell layout.
      tagIv.setVisibility(View.INVISIBLE);
    } else {
      tagIv.setVisibility(View.VISIBLE);
      ImageLoader.load(mContext, item.getTag(), tagIv);
    }
    ImageLoader.load(mContext, item.getIconUrl(), R.drawable.ic_launcher_new, R.drawable.ic_launcher_new, iconIv);
    // indexOf returns the first equal item in the data, and the click lambdas below capture this
    // value as it was at bind time.
    int position = getData().indexOf(item);
    backgroundLl.setBackgroundResource(selectedPosition == position ? R.drawable.bg_gift_layer : 0);

    // Resetting on every bind stops a recycled view from showing the combo state of the item it
    // held before.
    comboView.resetCombo();

    if (item.isPathGift()) {
      iconIv.setOnClickListener(v -> onPathGiftClick(position, item, v));
      comboView.setOnClickListener(null);
    } else {
      iconIv.setOnClickListener(v -> onNormalClick(comboView, position, item, v));
      comboView.setOnClickListener(v -> onComboClick(comboView, position, item, v));
      comboView.setOnComboListener(new ComboView2.OnComboListener() {
        @Override
        public void onComboStart() {
        }

        @Override
        public void onComboEnd() {
          if (listener != null) {
            listener.onComboEnd();
          }
        }
      });
    }
  }

  @Override
  protected void convertPayloads(@NonNull BaseViewHolder holder, Gift item, @NonNull List<Object> payloads) {
    // Only the first payload is read; later payloads in the same batch are ignored.
    Object payload = payloads.get(0);
    if (payload instanceof String) {
      int position = holder.getLayoutPosition();
      switch ((String) payload) {
        // Both "delete" and "cancel_combo" only stop the combo animations of the cell at this
        // layout position.
        case "delete":
        case "cancel_combo":
          cancelCombo(position);
          break;
        case "stop":
          startCombo(position);
          break;
      }
    } else if (payload instanceof Long) {
      // The count is stored on the item as well, so a later full bind through convert shows the
      // same value.
      Long count = (long) payload;
      item.setCount(count);
      setCountText(holder.getView(R.id.priceTv), count);
    }
  }

  private void onNormalClick(ComboView2 v, int position, Gift t, View o) {
    handleClick(v, position, t);
  }

  private void onPathGiftClick(int position, Gift t, View view) {
    selectItem(position, t);
  }

  // 全局combo交互
  private void onComboClick(ComboView2 v, int position, Gift t, View o) {
    handleClick(v, position, t);
  }

  /**
   * Any running combo is cancelled first, even when the tapped item is already selected; a
   * repeated tap then returns without notifying the listener.
   */
  private void selectItem(int position, Gift t) {
    cancelCombo(comboPosition);
    comboPosition = -1;
    if (selectedPosition == position) {
      return;
    }
    setItemSelected(selectedPosition, false);
    setItemSelected(position, true);
    selectedPosition = position;
    if (listener != null) {
      listener.onGiftSelected(position, t);
    }
  }

  /**
   * For example, with combo enabled, tapping position 2 twice sets comboPosition to 2 and calls
   * incrementCombo twice; tapping position 5 next cancels the animations at 2 and moves
   * comboPosition to 5.
   */
  private void handleClick(ComboView2 comboView, int position, Gift t) {
    setItemSelected(selectedPosition, false);
    selectedPosition = -1;
    if (!pathGiftMode) {
      // Outside path-gift mode the combo view is hidden and no combo is counted.
      comboView.setVisibility(View.INVISIBLE);
      listener.onGiftSelected(position, t);
      return;
    }
    if (comboEnabled) {
      if (comboPosition != position) {
        cancelCombo(comboPosition);
        comboPosition = position;
      }
      comboView.incrementCombo();
    }
    listener.onGiftSelected(position, t);
  }

  private void cancelCombo(int position) {
    if (!isValidPosition(position)) {
      return;
    }
    // getViewByPosition finds only cells that are on screen; for other positions nothing changes
    // until the next bind.
    ComboView2 comboView = (ComboView2) getViewByPosition(position, R.id.comboView);
    if (comboView != null) {
      comboView.cancelAnimations();
    }
  }

  private void startCombo(int position) {
    if (!isValidPosition(position)) {
      return;
    }
    ComboView2 comboView = (ComboView2) getViewByPosition(position, R.id.comboView);
    if (comboView != null) {
      comboView.resetCombo();
    }
  }

  private void setItemSelected(int position, boolean selected) {
    if (!isValidPosition(position)) {
      return;
    }
    View view = getViewByPosition(position, R.id.backgroundLl);
    if (view != null) {
      view.setBackgroundResource(selected ? R.drawable.bg_gift_layer : 0);
    }
  }

  /**
   * Rejects the -1 "none" marker and positions past the end of the data.
   */
  private boolean isValidPosition(int position) {
    return position != -1 && position < getData().size();
  }

  private void setCountText(AppCompatTextView priceTv, long count) {
    // Clears the diamond drawable that the price display sets.
    priceTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    priceTv.setText("X" + count);
  }

  // region interface

  public interface ItemActionListener {
    void onGiftSelected(int position, Gift gift);

    void onComboEnd();
  }

  // endregion
}
