// Stand-in for the maker's own IM client library (com.brirovio.im), which is not served: written from the
// app's calls. A TopicInfo names one MQTT topic the client subscribes to, together with the user it is
// subscribed for and the id whose messages it carries.
package com.brirovio.im.model;

import androidx.annotation.NonNull;

import java.util.Arrays;

public class TopicInfo {
    /** Prefix of every topic of this client; the server side publishes under the same names. */
    public static final String ROOT = "im/";

    private final long uid;
    private final long targetId;
    private final String name;
    private final int qos;

    /**
     * The topic that carries user {@code targetId}'s own messages (chat, official notices, level and noble
     * upgrades, calls), subscribed for {@code uid}. new TopicInfo(self, self) is the signed-in user's inbox.
     */
    public TopicInfo(long uid, long targetId) {
        this(uid, targetId, userTopic(targetId), 1);
    }

    public TopicInfo(long uid, long targetId, @NonNull String name, int qos) {
        this.uid = uid;
        this.targetId = targetId;
        this.name = name;
        this.qos = qos;
    }

    public static String userTopic(long uid) {
        return ROOT + "user/" + uid;
    }

    public static String liveTopic(long anchorUid) {
        return ROOT + "live/" + anchorUid;
    }

    public static String hostTopic(long anchorUid) {
        return ROOT + "live/" + anchorUid + "/host";
    }

    public static String globalTopic() {
        return ROOT + "global";
    }

    /** Read receipts of user {@code uid} go here (the server side listens). */
    public static String readTopic(long uid) {
        return ROOT + "read/" + uid;
    }

    public long getUid() {
        return uid;
    }

    public long getTargetId() {
        return targetId;
    }

    public String getName() {
        return name;
    }

    public int getQos() {
        return qos;
    }

    public static String[] names(TopicInfo... topics) {
        String[] names = new String[topics.length];
        for (int i = 0; i < topics.length; i++) {
            names[i] = topics[i].name;
        }
        return names;
    }

    public static boolean sameTopics(TopicInfo[] a, TopicInfo[] b) {
        if (a == null || b == null) {
            return false;
        }
        String[] na = names(a);
        String[] nb = names(b);
        Arrays.sort(na);
        Arrays.sort(nb);
        return Arrays.equals(na, nb);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TopicInfo)) return false;
        TopicInfo that = (TopicInfo) o;
        return uid == that.uid && targetId == that.targetId && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + Long.hashCode(uid);
    }

    @NonNull
    @Override
    public String toString() {
        return name + "(uid=" + uid + ", qos=" + qos + ")";
    }
}
