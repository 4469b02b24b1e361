package com.brirovio.dd;

import static com.brirovio.dd.TestSupport.idleUntil;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.core.im.topic.TopicListFactory;
import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.live.fragment.LiveFragment;
import com.brirovio.im.client.ImClient;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.ServerCalls;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps the live-room tests share: a second account goes live through the server stand-in's own
 * endpoint, and the signed-in viewer enters that room from the home list as a tap there does
 * (LivePlayActivity with the anchor, the list as the sticky AnchorListEvent).
 */
public final class LiveRoomSupport {
    private static final List<Long> HOSTS = new ArrayList<>();

    private LiveRoomSupport() {
    }

    /**
     * A new account that went live (/live/start as itself) with the given config, JSON text such as
     * "{}" (public), {"privateLive":true,"pwd":"123456"} or {"privateLive":true,"price":50}; its uid.
     */
    public static long startHost(String name, String config) {
        long uid = ApiServer.current().accounts().create(name, "", "Egypt").uid;
        ServerCalls.call("/live/start", uid, "{\"config\":" + config + "}");
        HOSTS.add(uid);
        return uid;
    }

    /** The host ends the live (/live/stop): the room hears LIVE_STREAMING_COMPLETE. */
    public static void stopHost(long uid) {
        ServerCalls.call("/live/stop", uid, "{}");
    }

    /** For @After: the lives startHost began are ended, so later lists don't hold them. */
    public static void stopAll() {
        for (long uid : HOSTS) {
            try {
                stopHost(uid);
            } catch (ApiServer.Fail alreadyStopped) {
                // ended by the test
            }
        }
        HOSTS.clear();
    }

    /** From the main screen: taps the host's row in the hot list and starts the room it opens. */
    public static LivePlayActivity enter(MainActivity main, long hostUid) throws Exception {
        RecyclerView hot = HomeTest.list(main, 1);
        int[] row = {-1};
        idleUntil(() -> (row[0] = rowOf(hot, hostUid)) >= 0, 10_000);
        HomeTest.itemView(hot, row[0]).performClick();
        Intent play = HomeTest.next(main);
        return TestSupport.<LivePlayActivity>start(play).get();
    }

    /** Enters the host's room and waits until its IM topic is subscribed. */
    public static LivePlayActivity enterAndSubscribe(MainActivity main, long hostUid) throws Exception {
        LivePlayActivity room = enter(main, hostUid);
        idleUntil(() -> subscribed(hostUid), 10_000);
        // and the room's own requests answered: an answer from before a test's next step (the red
        // packs, no rain yet) would land after what that step sends by IM
        okhttp3.Dispatcher requests = org.robolectric.util.ReflectionHelpers.<okhttp3.OkHttpClient>getField(
                com.brirovio.dd.network.ApiClient.getInstance(), "httpClient").dispatcher();
        idleUntil(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0, 10_000);
        return room;
    }

    public static boolean subscribed(long hostUid) {
        return ImClient.getInstance().isSubscribed(TopicListFactory.liveTopics(hostUid)[0].getName());
    }

    public static LiveFragment fragment(LivePlayActivity room) {
        for (androidx.fragment.app.Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) {
                return (LiveFragment) f;
            }
        }
        return null;
    }

    private static int rowOf(RecyclerView list, long uid) {
        List<?> rows = HomeTest.adapter(list).getData();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof Anchor && ((Anchor) rows.get(i)).getUserBase().getUid() == uid) {
                return i;
            }
        }
        return -1;
    }
}
