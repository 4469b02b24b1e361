package com.brirovio.dd.ui.widget.giftview.gift2;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Gift;
import com.brirovio.dd.data.model.GiftCategories;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.network.api.result.ResultCode;
import com.brirovio.dd.ui.base.BaseFragment;
import com.brirovio.dd.ui.gift.send.GiftSendHelper;
import com.brirovio.dd.ui.widget.giftview.GiftAdapter;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.GiftViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the gift panel: the gifts of one category. Tapping a gift sends one of it (repeated
 * taps make a combo when combos are on); a path gift is only picked, and the panel opens its
 * drawing area. Send results go to the panel: loading, the balance/VIP/noble prompts, and closing
 * after a send when combos are off. Gifts with a count (the package page) count down as they are sent.
 */
public class GiftFragment2 extends BaseFragment implements GiftAdapter.ItemActionListener {

  private static final int SPAN_COUNT = 4;
  /** The category id the panel gives its last page, the backpack. */
  static final int BACKPACK_CATEGORY = 4;

  private long liveId;
  private long targetId;
  private String from;
  private boolean showCombo;
  private int categoryId;

  private GiftAdapter adapter;
  private GiftViewModel giftViewModel;
  private GiftPanelListener listener;
  private Gift selectedGift;

  public static GiftFragment2 newInstance(long liveId, long targetId, String from, boolean showCombo, int categoryId) {
    Bundle args = new Bundle();
    args.putLong("live_id", liveId);
    args.putLong("tid", targetId);
    args.putString("from", from);
    args.putBoolean("show_combo", showCombo);
    args.putInt("category_id", categoryId);
    GiftFragment2 fragment = new GiftFragment2();
    fragment.setArguments(args);
    return fragment;
  }

  public void setListener(GiftPanelListener listener) {
    this.listener = listener;
  }

  /** The gift last picked on this page, or null. */
  public Gift getSelectedGift() {
    return selectedGift;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_gift2;
  }

  @Override
  protected void initData(@Nullable Bundle savedInstanceState) {
    Bundle args = requireArguments();
    liveId = args.getLong("live_id");
    targetId = args.getLong("tid");
    from = args.getString("from");
    showCombo = args.getBoolean("show_combo");
    categoryId = args.getInt("category_id");
    // Shared with the panel, which scopes it to the activity too.
    giftViewModel = ViewModelProviders.of(requireActivity()).get(GiftViewModel.class);
  }

  @Override
  protected void initView(View view) {
    adapter = new GiftAdapter(showCombo);
    adapter.setComboEnabled(showCombo);
    adapter.setListener(this);
    RecyclerView rv = view.findViewById(R.id.rv_gift);
    rv.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
    adapter.bindToRecyclerView(rv);
  }

  @Override
  protected void loadData() {
    if (categoryId == BACKPACK_CATEGORY) {
      giftViewModel.getBackpack().observe(getViewLifecycleOwner(), result ->
          adapter.setNewData(result.isSuccess() && result.getData() != null ? result.getData() : new ArrayList<>()));
      return;
    }
    giftViewModel.getGiftCategories().observe(getViewLifecycleOwner(), this::showGifts);
  }

  private void showGifts(ApiResult<List<GiftCategories>> result) {
    List<Gift> gifts = new ArrayList<>();
    if (result.isSuccess() && result.getData() != null) {
      for (GiftCategories category : result.getData()) {
        if (category.getId() == categoryId && category.getGifts() != null) {
          gifts.addAll(category.getGifts());
        }
      }
    }
    adapter.setNewData(gifts);
  }

  @Override
  public void onGiftSelected(int position, Gift gift) {
    selectedGift = gift;
    if (listener == null) {
      return;
    }
    listener.setSelectedGift(gift);
    if (gift.isPathGift()) {
      listener.showPathGift(gift);
      return;
    }
    listener.hidePathGift();
    sendGift(position, gift);
  }

  @Override
  public void onComboEnd() {
  }

  private void sendGift(int position, Gift gift) {
    listener.setLoadingState(true, false);
    giftViewModel.sendGift(gift.getGid(), liveId, targetId, gift.getLoopId(), 1, gift.getGIftType(), from)
        .observe(getViewLifecycleOwner(), result -> onSendResult(position, gift, result));
  }

  private void onSendResult(int position, Gift gift, ApiResult<Object> result) {
    if (result.isSuccess()) {
      GiftSendHelper.notifyOwnGift(liveId, gift, 1);
      if (gift.getCount() > 0) {
        countDown(position, gift);
      }
      // Without combos one gift is sent per opening of the panel.
      listener.setLoadingState(false, !showCombo);
      return;
    }
    listener.setLoadingState(false, false);
    if (result.getCode() == ResultCode.F_BALANCE) {
      listener.showDiamondDialog();
    } else if (result.getCode() == ResultCode.F_FORBIDDEN) {
      listener.showVipDialog();
    } else if (result.getCode() == ResultCode.F_FORBIDDEN_NOBLE) {
      listener.showNobleDialog();
    } else {
      ToastUtil.show(result.getMessage());
    }
  }

  /** One of a counted gift was used: the row shows the rest, and goes when none is left. */
  private void countDown(int position, Gift gift) {
    long left = gift.getCount() - 1;
    if (position < 0 || position >= adapter.getData().size() || adapter.getData().get(position) != gift) {
      gift.setCount(left);
      return;
    }
    if (left > 0) {
      adapter.notifyItemChanged(position, left);
    } else {
      adapter.notifyItemChanged(position, "delete");
      adapter.remove(position);
      if (gift == selectedGift) {
        selectedGift = null;
      }
    }
  }

  /** What a gift page asks of the panel that hosts it. */
  public interface GiftPanelListener {
    void setLoadingState(boolean isLoading, boolean dismiss);

    void setSelectedGift(Gift gift);

    void showNobleDialog();

    void showPathGift(Gift gift);

    void hidePathGift();

    void showVipDialog();

    void showDiamondDialog();
  }
}
