/*
 * Shows a full-width dialog, 450 dp high and pinned to the bottom of the screen, that holds a chat
 * list fragment for one live room. newInstance puts the room id into the arguments. onCreate reads
 * it back, and onCreateView passes it to the child fragment it adds. show commits the dialog with
 * a commit that tolerates state loss, and logs an IllegalStateException instead of throwing it.
 */
package com.brirovio.dd.ui.msg.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.live.dialog.BaseLiveDialog;
import com.brirovio.dd.ui.msg.MsgFragment;
import com.brirovio.dd.util.DensityUtil;
import com.brirovio.dd.util.LogUtil;

public class MsgDialog extends BaseLiveDialog {

  /**
   * 直播间ID
   */
  private long liveId;

  /**
   * 创建弹窗实例
   */
  public static MsgDialog newInstance(long liveId) {
    // The "live_id" key must match the one onCreate reads; arguments are kept when the fragment is
    // recreated, plain fields are not.
    Bundle bundle = new Bundle();
    bundle.putLong("live_id", liveId);

    MsgDialog dialog = new MsgDialog();
    dialog.setArguments(bundle);
    return dialog;
  }

  /**
   * commitAllowingStateLoss lets the add go through after state has been saved, at the price of
   * losing it if that state is later restored.
   */
  private void addChatListFragment() {
    getChildFragmentManager()
        .beginTransaction()
        .add(R.id.fl_chat_list_dialog, MsgFragment.newInstance(true, liveId,true), "ChatListFragment")
        .commitAllowingStateLoss();
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The dialog exists by now. -1 is MATCH_PARENT, so the window spans the full width and is 450
    // dp tall at the bottom.
    Window window = getDialog().getWindow();
    window.setLayout(-1, DensityUtil.dp2px(450));
    window.setGravity(Gravity.BOTTOM);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ChatRoomFull);
    liveId = getArguments().getLong("live_id");
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = View.inflate(getActivity(), R.layout.dialog_msg, null);
    // Only on first creation, because after recreation the child fragment manager restores the
    // earlier child, and adding it again would stack a second copy.
    if (savedInstanceState == null) {
      addChatListFragment();
    }
    return view;
  }

  @Override public void show(FragmentManager manager, String tag) {
    // Stands in for DialogFragment.show so the add can be committed after state is saved; a
    // failure is logged rather than thrown.
    try {
      FragmentTransaction t = manager.beginTransaction();
      t.add(this, tag);
      t.commitAllowingStateLoss();
    } catch (IllegalStateException e) {
      LogUtil.e("MsgDialog", e.getLocalizedMessage());
    }
  }
}
