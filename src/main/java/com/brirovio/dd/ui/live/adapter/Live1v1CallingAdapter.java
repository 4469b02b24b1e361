/*
 * Lists 1v1 call entries with an avatar and a countdown note built from the caller's name and the
 * remaining time. The host refreshes countdowns by notifying items with PAYLOAD_TIME, which
 * rewrites only the text. It calls removeExpired to drop ended entries from the front of the list.
 * Item and cancel clicks go to the host's child-click listener.
 */
package com.brirovio.dd.ui.live.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.MainApplication;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.Live1v1Calling;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.util.DateUtil;

import java.util.List;

public class Live1v1CallingAdapter
    extends BaseQuickAdapter<Live1v1Calling, BaseViewHolder> {

  /**
   * convertPayloads compares the first payload to this object with !=, so callers should pass this
   * constant itself.
   */
  public static final Integer PAYLOAD_TIME = 1;

  public Live1v1CallingAdapter() {
    super(R.layout.dialog_1v1_calling_note_item);
  }

  @Override
  protected void convert(@NonNull BaseViewHolder helper, Live1v1Calling item) {
    ImageView imgAvatar = helper.getView(R.id.imgAvatar);
    TextView txvTime = helper.getView(R.id.txvTime);

    ImageLoader.load(imgAvatar.getContext(), item.getAvatar(),
                                    R.drawable.iv_avatar, R.drawable.iv_avatar, imgAvatar);
    updateCountdown(txvTime, item);


    helper.addOnClickListener(R.id.layoutCallingItem, R.id.imgBtnCancel);
  }

  @Override
  protected void convertPayloads(@NonNull BaseViewHolder helper, Live1v1Calling item,
                                 @NonNull List<Object> payloads) {
    super.convertPayloads(helper, item, payloads);
    // Only the first payload is checked; any other payload leaves the row unchanged after the
    // superclass call.
    if (payloads.isEmpty() || payloads.get(0) != PAYLOAD_TIME) {
      return;
    }

    TextView txvTime = helper.getView(R.id.txvTime);
    updateCountdown(txvTime, item);
  }

  private void updateCountdown(TextView txvTime, Live1v1Calling item) {
    // Once the end time has passed, the text is not touched and keeps its last note until the
    // entry is removed.
    if (item.getEndTime() > System.currentTimeMillis()) {
      String time =
          DateUtil.formatDuration(item.getEndTime() - System.currentTimeMillis(), true);
      String note = String.format(MainApplication.getInstance().getString(R.string.live_1v1_calling_note),
                                  item.getName(), time);
      txvTime.setText(note);
    }
  }

  /**
   * Scanning stops at the first entry still running, so entries are expected in ascending end-time
   * order. An entry within 1000 ms of its end counts as expired, so one ending at now plus 800 ms
   * is removed; each removal restarts the scan from index 0 because indexes shift.
   */
  public void removeExpired() {
    for (int i = 0; i < getData().size(); i++) {
      Live1v1Calling data = getData().get(i);
      if (data.getEndTime() - 1000 < System.currentTimeMillis()) {
        remove(i);
        removeExpired();
      } else {
        break;
      }
    }
  }
}
