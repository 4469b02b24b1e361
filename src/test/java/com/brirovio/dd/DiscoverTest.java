package com.brirovio.dd;

import static com.brirovio.dd.HomeTest.adapter;
import static com.brirovio.dd.HomeTest.itemView;
import static com.brirovio.dd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.CountryTag;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.rank.RankActivity;
import com.brirovio.stub.server.Accounts;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.RepoWorld;
import com.brirovio.stub.server.ServerFaults;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.List;

/** The discover page: country tags, swipe cards, the follow queue, the room and the rank. */
@RunWith(AppTestRunner.class)
public class DiscoverTest {
    private static final long ALICE = 10001;
    private ApiServer server;
    /**
     * The uid of the card host named Lucia, picked up during the test; tearDown removes it from
     * the viewer's follows.
     */
    private long followed;
    /**
     * Rita's room, null until the test creates it, so tearDown only stops a room that was made.
     */
    private RepoWorld.Room blocking;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        // Sticky events left by an earlier test would otherwise reach subscribers that register in
        // this one.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
        ServerFaults.restore();
        RepoWorld.of(server).followsOf(ALICE).remove(followed);
        if (blocking != null) {
            // Giving the room a stop time takes Rita's room out of the live state the test gave
            // it.
            blocking.stopTime = System.currentTimeMillis();
        }
    }

    /** Drags the top card off to the left with the finger, as the user swipes. */
    private static void swipeLeft(RecyclerView cards) {
        // The last child is drawn on top, so it is the card the finger grabs.
        View top = cards.getChildAt(cards.getChildCount() - 1);
        float x = top.getLeft() + top.getWidth() / 2f;
        float y = top.getTop() + top.getHeight() / 2f;
        // Down at the card's centre, ten moves 10 ms apart, each a tenth of the list width further
        // left, then up a full width left at 110 ms; with a 1080 px list each step is 108 px.
        long t = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            cards.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * cards.getWidth() / 10f, y, 0));
        }
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - cards.getWidth(), y, 0));
        // Half a second of main-looper time lets the work posted by the swipe run before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void countryCardsOpenTheRoomAndALeftSwipeFollowsWithRetry() throws Exception {
        // a host live in Brazil who has blocked the viewer
        Accounts.Account rita = server.accounts().create("Rita", "", "Brazil");
        blocking = RepoWorld.of(server).room(rita.uid);
        blocking.title = "Rita live";
        blocking.streamName = "live_" + rita.uid;
        blocking.startTime = System.currentTimeMillis();
        // blacks maps a host's uid to the viewers that host blocked; computeIfAbsent makes the set
        // on first use.
        RepoWorld.of(server).blacks.computeIfAbsent(rita.uid, k -> new LinkedHashSet<>()).add(ALICE);
        MainActivity main = TestSupport.startMain().get();
        // the main screen's second tab
        main.findViewById(R.id.discover_lav).performClick();
        TestSupport.idleFor(50);
        // The fragment under tag "1" is the second tab's page, shown by the click above.
        View root = main.getSupportFragmentManager().findFragmentByTag("1").requireView();
        RecyclerView tags = root.findViewById(R.id.rv_countryTag);
        RecyclerView cards = root.findViewById(R.id.rv_list);
        idleUntil(() -> !adapter(tags).getData().isEmpty(), 10_000);

        // the viewer's own country comes selected first; no one is live there
        CountryTag own = (CountryTag) adapter(tags).getItem(0);
        assertEquals("United States", own.getName());
        assertTrue(own.isSelected());
        idleUntil(() -> root.findViewById(R.id.mEmptyView).getVisibility() == View.VISIBLE, 10_000);

        List<?> names = adapter(tags).getData();
        // Stays -1 if no tag is named Brazil; when several match, the loop keeps the last one.
        int brazil = -1;
        for (int i = 0; i < names.size(); i++) {
            if ("Brazil".equals(((CountryTag) names.get(i)).getName())) {
                brazil = i;
            }
        }
        itemView(tags, brazil).performClick();
        // Brazil has two live cards, Rita's and one more; the card named Lucia supplies the uid to
        // follow.
        idleUntil(() -> adapter(cards).getData().size() == 2, 10_000);
        // the empty state lies under the cards, which now cover it
        ViewGroup stack = (ViewGroup) cards.getParent();
        assertTrue(stack.indexOfChild(root.findViewById(R.id.mEmptyView)) < stack.indexOfChild(cards));
        for (Object card : adapter(cards).getData()) {
            if ("Lucia".equals(((Anchor) card).getUserBase().getName())) {
                followed = ((Anchor) card).getUserBase().getUid();
            }
        }

        itemView(cards, 0).performClick();
        // The room is opened with the country of the list it came from.
        Intent room = HomeTest.next(main);
        assertEquals(LivePlayActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("Brazil", room.getStringExtra("list_country"));

        // a left swipe queues a follow, sent 2 s later; a failed send is tried again 2 s on; the
        // host who blocked the viewer, swiped alone, is left out and the queue ends
        ServerFaults.fail("/relation/follow", 500, "Server busy");
        swipeLeft(cards);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.idleFor(500);
        assertFalse(RepoWorld.of(server).isFollowing(ALICE, followed));
        ServerFaults.restore();
        // Two more seconds bring the retry, which now reaches the restored server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idleUntil(() -> RepoWorld.of(server).isFollowing(ALICE, followed), 10_000);
        // The second swipe takes the last card, Rita's, leaving the list empty and the empty state
        // showing.
        swipeLeft(cards);
        assertTrue(adapter(cards).getData().isEmpty());
        assertEquals(View.VISIBLE, root.findViewById(R.id.mEmptyView).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.btn_llc).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The fragment's follow queue is read through its private handler field; the queue has
        // ended once its scheduled flag is false.
        Object queue = ReflectionHelpers.getField(main.getSupportFragmentManager().findFragmentByTag("1"), "handler");
        idleUntil(() -> !(Boolean) ReflectionHelpers.getField(queue, "scheduled"), 10_000);
        // Rita's follow is never sent, since she has blocked the viewer.
        assertFalse(RepoWorld.of(server).isFollowing(ALICE, rita.uid));

        HomeTest.click(root.findViewById(R.id.tv_more_rank));
        assertEquals(RankActivity.class.getName(), HomeTest.next(main).getComponent().getClassName());
    }
}
