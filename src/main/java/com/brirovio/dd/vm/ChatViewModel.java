package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.MainApplication;
import com.brirovio.dd.R;
import com.brirovio.dd.data.im.payload.PayloadType;
import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.data.model.ChatInfo;
import com.brirovio.dd.data.model.ChatUser;
import com.brirovio.dd.data.model.manager.UnreadCountLiveData;
import com.brirovio.dd.data.repository.ChatRepo;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.ApiCallback;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.network.api.result.ResultCode;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Private chat: incoming and sent IM messages are stored on the device (ChatRepo) and turned into
 * ChatInfo for the conversation list and a conversation's screen; texts are sent through the
 * server; the unread total feeds UnreadCountLiveData (the badges).
 */
public class ChatViewModel extends ViewModel {
    /** The conversation of official broadcasts (ChatListHelper: the activity entry). */
    private static final long UID_ACTIVITY = -10002L;
    /** The customer-service conversation (ChatListHelper). */
    private static final long UID_CUSTOMER_SERVICE = -10003L;

    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    private final MutableLiveData<List<ChatInfo>> conversations = new MutableLiveData<>();
    private final Gson gson = new Gson();

    public LiveData<List<ChatInfo>> getConversations() {
        return conversations;
    }

    /**
     * Reads the stored conversations in the background; publishes them and the unread total.
     */
    public void loadConversations() {
        IO.execute(() -> {
            ChatRepo repo = ChatRepo.getInstance();
            conversations.postValue(repo.loadConversations());
            UnreadCountLiveData.getInstance().setUnreadCount(repo.countUnread());
        });
    }

    /** The messages of the conversation with uid, oldest first, read in the background. */
    public LiveData<List<ChatInfo>> loadMessages(long uid) {
        MutableLiveData<List<ChatInfo>> messages = new MutableLiveData<>();
        IO.execute(() -> messages.postValue(ChatRepo.getInstance().loadMessages(uid)));
        return messages;
    }

    /**
     * Sends a text to the user; once the server took it, it is stored as the user's own message
     * in that conversation (with its name and avatar, for the list) and handed back as a ChatInfo.
     */
    public LiveData<ApiResult<ChatInfo>> sendText(ChatUser user, String text) {
        long uid = user.getId();
        MutableLiveData<ApiResult<ChatInfo>> sent = new MutableLiveData<>();
        Requests.<Sent>call("/chat/send", Sent.class, "uid", uid, "text", text)
                .enqueue(new ApiCallback<ApiResult<Sent>>() {
                    @Override
                    public void onSucceed(ApiResult<Sent> result) {
                        if (!result.isSuccess() || result.getData() == null) {
                            sent.setValue(ApiResult.failure(result.getResultCode(), result.getMessage()));
                            return;
                        }
                        ChatInfo info = new ChatInfo();
                        info.setUid(uid);
                        info.setName(user.getName());
                        info.setAvatar(user.getAvatar());
                        info.setMsgId(result.getData().msgId);
                        info.setType(PayloadType.USER_TEXT.name());
                        info.setText(text);
                        info.setTime(result.getData().time);
                        info.setSelf(true);
                        JsonObject payload = new JsonObject();
                        payload.addProperty("text", text);
                        IO.execute(() -> ChatRepo.getInstance().save(info, payload.toString(), true));
                        sent.setValue(ApiResult.success(info));
                    }

                    @Override
                    public void onFailed(String message) {
                        sent.setValue(ApiResult.failure(ResultCode.F_UNKNOWN, message));
                    }
                });
        return sent;
    }

    /**
     * Stores an IM message (self = sent by this user, which counts as read) and returns it as a
     * ChatInfo of its conversation. A message already stored is not counted again.
     */
    public ChatInfo toChatInfo(PayloadWrapper payload, boolean self) {
        PayloadType type = payload.getPayloadType();
        ChatInfo info = new ChatInfo();
        if (type == PayloadType.OFFICIAL_BROADCASTING) {
            info.setUid(UID_ACTIVITY);
        } else if (type == PayloadType.CUSTOM_SERVICE) {
            info.setUid(UID_CUSTOMER_SERVICE);
        } else {
            info.setUid(payload.getUser().getId());
        }
        if (payload.getUser() != null) {
            info.setName(payload.getUser().getName());
            info.setAvatar(payload.getUser().getAvatar());
        }
        info.setMsgId(payload.getMsgId());
        info.setType(type == null ? null : type.name());
        info.setTime(payload.getTime() > 0 ? payload.getTime() : System.currentTimeMillis());
        info.setSelf(self);
        JsonElement json = gson.toJsonTree(payload.getPayload());
        info.setText(listText(type, json));

        ChatRepo repo = ChatRepo.getInstance();
        if (repo.save(info, json.toString(), self)) {
            UnreadCountLiveData.getInstance().setUnreadCount(repo.countUnread());
        }
        return info;
    }

    /**
     * The line the conversation list shows: the text of text messages, a label for media.
     */
    private static String listText(PayloadType type, JsonElement payload) {
        if (type != null) {
            switch (type) {
                case USER_IMG:
                    return MainApplication.getInstance().getString(R.string.chat_list_img);
                case USER_AUDIO:
                    return MainApplication.getInstance().getString(R.string.chat_list_audio);
                case USER_VIDEO:
                    return MainApplication.getInstance().getString(R.string.chat_list_video);
                case USER_GIFT:
                    return MainApplication.getInstance().getString(R.string.chat_list_gift);
                default:
                    break;
            }
        }
        if (payload != null && payload.isJsonObject()) {
            JsonObject object = payload.getAsJsonObject();
            JsonElement text = object.get("text");
            if (text != null && text.isJsonPrimitive()) {
                return text.getAsString();
            }
        }
        return "";
    }

    /** The server's answer to a sent text: its message id and time. */
    private static class Sent {
        @SerializedName("msgId")
        String msgId;
        @SerializedName("time")
        long time;
    }
}
