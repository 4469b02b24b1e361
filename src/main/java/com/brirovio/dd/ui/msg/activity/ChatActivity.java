/*
 * Displays and extends one private conversation. initData reads the peer and the from-live flag
 * that createIntent packed, initView builds the list and the input, and loadData observes the
 * stored messages and marks the conversation read. Later messages arrive as ChatInfo posts on
 * EventBus, including the ones this screen sends: send posts the returned message and onChatInfo
 * appends it. Each appended message marks the chat read again and republishes the total unread
 * count.
 */
package com.brirovio.dd.ui.msg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.ChatInfo;
import com.brirovio.dd.data.model.ChatUser;
import com.brirovio.dd.data.model.User;
import com.brirovio.dd.data.model.manager.UnreadCountLiveData;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.data.repository.ChatRepo;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity;
import com.brirovio.dd.ui.msg.dialog.ChatMoreDialog;
import com.brirovio.dd.util.InputMethodUtil;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.ChatViewModel;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A private conversation with one user: the stored messages, oldest at the top, new ones as they
 * arrive (ChatInfo events), and a text input. Opening it marks the conversation read. The title
 * opens the user's profile unless the chat was opened from a live room, which must not be left.
 */
public class ChatActivity extends BaseActivity {

    private static final String EXTRA_USER = "chatUser";
    private static final String EXTRA_FROM_LIVE = "fromLive";

    private ChatUser chatUser;
    private boolean fromLive;
    private ChatViewModel chatViewModel;
    private MessageAdapter adapter;
    private RecyclerView messageRv;
    private EditText inputEt;

    public static Intent createIntent(Context context, ChatUser user, boolean fromLive) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_USER, user);
        intent.putExtra(EXTRA_FROM_LIVE, fromLive);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        chatUser = getIntent().getParcelableExtra(EXTRA_USER);
        fromLive = getIntent().getBooleanExtra(EXTRA_FROM_LIVE, false);
        // finish() only schedules the close, so initView and loadData repeat this null check
        // before touching the peer.
        if (null == chatUser) {
            finish();
            return;
        }
        chatViewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
    }

    @Override
    protected void initView() {
        if (null == chatUser) {
            return;
        }
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.chat_title_rl));
        TextView titleTv = findViewById(R.id.chat_title_tv);
        titleTv.setText(chatUser.getName());
        if (!fromLive) {
            titleTv.setOnClickListener(v -> startActivity(UserInfoActivity.newIntent(this, chatUser.getId())));
        }
        findViewById(R.id.chat_back_iv).setOnClickListener(v -> finish());
        // Always passes blocked=false, so from here the dialog offers block, not unblock.
        findViewById(R.id.chat_more_iv).setOnClickListener(v -> ChatMoreDialog.newInstance(chatUser.getId(), false)
                .show(getSupportFragmentManager(), "chatMoreDialog"));
        messageRv = findViewById(R.id.chat_message_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Fills from the bottom, so a short conversation sits by the input rather than at the top.
        layoutManager.setStackFromEnd(true);
        messageRv.setLayoutManager(layoutManager);
        adapter = new MessageAdapter(chatUser);
        messageRv.setAdapter(adapter);
        inputEt = findViewById(R.id.chat_input_et);
        findViewById(R.id.chat_send_tv).setOnClickListener(v -> send());
        // Registered only after the adapter and list exist, since onChatInfo writes to both;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadData() {
        if (null == chatUser) {
            return;
        }
        // Each emission replaces all rows, one MessageItem per ChatInfo in the given order; a null
        // list gives an empty screen.
        chatViewModel.loadMessages(chatUser.getId()).observe(this, messages -> {
            List<MessageItem> items = new ArrayList<>();
            if (null != messages) {
                for (ChatInfo info : messages) {
                    items.add(new MessageItem(info));
                }
            }
            adapter.setNewData(items);
            scrollToBottom();
        });
        markRead();
    }

    /**
     * Marks this peer read in the repository first, then recounts unread over all chats and pushes
     * that total to the shared LiveData; counting first would still include this chat.
     */
    private void markRead() {
        ChatRepo repo = ChatRepo.getInstance();
        repo.markRead(chatUser.getId());
        UnreadCountLiveData.getInstance().setUnreadCount(repo.countUnread());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatInfo(ChatInfo info) {
        // Only events for this peer pass; each accepted message is marked read at once because the
        // chat is open.
        if (null == info || info.getUid() != chatUser.getId()) {
            return;
        }
        adapter.addData(new MessageItem(info));
        scrollToBottom();
        markRead();
    }

    /**
     * Trimmed, so input of only spaces is not sent. The field clears before the reply arrives and
     * gets the same text back on failure, so nothing typed is lost.
     */
    private void send() {
        String text = inputEt.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        inputEt.setText("");
        chatViewModel.sendText(chatUser, text).observe(this, result -> {
            // A success without a message body takes the failure path: the text returns and the
            // server message is shown.
            if (result.isSuccess() && null != result.getData()) {
                // Shown by onChatInfo here, and by the conversation list as its row's last message.
                EventBus.getDefault().post(result.getData());
            } else {
                inputEt.setText(text);
                ToastUtil.show(result.getMessage());
            }
        });
    }

    private void scrollToBottom() {
        // With zero items there is no last position; 12 items scroll to index 11.
        if (adapter.getItemCount() > 0) {
            messageRv.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (null != inputEt) {
            // inputEt is null when setup stopped early on a missing peer.
            InputMethodUtil.hideSoftInput(this, inputEt);
        }
        super.onDestroy();
    }

    /**
     * A message row: the user's own (type SELF) on the right, the other's (OTHER) on the left.
     */
    static final class MessageItem implements MultiItemEntity {
        /**
         * Types registered in MessageAdapter's constructor; getItemType picks one per message,
         * e.g. isSelf() true gives 1 and the self layout.
         */
        static final int OTHER = 0;
        static final int SELF = 1;

        final ChatInfo info;

        MessageItem(ChatInfo info) {
            this.info = info;
        }

        @Override
        public int getItemType() {
            return info.isSelf() ? SELF : OTHER;
        }
    }

    static final class MessageAdapter extends BaseMultiItemQuickAdapter<MessageItem, BaseViewHolder> {

        private final ChatUser chatUser;

        MessageAdapter(ChatUser chatUser) {
            // Starts with no data; rows come from setNewData and addData.
            super(null);
            this.chatUser = chatUser;
            addItemType(MessageItem.OTHER, R.layout.item_chat_message_other);
            addItemType(MessageItem.SELF, R.layout.item_chat_message_self);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, MessageItem item) {
            helper.setText(R.id.chat_item_text_tv, null == item.info.getText() ? "" : item.info.getText());
            // Relative to now, such as "3 minutes ago", reading the message time as epoch
            // milliseconds.
            helper.setText(R.id.chat_item_time_tv, DateUtils.getRelativeTimeSpanString(item.info.getTime()));
            ImageView avatarIv = helper.getView(R.id.chat_item_avatar_iv);
            String avatar;
            // Own messages show the logged-in user's current avatar; the peer's use the avatar
            // carried by the message, else the one the chat was opened with.
            if (item.info.isSelf()) {
                User self = UserManager.getInstance().getUser();
                avatar = null == self ? null : self.getAvatar();
            } else {
                avatar = null != item.info.getAvatar() ? item.info.getAvatar() : chatUser.getAvatar();
            }
            ImageLoader.loadAvatar(mContext, avatar, R.drawable.iv_avatar, R.drawable.iv_avatar, avatarIv);
        }
    }
}
