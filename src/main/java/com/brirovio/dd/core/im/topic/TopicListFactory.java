package com.brirovio.dd.core.im.topic;

import com.brirovio.dd.core.im.ImManager;
import com.brirovio.im.client.ImClient;
import com.brirovio.im.model.TopicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and subscribes the IM topics: the signed-in user's standing topics (own inbox and the
 * app-wide broadcast topic) and a live room's topics. Each subscribe request is answered by a
 * TopicSubscribeResult on the default EventBus for exactly the TopicInfo[] it returned.
 */
public final class TopicListFactory {

    private TopicListFactory() {
    }

    /**
     * The user's standing topics: the inbox (chat, official, notices) and the broadcast topic.
     * Requested by ImManager.connect and again after the first successful connect; topics already
     * subscribed (or waiting to be) are not requested again.
     */
    public static TopicInfo[] subscribeAll() {
        long uid = ImManager.getUid();
        if (uid == 0) {
            return new TopicInfo[0];
        }
        TopicInfo[] topics = {
                new TopicInfo(uid, uid),
                new TopicInfo(uid, 0, TopicInfo.globalTopic(), 0),
        };
        ImClient client = ImClient.getInstance();
        List<TopicInfo> missing = new ArrayList<>();
        for (TopicInfo topic : topics) {
            if (!client.isSubscribed(topic.getName())) {
                missing.add(topic);
            }
        }
        TopicInfo[] requested = missing.toArray(new TopicInfo[0]);
        if (requested.length > 0) {
            client.subscribe(requested);
        }
        return requested;
    }

    /** The topics of the live room of {@code anchorUid}, for the signed-in user. */
    public static TopicInfo[] liveTopics(long anchorUid) {
        return new TopicInfo[]{new TopicInfo(ImManager.getUid(), anchorUid, TopicInfo.liveTopic(anchorUid), 0)};
    }

    /**
     * Subscribes the room of {@code anchorUid} (entering it, or going live in one's own room, where
     * the host topic comes with it).
     */
    public static TopicInfo[] createTopics(long anchorUid) {
        TopicInfo[] topics = anchorUid != ImManager.getUid() ? liveTopics(anchorUid)
                : new TopicInfo[]{liveTopics(anchorUid)[0], UserTopic.topics(anchorUid)[0]};
        ImClient.getInstance().subscribe(topics);
        return topics;
    }

    /** Leaves the room of {@code anchorUid}. */
    public static void unsubscribe(long anchorUid) {
        ImClient.getInstance().unsubscribe(liveTopics(anchorUid));
    }
}
