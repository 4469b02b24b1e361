// Stand-in for the maker's own IM client library (com.brirovio.im), which is not served: written from the
// app's calls. Posted on the default EventBus when a subscribe request of ImClient completes.
package com.brirovio.im.client.topic.event;

import com.brirovio.im.client.topic.state.SubscribeStatus;
import com.brirovio.im.model.TopicInfo;

public class TopicSubscribeResult {
    private final TopicInfo[] topics;
    private final SubscribeStatus status;
    private final Throwable error;

    public TopicSubscribeResult(TopicInfo[] topics, SubscribeStatus status, Throwable error) {
        this.topics = topics;
        this.status = status;
        this.error = error;
    }

    public TopicInfo[] getTopics() {
        return topics;
    }

    public SubscribeStatus getStatus() {
        return status;
    }

    public Throwable getError() {
        return error;
    }

    /** True when this result is for exactly the given set of topics (order does not matter). */
    public boolean matches(TopicInfo[] expected) {
        return TopicInfo.sameTopics(topics, expected);
    }
}
