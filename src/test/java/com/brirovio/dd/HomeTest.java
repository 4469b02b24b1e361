/*
 * Tests the home tab under Robolectric by seeding the test server's RepoWorld with rooms
 * (startRoom) and failures (ServerFaults), starting MainActivity and polling the list adapters
 * until they settle. The static helpers (reaching the pager pages, tapping, reading started
 * intents) are also used by other tests, for example click in GuestLiveTest. Rooms started by a
 * test are kept in startedRooms, so tearDown can end them by setting their stop time;
 * ServerFaults.restore undoes injected failures and seeds. Started screens are read back from the
 * activity's record and filtered past the version-check screen, so assertions only see screens the
 * test caused.
 */
package com.brirovio.dd;

import static com.brirovio.dd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.AppConfs;
import com.brirovio.dd.data.model.HotBanner;
import com.brirovio.dd.event.AnchorListEvent;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.home.activity.SearchActivity;
import com.brirovio.dd.ui.home.adapter.BaseLiveAdapter;
import com.brirovio.dd.ui.home.fragment.CountryLiveFragment;
import com.brirovio.dd.ui.home.fragment.HomeFragment;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.rank.RankActivity;
import com.brirovio.dd.ui.version.VersionUpdateActivity;
import com.brirovio.dd.ui.webview.WebViewActivity;
import com.brirovio.dd.ui.widget.NetErrorView;
import com.brirovio.dd.ui.widget.textview.GilroyHeavyItalicTextView;
import com.brirovio.stub.server.Accounts;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.RepoWorld;
import com.brirovio.stub.server.ServerFaults;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The home tab: its three live lists, their paging and errors, and its entries. */
@RunWith(AppTestRunner.class)
public class HomeTest {
    /**
     * Set in setUp from AppHost.start(); used for accounts, the base URL and the log of calls
     * made.
     */
    private ApiServer server;
    private final List<RepoWorld.Room> startedRooms = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
        // The rooms are ended by setting stopTime rather than being removed, so the shared repo
        // world stops listing them as live.
        for (RepoWorld.Room room : startedRooms) {
            room.stopTime = System.currentTimeMillis();
        }
        ServerFaults.restore();
    }

    static HomeFragment home(MainActivity main) {
        // The home fragment is the main screen's fragment tagged "0".
        return (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("0");
    }

    /** The list of the home pager's page (0 country, 1 hot, 2 new). */
    static RecyclerView list(MainActivity main, int page) {
        // The "android:switcher:<pager id>:<page>" tag is the one FragmentPagerAdapter gives its
        // pages, so a page can be reached without going through its adapter.
        Fragment f = home(main).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_pager + ":" + page);
        return f.getView().findViewById(R.id.live_list_rv);
    }

    static BaseQuickAdapter<?, ?> adapter(RecyclerView rv) {
        return (BaseQuickAdapter<?, ?>) rv.getAdapter();
    }

    static void tapTab(MainActivity main, int index) {
        SlidingTabLayout tabs = main.findViewById(R.id.sl_tab);
        ((View) tabs.getTitleView(index).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, and the frame after it (ButterKnife's click debounce takes one). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at an adapter position, once laid out. */
    static View itemView(RecyclerView rv, int position) throws InterruptedException {
        // A position that is off screen has no view holder, so the list scrolls to it first and
        // then waits for layout.
        rv.scrollToPosition(position);
        idleUntil(() -> rv.findViewHolderForAdapterPosition(position) != null, 5_000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen started last, but the version check's. */
    static Intent next(Activity activity) {
        Intent i = TestSupport.startedBy(activity);
        // Every intent for VersionUpdateActivity is skipped; null means nothing else was started.
        while (i != null && i.getComponent().getClassName().equals(VersionUpdateActivity.class.getName())) {
            i = TestSupport.startedBy(activity);
        }
        return i;
    }

    /** The screens started since last asked (latest first), but the version check's, as "class url". */
    static List<String> started(Activity activity) {
        List<String> out = new ArrayList<>();
        for (Intent i; (i = TestSupport.startedBy(activity)) != null; ) {
            if (!i.getComponent().getClassName().equals(VersionUpdateActivity.class.getName())) {
                // An intent without a "url" extra appears as "<class> null", which is the form the
                // assertions expect.
                out.add(i.getComponent().getClassName() + " " + i.getStringExtra("url"));
            }
        }
        return out;
    }

    /** A host with a running room, stopped again after the test. */
    private RepoWorld.Room startRoom(String name, String country) {
        Accounts.Account host = server.accounts().create(name, "", country);
        RepoWorld.Room room = RepoWorld.of(server).room(host.uid);
        room.title = name + " live";
        room.streamName = "live_" + host.uid;
        // Adding the count gives every room a distinct start time, even when several are created
        // within the same millisecond.
        room.startTime = System.currentTimeMillis() + startedRooms.size();
        startedRooms.add(room);
        return room;
    }

    private int liveCount() {
        // Counts every live room in the repo world, seeded ones included.
        return RepoWorld.of(server).liveRooms().size();
    }

    @Test
    public void homeOpensOnHotWithBannerAndItsEntries() throws Exception {
        String checkinUrl = server.getBaseUrl() + "/h5/checkin";
        // The seed is reset to "" in the finally block, so later tests do not inherit the check-in
        // URL.
        ServerFaults.setSeed("checkinUrl", checkinUrl);
        try {
            MainActivity main = TestSupport.startMain().get();
            ViewPager pager = main.findViewById(R.id.vp_pager);
            SlidingTabLayout tabs = main.findViewById(R.id.sl_tab);
            RecyclerView hot = list(main, 1);
            // the game entry follows the server's app configuration, fetched apart from the list
            idleUntil(() -> adapter(hot).getData().size() > 4
                    && EventBus.getDefault().getStickyEvent(AppConfs.class) != null, 10_000);

            // The pager opens on page 1, the hot list.
            assertEquals(1, pager.getCurrentItem());
            assertEquals(3, tabs.getTabCount());
            assertSame(GilroyHeavyItalicTextView.TYPEFACE, tabs.getTitleView(2).getTypeface());
            List<?> items = adapter(hot).getData();
            // The hot list holds every live room plus one banner, which sits at index 4.
            assertEquals(liveCount() + 1, items.size());
            assertEquals(2, ((HotBanner) items.get(4)).getBanners().size());
            assertEquals(View.VISIBLE, main.findViewById(R.id.iv_game).getVisibility());
            // The rank entry is hidden on the hot page and shown on the country page, as checked
            // after tapTab(main, 0).
            assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_rank).getVisibility());
            // the server's skin package is fetched and its home background shows
            ImageView skin = main.findViewById(R.id.iv_skin_bg);
            idleUntil(() -> skin.getDrawable() != null, 10_000);

            // not checked in: the check-in page opens by itself, and the entry shows
            assertEquals(View.VISIBLE, main.findViewById(R.id.iv_checkIn).getVisibility());
            List<String> first = started(main);
            assertTrue(first.toString(), first.contains(WebViewActivity.class.getName() + " " + checkinUrl));
            // the task-center check-in shows 2 s later and opens its page once
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(View.VISIBLE, main.findViewById(R.id.task_checkin_view).getVisibility());
            assertNotNull(home(main).getChildFragmentManager().findFragmentByTag("WebViewDialog"));

            click(main.findViewById(R.id.iv_game));
            click(main.findViewById(R.id.iv_search));
            tapTab(main, 0);
            assertEquals(View.VISIBLE, main.findViewById(R.id.iv_rank).getVisibility());
            click(main.findViewById(R.id.iv_rank));
            List<String> opened = started(main);
            assertTrue(opened.toString(), opened.contains(WebViewActivity.class.getName() + " " + server.getBaseUrl() + "/h5/games"));
            assertTrue(opened.contains(SearchActivity.class.getName() + " null"));
            assertTrue(opened.contains(RankActivity.class.getName() + " null"));

            // a second main screen the same day opens neither page by itself again
            MainActivity again = TestSupport.<MainActivity>start(main.getIntent()).get();
            idleUntil(() -> adapter(list(again, 1)).getData().size() > 4, 10_000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(new ArrayList<>(), started(again));
            assertNull(home(again).getChildFragmentManager().findFragmentByTag("WebViewDialog"));
        } finally {
            ServerFaults.setSeed("checkinUrl", "");
        }
    }

    @Test
    public void hotTapOpensThePlayerWithTheListAndLongPressSelects() throws Exception {
        // At least 16 live rooms, so that the last row starts off screen.
        while (liveCount() < 16) { // more rows than the screen shows
            startRoom("Hot" + startedRooms.size(), "Egypt");
        }
        MainActivity main = TestSupport.startMain().get();
        RecyclerView hot = list(main, 1);
        idleUntil(() -> adapter(hot).getData().size() > 4, 10_000);

        itemView(hot, 2).performLongClick();
        assertEquals(2, ((BaseLiveAdapter<?, ?>) adapter(hot)).selectedPosition);
        assertTrue(((Anchor) adapter(hot).getItem(2)).isSelect());
        // another room, long-pressed with the first one scrolled off: only the last stays selected
        int last = adapter(hot).getData().size() - 1;
        while (!(adapter(hot).getItem(last) instanceof Anchor)) {
            last--;
        }
        assertNull(hot.findViewHolderForAdapterPosition(last)); // off screen before the scroll
        itemView(hot, last).performLongClick();
        assertFalse(((Anchor) adapter(hot).getItem(2)).isSelect());
        assertEquals(View.INVISIBLE, itemView(hot, 2).findViewById(R.id.item_selected).getVisibility());
        itemView(hot, 2).performLongClick();
        assertFalse(((Anchor) adapter(hot).getItem(last)).isSelect());

        itemView(hot, 1).performClick();
        Intent play = next(main);
        assertEquals(LivePlayActivity.class.getName(), play.getComponent().getClassName());
        Anchor tapped = play.getParcelableExtra("anchor");
        assertEquals(((Anchor) adapter(hot).getItem(1)).getUserBase().getUid(), tapped.getUserBase().getUid());
        AnchorListEvent event = EventBus.getDefault().getStickyEvent(AnchorListEvent.class);
        // The sticky list counts only rooms, which shows the banner was left out.
        assertEquals(liveCount(), event.getAnchors().size()); // the banner is left out

        // the player takes the list it was given
        TestSupport.start(play);
        // The player takes the sticky list it was given, and the test expects it to be gone
        // afterwards.
        idleUntil(() -> EventBus.getDefault().getStickyEvent(AnchorListEvent.class) == null, 5_000);
    }

    @Test
    public void countryTabReselectOpensTheCityPopupAndAPlaceFiltersTheList() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        tapTab(main, 0);
        RecyclerView country = list(main, 0);
        CountryLiveFragment places = (CountryLiveFragment) home(main).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_pager + ":0");
        // Both the room list and the places list must have loaded before the tab is reselected.
        idleUntil(() -> adapter(country).getData().size() == liveCount() && !places.getCities().isEmpty(), 10_000);
        tapTab(main, 0); // reselect: the places
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        idleUntil(() -> popup != null && popup.isShowing(), 5_000);
        RecyclerView cities = popup.getContentView().findViewById(R.id.city_rv);
        int india = ((List<?>) adapter(cities).getData()).indexOf("India");
        assertTrue(india >= 0);

        itemView(cities, india).performClick();
        assertFalse(popup.isShowing());
        SlidingTabLayout tabs = main.findViewById(R.id.sl_tab);
        assertEquals("India", tabs.getTitleView(0).getText().toString());
        // Choosing a place filters the list down to the single room seeded in that country.
        idleUntil(() -> adapter(country).getData().size() == 1, 10_000);
        assertEquals("Ravi", ((Anchor) adapter(country).getItem(0)).getUserBase().getName());
    }

    @Test
    public void newListPagesDropsDuplicatesAndStopsAtAnEmptyPage() throws Exception {
        // Forty rooms make exactly two pages of 20.
        while (liveCount() < 40) {
            startRoom("Pager" + startedRooms.size(), "Egypt");
        }
        MainActivity main = TestSupport.startMain().get();
        tapTab(main, 2);
        RecyclerView latest = list(main, 2);
        idleUntil(() -> adapter(latest).getData().size() == 20, 10_000);

        // a room starting now shifts the next page by one: the repeated anchor is dropped
        RepoWorld.Room late = startRoom("PagerLate", "Egypt");
        latest.scrollToPosition(adapter(latest).getItemCount() - 1);
        idleUntil(() -> adapter(latest).getData().size() == 39, 10_000);
        Set<Long> uids = new HashSet<>();
        for (Object o : adapter(latest).getData()) {
            assertTrue(uids.add(((Anchor) o).getUserBase().getUid()));
        }

        // the next page is empty: paging stops
        late.stopTime = System.currentTimeMillis();
        int calls = countCalls("/live/latest");
        latest.scrollToPosition(adapter(latest).getItemCount() - 1);
        idleUntil(() -> countCalls("/live/latest") == calls + 1, 10_000);
        // After the empty page, a second scroll to the end must not make another /live/latest
        // request.
        TestSupport.idleFor(500);
        latest.scrollToPosition(adapter(latest).getItemCount() - 1);
        TestSupport.idleFor(500);
        assertEquals(calls + 1, countCalls("/live/latest"));
        assertEquals(39, adapter(latest).getData().size());
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorViewWhoseRetryLoads() throws Exception {
        // Check-in fails as well, so no check-in data arrives and its entry stays GONE.
        ServerFaults.fail("/live/hot", 500, "Server busy");
        ServerFaults.fail("/user/checkin", 500, "Server busy");
        MainActivity main = TestSupport.startMain().get();
        RecyclerView hot = list(main, 1);
        idleUntil(() -> adapter(hot).getEmptyView() != null
                && adapter(hot).getEmptyView().findViewById(R.id.net_error_refresh_tv) != null
                && server.calls().contains("/user/checkin"), 10_000);
        assertTrue(adapter(hot).getData().isEmpty());
        // no check-in data: no check-in entry to tap
        assertEquals(View.GONE, main.findViewById(R.id.iv_checkIn).getVisibility());

        // Failures are restored before the retry is tapped, so the retry loads every room plus the
        // banner.
        ServerFaults.restore();
        adapter(hot).getEmptyView().findViewById(R.id.net_error_refresh_tv).performClick();
        idleUntil(() -> adapter(hot).getData().size() == liveCount() + 1, 10_000);
    }

    private int countCalls(String path) {
        // Counts the calls logged by the server whose path matches exactly.
        int n = 0;
        for (String call : server.calls()) {
            if (call.equals(path)) {
                n++;
            }
        }
        return n;
    }
}
