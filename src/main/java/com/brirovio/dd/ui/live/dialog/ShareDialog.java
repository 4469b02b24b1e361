/*
 * Shows a four-column grid of share channels built from a list of channel names. Tapping a channel
 * closes the dialog, then either passes the channel name to a ShareClickListener or, when there is
 * no listener, runs that channel's share action on a ShareInfo. The constructor used decides which
 * of these happens, and the listener wins if both could apply. Views are bound in onCreateDialog
 * and released in onDestroyView. show adds the fragment with a transaction that tolerates state
 * loss.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.ShareInfo;
import com.brirovio.dd.ui.widget.GridItemDecoration;
import com.brirovio.dd.util.ClipboardUtil;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.ShareIntents;
import com.brirovio.dd.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BaseLiveDialog {

  @BindView(R.id.rv)
  RecyclerView mRv;
  /**
   * When non-null, every item click goes only to this callback and shareInfo is never read.
   */
  private ShareClickListener listener;
  private Unbinder unbinder;
  /**
   * Channel names in display order; empty names and names with no matching case in onCreateDialog
   * produce no grid item.
   */
  private List<String> shareChannels;
  private ShareInfo shareInfo;

  public ShareDialog() {

  }

  public ShareDialog(ShareClickListener listener) {
    this(listener, null);
  }

  /**
   * A null listener throws RuntimeException at once. A null channel list is replaced by the
   * default list of seven names.
   */
  public ShareDialog(ShareClickListener listener, List<String> shareChannels) {
    if (listener == null) {
      throw new RuntimeException("OnShareClickListener is null");
    }
    this.listener = listener;
    if (shareChannels == null) {
      shareChannels = new ArrayList<>();
      shareChannels.add("FACEBOOK");
      shareChannels.add("INSTAGRAM");
      shareChannels.add("TWITTER");
      shareChannels.add("WHATSAPP");
      shareChannels.add("LINE");
      shareChannels.add("COPY_LINK");
      shareChannels.add("QR_CODE");
    }
    this.shareChannels = shareChannels;
  }

  /**
   * Sets no listener, so clicks are dispatched by channel name to ShareIntents or the clipboard
   * using this ShareInfo; a null list gets the same default seven names.
   */
  public ShareDialog(@NonNull ShareInfo shareInfo, List<String> shareChannels) {
    this.shareInfo = shareInfo;
    if (shareChannels == null) {
      shareChannels = new ArrayList<>();
      shareChannels.add("FACEBOOK");
      shareChannels.add("INSTAGRAM");
      shareChannels.add("TWITTER");
      shareChannels.add("WHATSAPP");
      shareChannels.add("LINE");
      shareChannels.add("COPY_LINK");
      shareChannels.add("QR_CODE");
    }
    this.shareChannels = shareChannels;
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    View v = View.inflate(getActivity(), R.layout.dialog_share, null);
    unbinder = ButterKnife.bind(this, v);
    Dialog dialog = this.createDialog(v, -2);
    // The span count of 4 here must match the 4 given to GridItemDecoration, which spaces items
    // 16dp apart.
    mRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
    mRv.addItemDecoration(new GridItemDecoration(DensityUtil.dp2px(16), 4, false));

    final List<ShareItem> shareItems = new ArrayList<>();
    // A null shareChannels, reachable only through the no-argument constructor, leaves the grid
    // empty instead of throwing.
    for (int i = 0; shareChannels != null && i < shareChannels.size(); i++) {
      if (TextUtils.isEmpty(shareChannels.get(i))) continue;
      String shareChannel = shareChannels.get(i);
      // Twitter is not offered as a share item
      switch (shareChannel) {
        case "FACEBOOK":
          shareItems.add(
              new ShareItem(R.drawable.ic_share_facebook, getString(R.string.share_facebook),
                  "FACEBOOK"));
          break;
        case "INSTAGRAM":
          shareItems.add(
              new ShareItem(R.drawable.ic_share_instagram, getString(R.string.share_instagram),
                  "INSTAGRAM"));
          break;
        case "WHATSAPP":
          shareItems.add(
              new ShareItem(R.drawable.ic_share_whatsapp, getString(R.string.share_whatsapp),
                  "WHATSAPP"));
          break;
        case "LINE":
          shareItems.add(new ShareItem(R.drawable.ic_share_line, getString(R.string.share_line),
              "LINE"));
          break;
        case "COPY_LINK":
          shareItems.add(
              new ShareItem(R.drawable.ic_share_copylink, getString(R.string.share_copy_link),
                  "COPY_LINK"));
          break;
        case "QR_CODE":
          // Label is a fixed literal, so unlike the other items it is not localized through a
          // string resource.
          shareItems.add(
              new ShareItem(R.drawable.ic_share_qrcode, "QR Code", "QR_CODE"));
          break;
      }
    }

    final ShareAdapter shareAdapter = new ShareAdapter(shareItems);
    mRv.setAdapter(shareAdapter);
    shareAdapter.setOnItemClickListener((adapter, view, position) -> {
      // Dismissed before dispatch, so the callback or share intent runs after the dialog has been
      // asked to close.
      dismissAllowingStateLoss();
      if (listener != null) {
        listener.onShare(shareItems.get(position).channel);
      } else if (shareInfo != null) {
        switch (shareItems.get(position).channel) {
          case "FACEBOOK":
            ShareIntents.shareToFacebook(getActivity(), shareInfo);
            break;
          case "INSTAGRAM":
            ShareIntents.shareToInstagram(getActivity(), shareInfo);
            break;
          case "TWITTER":
            ShareIntents.shareToTwitter(getActivity(), shareInfo);
            break;
          case "LINE":
            ShareIntents.shareToLine(getActivity(), shareInfo);
            break;
          case "WHATSAPP":
            ShareIntents.shareToWhatsApp(getActivity(), shareInfo);
            break;
          case "COPY_LINK":
            // Copies shareInfo.content under the clip label "link", then confirms with a toast.
            ClipboardUtil.copy(getActivity(), "link", shareInfo.content);
            ToastUtil.show(R.string.share_copy_link_success);
            break;
          case "QR_CODE":
            break;
        }
      }
    });

    return dialog;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  /**
   * Adds the fragment through its own transaction committed with commitAllowingStateLoss, so a
   * call after the host has saved its state does not throw. An IllegalStateException from the
   * transaction, such as adding an already-added fragment, is only logged at debug level and the
   * dialog is not shown.
   */
  @Override public void show(FragmentManager fm, String tag) {
    try {
      FragmentTransaction ft = fm.beginTransaction();
      ft.add(this, tag);
      ft.commitAllowingStateLoss();
    } catch (IllegalStateException e) {
      LogUtil.d("ShareDialog", e.getLocalizedMessage());
    }
  }

  /**
   * One grid cell: drawable resource, visible label, and the channel name that the click handler
   * switches on.
   */
  static class ShareItem {
    int iconRes;
    String label;
    String channel;

    public ShareItem(int iconRes, String label, String channel) {
      this.iconRes = iconRes;
      this.label = label;
      this.channel = channel;
    }
  }

  /**
   * Binds each ShareItem into an item_share row, setting its label text and icon.
   */
  static class ShareAdapter extends BaseQuickAdapter<ShareItem, BaseViewHolder> {

    public ShareAdapter(@Nullable List<ShareItem> data) {super(R.layout.item_share, data);}

    @Override protected void convert(@NonNull BaseViewHolder helper, ShareItem item) {
      AppCompatTextView label = helper.getView(R.id.label);
      AppCompatImageView image = helper.getView(R.id.image);
      label.setText(item.label);
      image.setImageResource(item.iconRes);
    }
  }

  /**
   * Receives the channel name of the tapped item, one of the constant names used in the switch
   * above.
   */
  public interface ShareClickListener {
    void onShare(String channel);
  }
}
