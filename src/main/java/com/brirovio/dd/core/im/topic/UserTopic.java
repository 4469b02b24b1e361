package com.brirovio.dd.core.im.topic;

import com.brirovio.dd.core.im.ImManager;
import com.brirovio.im.client.ImClient;
import com.brirovio.im.model.TopicInfo;

/**
 * The host topic of a broadcasting user's own room: what only the anchor gets (guest requests and
 * links, PK invitations, face effects sent by viewers). Subscribed while the user is live.
 */
public final class UserTopic {

    private UserTopic() {
    }

    public static TopicInfo[] topics(long uid) {
        return new TopicInfo[]{new TopicInfo(ImManager.getUid(), uid, TopicInfo.hostTopic(uid), 1)};
    }

    public static void subscribe(long uid) {
        ImClient.getInstance().subscribe(topics(uid));
    }

    public static void unsubscribe(long uid) {
        ImClient.getInstance().unsubscribe(topics(uid));
    }
}
