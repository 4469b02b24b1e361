package com.brirovio.dd.data.im.payload;

import com.brirovio.dd.data.model.ChatUser;
import com.google.gson.annotations.SerializedName;

/**
 * One IM message as it travels: the envelope the server publishes on a topic, with the payload of
 * the class its {@link PayloadType} names. The same envelope is built locally for tips the app
 * shows in the room's message list (type only, or with a LiveText).
 *
 * <pre>
 * {"msgId":"..","type":"LIVE_USER_GIFT","time":1700000000000,"anchorUid":42,
 *  "user":{..sender..},"payload":{..}}
 * </pre>
 */
public class PayloadWrapper<T> {
    @SerializedName("msgId")
    private String msgId;
    @SerializedName("type")
    private PayloadType payloadType;
    @SerializedName("time")
    private long time;
    /** The anchor whose room the message belongs to; 0 for a user's own messages. */
    @SerializedName("anchorUid")
    private long anchorUid;
    /** The sender (chat and official messages). */
    @SerializedName("user")
    private ChatUser user;
    @SerializedName("payload")
    private T payload;
    /** The topic the message arrived on; not part of the JSON. */
    private transient String topic;

    public PayloadWrapper() {
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public PayloadType getPayloadType() {
        return payloadType;
    }

    public void setPayloadType(PayloadType payloadType) {
        this.payloadType = payloadType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getAnchorUid() {
        return anchorUid;
    }

    public void setAnchorUid(long anchorUid) {
        this.anchorUid = anchorUid;
    }

    public ChatUser getUser() {
        return user;
    }

    public void setUser(ChatUser user) {
        this.user = user;
    }

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    @Override
    public String toString() {
        return "PayloadWrapper{" + payloadType + ", msgId=" + msgId + ", anchorUid=" + anchorUid + "}";
    }
}
