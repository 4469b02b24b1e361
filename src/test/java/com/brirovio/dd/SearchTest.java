/*
 * Drives the search screen opened from the home tab against the stub API server. It checks the
 * recommended anchors, a lookup by short id, a lookup by part of a name, opening a result and
 * following from its row. The test keeps the uid it follows in a field so that tearDown can undo
 * that follow in the shared RepoWorld. The search helper types the query, taps the search button
 * and waits until the result list holds exactly the expected single anchor.
 */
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.home.activity.SearchActivity;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.RepoWorld;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

/** Search from the home tab: recommended anchors, search by id or name, follow from a row. */
@RunWith(AppTestRunner.class)
public class SearchTest {
    /**
     * Uid the test acts as: the follower checked by isFollowing, and the audience member left out
     * when counting recommended rooms.
     */
    private static final long ALICE = 10001;
    private ApiServer server;
    /**
     * Set only once Lucia's row is followed, and stays 0 if the test fails before that. tearDown
     * removes it from Alice's follows.
     */
    private long followed;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        // Sticky EventBus events from an earlier test would otherwise reach the subscribers of
        // this test's screens.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
        // Undoes the follow so that later tests see Alice not following Lucia.
        RepoWorld.of(server).followsOf(ALICE).remove(followed);
    }

    private static void search(SearchActivity search, String text, String found) throws InterruptedException {
        ((EditText) search.findViewById(R.id.search_et)).setText(text);
        search.findViewById(R.id.search_tv).performClick();
        RecyclerView results = search.findViewById(R.id.search_result_rv);
        // Both conditions are required. The list from the previous search also has one row, so a
        // size check alone would pass before the new results arrive.
        idleUntil(() -> adapter(results).getData().size() == 1
                && found.equals(((Anchor) adapter(results).getItem(0)).getUserBase().getName()), 10_000);
    }

    @Test
    public void searchShowsRecommendedFindsByIdOrNameOpensAndFollows() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        HomeTest.click(main.findViewById(R.id.iv_search));
        SearchActivity search = TestSupport.<SearchActivity>start(HomeTest.next(main)).get();
        RecyclerView recommended = search.findViewById(R.id.search_recommend_rv);
        // the rooms Alice is not in (an earlier test may have left her in one)
        long live = RepoWorld.of(server).liveRooms().stream().filter(room -> !room.audience.contains(ALICE)).count();
        // The recommended list is capped at six rows, so the expected size is the smaller of 6 and
        // the live room count.
        idleUntil(() -> adapter(recommended).getData().size() == Math.min(6, live), 10_000);

        // by short id: Bob, who is not live, opens his page
        search(search, "100002", "Bob");
        RecyclerView results = search.findViewById(R.id.search_result_rv);
        // Once results are shown, the recommendations section is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.search_recommend_ll).getVisibility());
        assertEquals("Bob", ((Anchor) adapter(results).getItem(0)).getUserBase().getName());
        itemView(results, 0).findViewById(R.id.content_item_wrapper).performClick();
        // HomeTest.next takes the intent that the row tap started from the search screen.
        Intent page = HomeTest.next(search);
        assertEquals(UserInfoActivity.class.getName(), page.getComponent().getClassName());

        // by part of a name: Lucia is live, her row opens her room and follows her
        search(search, "uci", "Lucia");
        Anchor lucia = (Anchor) adapter(results).getItem(0);
        assertEquals("Lucia", lucia.getUserBase().getName());
        // the row Bob's result had, with the living ring again
        assertEquals(View.VISIBLE, itemView(results, 0).findViewById(R.id.content_living).getVisibility());
        followed = lucia.getUserBase().getUid();
        itemView(results, 0).findViewById(R.id.tv_follow).performClick();
        // Waits for both the server's follow record and the row's own Anchor model, so the button
        // state checked next has been refreshed.
        idleUntil(() -> RepoWorld.of(server).isFollowing(ALICE, followed) && lucia.getRelation().follow(), 10_000);
        TextView follow = itemView(results, 0).findViewById(R.id.tv_follow);
        // A followed row's follow button stays disabled.
        assertFalse(follow.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap guard
        itemView(results, 0).findViewById(R.id.content_item_wrapper).performClick();
        assertEquals(LivePlayActivity.class.getName(), HomeTest.next(search).getComponent().getClassName());

        // clearing the text brings the recommendations back
        ((EditText) search.findViewById(R.id.search_et)).setText("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_recommend_ll).getVisibility());
        // Emptying the text hides the result list and clears its data, rather than leaving Lucia's
        // row behind.
        assertFalse(results.getVisibility() == View.VISIBLE);
        assertTrue(adapter(results).getData().isEmpty());
    }
}
