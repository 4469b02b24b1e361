/*
 * Drives the rank screen, opened from the home tab, against the ApiServer that AppHost.start
 * returns. The test first records gift contributions from BOB into named hosts' rooms through
 * RepoWorld, so the ranking order follows the diamond amounts. tearDown removes those
 * contributions and ALICE's follow of "Dina", so a later test does not start with them. Helpers
 * look up account uids by name, find the ViewPager's current page fragment and read its text
 * views. The single test checks, in order, the podium and list, following from the podium, the
 * header after detach and reattach, opening a room or a profile, the place badges and the month
 * page.
 */
package com.brirovio.dd;

import static com.brirovio.dd.HomeTest.adapter;
import static com.brirovio.dd.HomeTest.click;
import static com.brirovio.dd.HomeTest.itemView;
import static com.brirovio.dd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirovio.dd.data.model.GiftRank;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity;
import com.brirovio.dd.ui.rank.RankActivity;
import com.brirovio.dd.ui.rank.widget.RankTopHeaderView;
import com.brirovio.stub.server.Accounts;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.RepoWorld;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The rank screen from the home tab: podium and list per period, follow, rooms and pages. */
@RunWith(AppTestRunner.class)
public class RankTest {
    /**
     * The follow check after a tap in the app reads this uid's follow list, so the tapped follow
     * is expected to be stored under it.
     */
    private static final long ALICE = 10001;
    private static final long BOB = 10002;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        // Clears sticky EventBus events so that none left by an earlier test reach the screens
        // started here.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
        // The four rooms seeded by the test; only BOB's entry is removed from each, so any other
        // contributions stay.
        for (String name : new String[]{"Lucia", "Dina", "Ravi", "Maya"}) {
            RepoWorld.of(server).room(uid(name)).contributions.remove(BOB);
        }
        // Undoes the follow the test makes from the podium.
        RepoWorld.of(server).followsOf(ALICE).remove(uid("Dina"));
    }

    /**
     * Linear search over all accounts by display name; the first match wins if two accounts share
     * a name. An unknown name throws AssertionError carrying that name, so a typo fails at once.
     */
    private long uid(String name) {
        for (Accounts.Account account : server.accounts().all()) {
            if (name.equals(account.getName())) {
                return account.uid;
            }
        }
        throw new AssertionError(name);
    }

    /** What the rooms received from Bob's gifts. */
    private void received(String name, long diamonds) {
        // Overwrites any earlier amount from BOB for that room, because put replaces the value for
        // an existing key.
        RepoWorld.of(server).room(uid(name)).contributions.put(BOB, diamonds);
    }

    /** The shown page (0 day, 1 week, 2 month) of the rank. */
    private static View page(RankActivity rank) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>".
        // Rebuilding that tag for the current item finds the shown page. If that page has no
        // fragment yet, the lookup returns null and getView throws NullPointerException.
        Fragment live = rank.getSupportFragmentManager().findFragmentById(R.id.rank_fragment);
        ViewPager pager = live.getView().findViewById(R.id.viewPager);
        return live.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pager.getCurrentItem()).getView();
    }

    private static String text(View page, int id) {
        // The cast assumes the id belongs to a TextView; any other view type throws
        // ClassCastException.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void rankShowsPodiumAndListFollowsAndOpensRoomsOrPages() throws Exception {
        // Descending amounts fix the order: 9M, 8M and 7M fill places one to three, and 6M makes
        // "Maya" the fourth item (index 3).
        received("Lucia", 9_000_000);
        received("Dina", 8_000_000);
        received("Ravi", 7_000_000);
        received("Maya", 6_000_000); // not live
        MainActivity main = TestSupport.startMain().get();
        HomeTest.tapTab(main, 0);
        click(main.findViewById(R.id.iv_rank));
        RankActivity rank = TestSupport.<RankActivity>start(HomeTest.next(main)).get();
        // Waits up to 10 s for the asynchronous load to put the top user into the podium of the
        // day page.
        idleUntil(() -> "Lucia".equals(text(page(rank), R.id.first_username_tv)), 10_000);
        View day = page(rank);
        assertEquals("Dina", text(day, R.id.second_username_tv));
        assertEquals("Ravi", text(day, R.id.third_username_tv));
        RecyclerView list = day.findViewById(R.id.dialog_rank_rv);
        assertEquals("Maya", ((GiftRank) adapter(list).getItem(3)).getUser().getName());

        // follow the second place from the podium
        TextView follow = day.findViewById(R.id.second_follow_tv);
        click(follow);
        // Both conditions are needed: the server records the follow, and the button turns disabled
        // once the reply arrives.
        idleUntil(() -> RepoWorld.of(server).isFollowing(ALICE, uid("Dina")) && !follow.isEnabled(), 10_000);
        // the header scrolled off and back (detached, attached again) still shows it followed
        View header = follow;
        // Climbs the parents from the follow button until it reaches the podium header; the loop
        // assumes the header is an ancestor.
        while (!(header instanceof RankTopHeaderView)) {
            header = (View) header.getParent();
        }
        ViewGroup holder = (ViewGroup) header.getParent();
        // Removing the header and adding it back at the same index detaches and reattaches it. A
        // follow state kept only until detach would show the button enabled again.
        int at = holder.indexOfChild(header);
        holder.removeView(header);
        holder.addView(header, at);
        assertFalse(follow.isEnabled());

        // the first place is live: her room; Maya is not: her page
        click(day.findViewById(R.id.first_avatar_iv));
        // A one-element array lets the lambda keep the intent it found.
        Intent[] room = new Intent[1];
        idleUntil(() -> (room[0] = HomeTest.next(rank)) != null, 10_000);
        assertEquals(LivePlayActivity.class.getName(), room[0].getComponent().getClassName());
        // Adapter position 0 is the podium header, so the fourth item ("Maya", index 3) is at
        // position 4.
        itemView(list, 4).findViewById(R.id.ll_rank_item).performClick();
        assertEquals(UserInfoActivity.class.getName(), HomeTest.next(rank).getComponent().getClassName());
        // under the podium header, each of the first three rows wears its place's badge
        int[] badges = {R.drawable.ic_rank_1, R.drawable.ic_rank_2, R.drawable.ic_rank_3, R.drawable.bg_rank_other};
        for (int place = 0; place < badges.length; place++) {
            View badge = itemView(list, place + 1).findViewById(R.id.actv_ranking);
            assertEquals(String.valueOf(place + 1), ((TextView) badge).getText().toString());
            assertEquals(badges[place], shadowOf(badge.getBackground()).getCreatedFromResId());
        }

        // the month page asks for its own list
        ViewPager pager = rank.findViewById(R.id.viewPager);
        // Index 2 is the month page. The identity check shows that a different page view was
        // created and loaded, not the day view reused.
        pager.setCurrentItem(2);
        idleUntil(() -> "Lucia".equals(text(page(rank), R.id.first_username_tv)), 10_000);
        assertFalse(page(rank) == day);
    }
}
