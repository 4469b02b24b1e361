/*
 * Keeps two maps keyed by uid, one with the latest ChatInfo of each conversation and one with its
 * list row, and rebuilds the adapter data from them on every change. Rows come from the stored
 * conversations delivered by the activity's ChatViewModel and from ChatInfo events on the main
 * thread. Each of these updates both maps, and then refreshList sorts the rows by last message
 * time before ChatListHelper arranges the system entries. Unread counts live on the latest
 * ChatInfo of each uid; marking a conversation read zeroes that count, tells ChatRepo, and pushes
 * ChatRepo's new total to UnreadCountLiveData.
 */
package com.brirovio.dd.ui.msg;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.ChatInfo;
import com.brirovio.dd.data.model.ChatListInfo;
import com.brirovio.dd.data.model.ChatUser;
import com.brirovio.dd.data.model.manager.UnreadCountLiveData;
import com.brirovio.dd.data.repository.ChatRepo;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.base.BaseFragment;
import com.brirovio.dd.ui.msg.activity.ChatActivity;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.vm.ChatViewModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversation list: the fixed system entries (assistant, activities, notifications and, for
 * noble7 and above, customer service) followed by the user's chats, newest message first. It is
 * the message tab of the main screen and also sits inside MsgDialog in a live room. Messages
 * The stored conversations come from the activity's ChatViewModel; new messages arrive as ChatInfo
 * events posted by MainActivity. Opening a conversation marks it read in ChatRepo, and the unread
 * total goes to UnreadCountLiveData.
 */
public class MsgFragment extends BaseFragment {

    /**
     * Bundle keys written by newInstance; only ARG_IN_DIALOG is read back here.
     */
    private static final String ARG_IN_DIALOG = "in_dialog";
    private static final String ARG_LIVE_ID = "live_id";
    private static final String ARG_IN_LIVE = "in_live";

    /**
     * True while a live room is open, so opening a conversation does not leave the room.
     */
    public static boolean inLiveRoom;

    /**
     * Inside the dialog the title bar is hidden and no status-bar padding is applied.
     */
    private boolean inDialog;
    private ChatViewModel chatViewModel;

    private RecyclerView msgRv;
    private ConversationAdapter adapter;
    /**
     * The latest message of each conversation, by uid.
     */
    private final Map<Long, ChatInfo> lastMessages = new HashMap<>();
    /**
     * The list row of each conversation, by uid; rows are updated in place and never removed here.
     */
    private final Map<Long, ChatListInfo> conversations = new HashMap<>();

    public static MsgFragment newInstance(boolean inDialog, long liveId, boolean inLive) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IN_DIALOG, inDialog);
        args.putLong(ARG_LIVE_ID, liveId);
        args.putBoolean(ARG_IN_LIVE, inLive);
        MsgFragment fragment = new MsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (null != args) {
            inDialog = args.getBoolean(ARG_IN_DIALOG);
        }
        // The activity's model: MainActivity loads the conversations into it at start.
        chatViewModel = ViewModelProviders.of(requireActivity()).get(ChatViewModel.class);
    }

    @Override
    protected void initView(View view) {
        View titleBar = view.findViewById(R.id.msg_title_bar);
        if (inDialog) {
            titleBar.setVisibility(View.GONE);
        } else {
            StatusBarUtil.fitStatusBar(getContext(), titleBar);
        }
        msgRv = view.findViewById(R.id.msg_rv);
        msgRv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ConversationAdapter(lastMessages);
        msgRv.setAdapter(adapter);
        adapter.setOnItemClickListener((a, v, position) -> onConversationClick(position));
        view.findViewById(R.id.msg_read_all_iv).setOnClickListener(v -> markAllRead());
        // EventBus throws when the same subscriber registers twice, so the check covers a view
        // created again for the same fragment; the matching unregister is in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Stored conversations arrive through onConversationsLoaded; the refreshList call right
        // after shows what the maps already hold, since they outlive the view.
        chatViewModel.getConversations().observe(this, this::onConversationsLoaded);
        refreshList();
    }

    @Override
    protected void lazyLoad() {
        // Asks the shared model to reload; the result reaches the observer set in initView.
        chatViewModel.loadConversations();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from a chat, which marked its messages read: the stored unread counts are current.
        if (null != chatViewModel) {
            chatViewModel.loadConversations();
        }
    }

    /**
     * Each stored ChatInfo replaces the latest message of its uid, unread count included, and
     * creates or updates the row with ChatListHelper's display name and the text, empty when null.
     * Conversations missing from the stored list keep their rows.
     */
    private void onConversationsLoaded(List<ChatInfo> stored) {
        if (null == stored) {
            return;
        }
        for (ChatInfo chatInfo : stored) {
            lastMessages.put(chatInfo.getUid(), chatInfo);
            ChatListInfo info = conversations.get(chatInfo.getUid());
            if (null == info) {
                info = new ChatListInfo();
                info.setUid(chatInfo.getUid());
                conversations.put(chatInfo.getUid(), info);
            }
            info.setName(ChatListHelper.INSTANCE.getDisplayName(chatInfo.getUid(), chatInfo.getName()));
            info.setTextInList(null == chatInfo.getText() ? "" : chatInfo.getText());
        }
        refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatInfo(ChatInfo chatInfo) {
        if (null == chatInfo) {
            return;
        }
        long uid = chatInfo.getUid();
        // A new message adds to the unread count carried by the previous latest message of its
        // uid. With a previous count of 2, an incoming count of 0 or 1 gives 3 and an incoming 4
        // gives 6, while a message sent by the user keeps 2. The new ChatInfo then holds the total
        // and becomes the latest message.
        ChatInfo previous = lastMessages.get(uid);
        int unread = null == previous ? 0 : previous.getUnreadCount();
        if (!chatInfo.isSelf()) {
            unread += Math.max(1, chatInfo.getUnreadCount());
        }
        chatInfo.setUnreadCount(unread);
        lastMessages.put(uid, chatInfo);

        ChatListInfo info = conversations.get(uid);
        if (null == info) {
            info = new ChatListInfo();
            info.setUid(uid);
            conversations.put(uid, info);
        }
        info.setName(ChatListHelper.INSTANCE.getDisplayName(uid, chatInfo.getName()));
        info.setTextInList(null == chatInfo.getText() ? "" : chatInfo.getText());
        refreshList();
    }

    /**
     * Rebuilds the list: user chats newest first, then ChatListHelper puts the system entries in
     * front.
     */
    private void refreshList() {
        if (null == adapter) {
            return;
        }
        // Sorted newest first by last message time; a row with no message counts as 0 and goes
        // last. sortChatList then places the system entries, and the copy gives the adapter its
        // own list.
        List<ChatListInfo> chats = new ArrayList<>(conversations.values());
        chats.sort((a, b) -> Long.compare(timeOf(b), timeOf(a)));
        adapter.setNewData(new ArrayList<>(ChatListHelper.INSTANCE.sortChatList(chats)));
    }

    private long timeOf(ChatListInfo info) {
        ChatInfo last = lastMessages.get(info.getUid());
        return null == last ? 0L : last.getTime();
    }

    private void markRead(long uid) {
        // Zeroes the count kept on the latest message so the row badge clears, marks the
        // conversation read in ChatRepo, and publishes ChatRepo's recounted total.
        ChatInfo last = lastMessages.get(uid);
        if (null != last) {
            last.setUnreadCount(0);
        }
        ChatRepo repo = ChatRepo.getInstance();
        repo.markRead(uid);
        UnreadCountLiveData.getInstance().setUnreadCount(repo.countUnread());
    }

    private void markAllRead() {
        // Only uids that have a latest message are marked; one refresh of all rows follows.
        for (Long uid : new ArrayList<>(lastMessages.keySet())) {
            markRead(uid);
        }
        adapter.notifyDataSetChanged();
    }

    private void onConversationClick(int position) {
        // The row is marked read before any routing, so system entries clear too. Customer service
        // opens its url when one is set, other system uids open nothing, and user chats open
        // ChatActivity with the row name and the avatar of the latest message.
        ChatListInfo info = adapter.getItem(position);
        if (null == info) {
            return;
        }
        markRead(info.getUid());
        adapter.notifyItemChanged(position);
        if (ChatListHelper.INSTANCE.isCustomerServiceUid(info.getUid())) {
            String url = ChatListHelper.INSTANCE.getCustomerServiceUrl();
            if (!TextUtils.isEmpty(url)) {
                UrlUtils.open(this, url);
            }
            return;
        }
        if (ChatListHelper.INSTANCE.isSystemUid(info.getUid())) {
            return;
        }
        ChatUser chatUser = new ChatUser();
        chatUser.setId(info.getUid());
        chatUser.setName(info.getName());
        ChatInfo last = lastMessages.get(info.getUid());
        chatUser.setAvatar(null == last ? null : last.getAvatar());
        // Inside a live room the chat opens over the room, which keeps playing underneath.
        startActivity(ChatActivity.createIntent(requireContext(), chatUser, inLiveRoom));
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Reads the fragment's own latest-message map, so each row shows the latest avatar, time and
     * unread count without copying them into ChatListInfo.
     */
    static class ConversationAdapter extends BaseQuickAdapter<ChatListInfo, BaseViewHolder> {

        private final Map<Long, ChatInfo> lastMessages;

        ConversationAdapter(Map<Long, ChatInfo> lastMessages) {
            super(R.layout.item_msg_conversation);
            this.lastMessages = lastMessages;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, ChatListInfo item) {
            ChatInfo last = lastMessages.get(item.getUid());
            ImageView avatarIv = helper.getView(R.id.msg_item_avatar_iv);
            // ChatListHelper returns either an Integer drawable id, which is set directly, or a
            // String url, which is loaded with the default avatar as both placeholder and error
            // image.
            Object icon = ChatListHelper.INSTANCE.getIconRes(item.getUid(), null == last ? null : last.getAvatar());
            if (icon instanceof Integer) {
                avatarIv.setImageResource((Integer) icon);
            } else {
                ImageLoader.loadAvatar(mContext, (String) icon, R.drawable.iv_avatar, R.drawable.iv_avatar, avatarIv);
            }
            helper.setText(R.id.msg_item_name_tv, item.getName());
            helper.setText(R.id.msg_item_content_tv, item.getTextInList());
            TextView timeTv = helper.getView(R.id.msg_item_time_tv);
            // No time is shown when there is no message or its time is not positive.
            if (null != last && last.getTime() > 0) {
                timeTv.setText(DateUtils.getRelativeTimeSpanString(last.getTime()));
            } else {
                timeTv.setText("");
            }
            TextView unreadTv = helper.getView(R.id.msg_item_unread_tv);
            int unread = null == last ? 0 : last.getUnreadCount();
            // The badge hides at zero, and counts above 99 show as 99+, so 150 shows 99+ while 42
            // shows 42.
            unreadTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            unreadTv.setText(unread > 99 ? "99+" : String.valueOf(unread));
        }
    }
}
