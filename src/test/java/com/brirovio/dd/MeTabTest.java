/*
 * Tests the me tab and the screens it opens, against server data seeded directly in RepoWorld:
 * counts, wallet, visitors, tasks, contacts and their lock, footprints, level, live data and bean
 * records. Each test seeds the world for ALICE, starts MainActivity, opens the me tab with openMe
 * and follows its links with open. open starts whatever activity a tap launched. tearDown undoes
 * every world change these tests make. HomeTest supplies click, adapter and next; ProfileTest
 * supplies pickDate.
 */
package com.brirovio.dd;

import static com.brirovio.dd.HomeTest.adapter;
import static com.brirovio.dd.HomeTest.click;
import static com.brirovio.dd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.me.MeFragment;
import com.brirovio.dd.ui.me.account.activity.LiveDataActivity;
import com.brirovio.dd.ui.me.account.fragment.LiveDataFragment;
import com.brirovio.dd.ui.me.footprint.activity.FootprintActivity;
import com.brirovio.dd.ui.me.info.activity.ContactActivity;
import com.brirovio.dd.ui.me.level.MyLevelActivity;
import com.brirovio.dd.ui.me.visitor.VisitorActivity;
import com.brirovio.dd.ui.me.wallet.activity.BeansActivity;
import com.brirovio.dd.ui.me.wallet.fragment.BeansFragment;
import com.brirovio.dd.util.DateUtil;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.RepoWorld;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The me tab from the app's start: the user's data, and its contacts, visitors, footprints, level, live data, beans. */
@RunWith(AppTestRunner.class)
public class MeTabTest {
    /**
     * Two accounts in the server's world; the signed-in user is ALICE, whose name the me tab shows
     * as "Alice".
     */
    static final long ALICE = 10001;
    static final long BOB = 10002;
    private ApiServer server;
    private RepoWorld world;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        world = RepoWorld.of(server);
        // Sticky events left by an earlier test would otherwise be delivered to the new screens as
        // soon as they register.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        // Reset comes first; then each world change the tests make is undone, ALICE's own data and
        // BOB's follow of ALICE.
        TestSupport.reset();
        world.followsOf(ALICE).clear();
        world.followsOf(BOB).remove(ALICE);
        world.followLocks.remove(ALICE);
        world.visitors.remove(ALICE);
        world.footprints.remove(ALICE);
        world.taskCounts.remove(ALICE);
        world.liveRecords.remove(ALICE);
        world.beanRecords.remove(ALICE);
    }

    /** The me tab of a main screen, shown and loaded. */
    static View openMe(MainActivity main) throws InterruptedException {
        click(main.findViewById(R.id.me_lav));
        // The me tab is looked up by its tag "3".
        MeFragment me = (MeFragment) main.getSupportFragmentManager().findFragmentByTag("3");
        View root = me.requireView();
        // A filled follow count marks the tab as loaded from the server.
        idleUntil(() -> text(root, R.id.followCountTv).length() > 0, 10_000);
        return root;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen the tap opened, started. */
    static <T extends Activity> T open(Activity from, View tap) throws Exception {
        click(tap);
        // HomeTest.next gives the intent the tap started, which is then started here.
        return TestSupport.<T>start(HomeTest.next(from)).get();
    }

    @Test
    public void meTabShowsTheUserCopiesTheIdAndMarksNewVisitorsAndTasks() throws Exception {
        // Seeds one fan for ALICE, one visit from BOB and three unread tasks, which drive the
        // counts and red points checked below.
        world.followsOf(BOB).add(ALICE);
        world.visit(BOB, ALICE);
        world.taskCounts.put(ALICE, 3);
        MainActivity main = TestSupport.startMain().get();
        View me = openMe(main);
        assertEquals("Alice", text(me, R.id.mUsernameTv));
        idleUntil(() -> text(me, R.id.fansCountTv).equals("1"), 5_000); // the profile's answer
        // The wallet array holds the balance at index 0 and the beans at index 1, as the two
        // assertions below compare them.
        long[] wallet = world.wallet(ALICE);
        idleUntil(() -> text(me, R.id.balanceTv).equals(String.valueOf(wallet[0])), 5_000);
        assertEquals(String.valueOf(wallet[1]), text(me, R.id.beansTv));
        idleUntil(() -> text(me, R.id.mVisitorCountTv).equals("1"), 5_000);
        assertEquals(View.VISIBLE, me.findViewById(R.id.mVisitorRedPointV).getVisibility());
        idleUntil(() -> "3".equals(text(me, R.id.taskUnreadNumTv)), 5_000);

        click(me.findViewById(R.id.uid));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied id is "100001", not the uid held in ALICE.
        assertEquals("100001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        VisitorActivity visitors = open(main, me.findViewById(R.id.mVisitLayout));
        // Opening the visitor list clears the red point. It is set INVISIBLE, not GONE, so the
        // layout keeps its space.
        assertEquals(View.INVISIBLE, me.findViewById(R.id.mVisitorRedPointV).getVisibility());
        idleUntil(() -> text(visitors, R.id.tv_total_visitor).equals("1"), 5_000);
        RecyclerView list = visitors.findViewById(R.id.recycler_view);
        assertEquals(1, adapter(list).getData().size());
    }

    @Test
    public void contactsListFollowsAndFansAndTheLockSendsItsNewState() throws Exception {
        // ALICE follows BOB, so the follows page lists one contact and the count reads "1".
        world.followsOf(ALICE).add(BOB);
        MainActivity main = TestSupport.startMain().get();
        View me = openMe(main);
        idleUntil(() -> text(me, R.id.followCountTv).equals("1"), 5_000);
        ContactActivity contacts = open(main, me.findViewById(R.id.followLayout));
        ViewPager pager = contacts.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(contacts.getString(R.string.follow), pager.getAdapter().getPageTitle(0));
        assertEquals(contacts.getString(R.string.contact_followers), pager.getAdapter().getPageTitle(1));
        // The first fragment is taken as the follows page, the pager's item 0.
        RecyclerView follows = contacts.getSupportFragmentManager().getFragments().get(0).requireView()
                .findViewById(R.id.contact_list_rv);
        idleUntil(() -> adapter(follows).getData().size() == 1, 10_000);

        View lock = contacts.findViewById(R.id.iv_lock);
        assertFalse(lock.isSelected());
        click(lock);
        DialogFragment confirm = (DialogFragment) contacts.getSupportFragmentManager().findFragmentByTag("contact_lock_dialog");
        click(confirm.requireDialog().findViewById(R.id.tv_ok));
        // The lock turns selected only once the server has accepted the change; the world then
        // holds TRUE for ALICE.
        idleUntil(lock::isSelected, 10_000);
        assertEquals(Boolean.TRUE, world.followLocks.get(ALICE));
    }

    @Test
    public void footprintsListAndClearAndMyLevelShowsTheLevel() throws Exception {
        // Footprints map a visited uid to a time; a LinkedHashMap keeps them in insertion order.
        world.footprints.computeIfAbsent(ALICE, k -> new java.util.LinkedHashMap<>()).put(BOB, System.currentTimeMillis());
        MainActivity main = TestSupport.startMain().get();
        View me = openMe(main);
        FootprintActivity footprints = open(main, me.findViewById(R.id.mFootprintLayout));
        RecyclerView list = footprints.findViewById(R.id.footprint_rv);
        idleUntil(() -> adapter(list).getData().size() == 1, 10_000);
        click(footprints.findViewById(R.id.footprint_clear_tv));
        idleUntil(() -> adapter(list).getData().isEmpty(), 10_000);
        // Clearing must empty the server's entry as well. getOrDefault also covers an entry that
        // was removed outright.
        assertTrue(world.footprints.getOrDefault(ALICE, new java.util.LinkedHashMap<>()).isEmpty());

        MyLevelActivity level = open(main, me.findViewById(R.id.mLevelLayout));
        idleUntil(() -> text(level, R.id.my_level_tv).contains("12"), 10_000);
    }

    @Test
    public void liveDataAndBeansShowTheServerRecords() throws Exception {
        long now = System.currentTimeMillis();
        // A live record from now to two hours later with revenue 300, shown as revenue "300" and
        // time "2".
        world.liveRecords.computeIfAbsent(ALICE, k -> new ArrayList<>()).add(new long[]{now, now + 2 * 3_600_000L, 300, 0});
        // Bean income of 40 is one row, and the beans total reads "40".
        world.earn(ALICE, 40, "gift");
        MainActivity main = TestSupport.startMain().get();
        View me = openMe(main);
        LiveDataActivity data = open(main, me.findViewById(R.id.liveDataLayout));
        idleUntil(() -> text(data, R.id.revenue_tv).equals("300") && text(data, R.id.time_tv).equals("2"), 10_000);
        // turned, the screen still has its month page, which feeds the header
        ActivityController<LiveDataActivity> turned = TestSupport.start(new Intent(main, LiveDataActivity.class));
        turned.recreate();
        click(turned.get().findViewById(R.id.month_tv));
        page(turned.get(), LiveDataFragment.class, "monthMode", true);
        idleUntil(() -> text(turned.get(), R.id.revenue_tv).equals("300"), 10_000);
        BeansActivity beans = open(main, me.findViewById(R.id.beansLayout));
        RecyclerView rows = beans.findViewById(R.id.list_rv);
        idleUntil(() -> adapter(rows).getData().size() == 1 && text(beans, R.id.total_tv).equals("40"), 10_000);
        idleUntil(() -> text(beans, R.id.tv_bean).equals(String.valueOf(world.wallet(ALICE)[1])), 5_000);
    }

    /** The screen's page whose field named holds the value. */
    private static <T extends Fragment> T page(FragmentActivity screen, Class<T> type, String field, Object value) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Reads a private field by reflection; value.equals means a null field simply doesn't
            // match.
            if (type.isInstance(f) && value.equals(ReflectionHelpers.getField(f, field))) {
                return type.cast(f);
            }
        }
        // Fails the test and names the field and value it looked for.
        throw new AssertionError("no page with " + field + " " + value);
    }

    @Test
    public void liveDataPicksADayOfTheLastThreeMonths() throws Exception {
        Calendar day = Calendar.getInstance();
        // Ten days back falls inside the three months the date picker allows.
        day.add(Calendar.DAY_OF_MONTH, -10);
        long time = day.getTimeInMillis();
        world.liveRecords.computeIfAbsent(ALICE, k -> new ArrayList<>()).add(new long[]{time, time + 3_600_000L, 500, 0});
        MainActivity main = TestSupport.startMain().get();
        LiveDataActivity data = open(main, openMe(main).findViewById(R.id.liveDataLayout));
        LiveDataFragment days = page(data, LiveDataFragment.class, "monthMode", false);
        View root = days.requireView();
        // Today's default date has no record, so revenue reads "0" until a day is picked.
        idleUntil(() -> text(root, R.id.revenue_tv).equals("0"), 10_000);
        click(root.findViewById(R.id.ll_select_date));
        ProfileTest.pickDate(days, time);
        assertEquals(DateUtil.format(time, "yyyy-MM-dd"), text(root, R.id.tv_select_result));
        idleUntil(() -> text(root, R.id.revenue_tv).equals("500"), 10_000);

        // five months back is out of reach: the earliest day is three months back
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.MONTH, -3);
        click(root.findViewById(R.id.ll_select_date));
        // About five months back (150 days) is clamped to the earliest allowed day, three months
        // before today.
        ProfileTest.pickDate(days, time - 150 * 86_400_000L);
        assertEquals(DateUtil.format(earliest.getTimeInMillis(), "yyyy-MM-dd"), text(root, R.id.tv_select_result));
    }

    @Test
    public void beansPageOnAndShowAnotherMonth() throws Exception {
        // Bean records are {time, type, amount, name}.
        List<Object[]> records = world.beanRecords.computeIfAbsent(ALICE, k -> new ArrayList<>());
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        records.add(new Object[]{lastMonth.getTimeInMillis(), "REVENUE", 7L, "Rose"});
        // 31 one-bean records this month, plus one worth 7 last month: this month totals 31 and
        // the first page holds 30 rows.
        for (int i = 0; i < 31; i++) {
            records.add(new Object[]{System.currentTimeMillis(), "REVENUE", 1L, "Rose"});
        }
        MainActivity main = TestSupport.startMain().get();
        BeansActivity beans = open(main, openMe(main).findViewById(R.id.beansLayout));
        BeansFragment all = page(beans, BeansFragment.class, "pageType", "");
        View root = all.requireView();
        RecyclerView rows = root.findViewById(R.id.list_rv);
        idleUntil(() -> adapter(rows).getData().size() == 30 && text(root, R.id.total_tv).equals("31"), 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the adapter's full-page check
        // Scrolling to the last row triggers loading the next page, which brings the 31st record.
        rows.scrollToPosition(adapter(rows).getItemCount() - 1);
        idleUntil(() -> adapter(rows).getData().size() == 31, 10_000);

        // Picking last month must show "yyyy/MM" and list only that month's single record, with a
        // total of 7.
        click(root.findViewById(R.id.date_tv2));
        ProfileTest.pickDate(all, lastMonth.getTimeInMillis());
        assertEquals(DateUtil.format(lastMonth.getTimeInMillis(), "yyyy/MM"), text(root, R.id.date_tv2));
        idleUntil(() -> adapter(rows).getData().size() == 1 && text(root, R.id.total_tv).equals("7"), 10_000);
    }
}
