/*
 * A plain holder for one private-chat message: the other side's uid, name and avatar, the message
 * id, type, text and time, whether it was sent by the current user, and an unread count. It has no
 * logic of its own, so callers fill each field through the setters.
 */
package com.brirovio.dd.data.model;

/**
 * One private-chat message as the message list keeps it, built from an IM payload and posted on
 * EventBus so the conversation list updates.
 */
public class ChatInfo {
    private long uid;
    private String name;
    private String avatar;
    private String msgId;
    private String type;
    private String text;
    private long time;
    private boolean self;
    /**
     * Starts at 0 from the no-argument constructor and only changes through setUnreadCount.
     */
    private int unreadCount;

    public ChatInfo() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
