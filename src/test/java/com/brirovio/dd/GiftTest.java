package com.brirovio.dd;

import static com.brirovio.dd.HomeTest.click;
import static com.brirovio.dd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirovio.dd.data.model.GiftCombo;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.live.dialog.FreeGiftDialog;
import com.brirovio.dd.ui.live.dialog.SuperLuckDialog;
import com.brirovio.dd.ui.me.noble.activity.NobleActivity;
import com.brirovio.dd.ui.me.vip.VipActivity;
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity;
import com.brirovio.dd.ui.widget.PkInviteProgressView;
import com.brirovio.dd.ui.widget.QuicklySendView;
import com.brirovio.dd.ui.widget.giftview.gift2.GiftDialog2;
import com.brirovio.dd.ui.widget.giftview.gift2.GiftFragment2;
import com.brirovio.dd.ui.widget.live.BigGiftView;
import com.brirovio.dd.ui.widget.live.FreeGiftComboView;
import com.brirovio.dd.ui.widget.live.pathgift.PathGiftDrawContainer;
import com.brirovio.dd.ui.widget.live.pathgift.PathGiftPlayView;
import com.brirovio.dd.ui.widget.rewardlayout.RewardLayout;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.RepoWorld;
import com.brirovio.stub.server.ServerCalls;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Gifts in a live room between the signed-in viewer and a host, against the server and IM stand-ins. */
@RunWith(AppTestRunner.class)
public class GiftTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
        LiveRoomSupport.stopAll();
    }

    @Test
    public void thePanelSendsAGiftAndTheBalanceFallsOnTheServerAndOnScreen() throws Exception {
        // The returned id is the host's room, used as liveId in sends.
        long host = LiveRoomSupport.startHost("Hana", "{}");
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(TestSupport.startMain().get(), host);
        GiftDialog2 panel = openPanel(room);
        long before = wallet("jewel");
        TextView diamonds = panel.getDialog().findViewById(R.id.diamond_tv);
        // The panel shows the server's balance once it has loaded it.
        idleUntil(() -> String.valueOf(before).equals(diamonds.getText().toString()), 10_000);
        ViewPager pages = panel.getDialog().findViewById(R.id.vp);
        idleUntil(() -> pages.getAdapter() != null, 10_000);
        // Four pages: the tests use page 3 as the backpack, page 2 for VIP, noble and path gifts,
        // page 1 for the luck star and page 0 for paid gifts.
        assertEquals(4, pages.getAdapter().getCount());

        // the backpack page: its gift is sent free and its count falls
        TextView bagCount = giftRow(panel, 3, 0).findViewById(R.id.priceTv);
        // The backpack shows its count as "X" and the number in the price field.
        assertEquals("X2", bagCount.getText().toString());
        click(giftRow(panel, 3, 0).findViewById(R.id.iconIv));
        idleUntil(() -> "X1".equals(bagCount.getText().toString()), 10_000);
        // A backpack gift costs no jewels.
        assertEquals(before, wallet("jewel"));

        // one's own combo row (the IM echo of one's own gift is dropped) counts up; a row leaves 3 s
        // after its last gift (the backpack's heart first), so the clock moves a frame at a time
        TestSupport.advance(RewardLayout.COMBO_TIMEOUT_MS);
        View heart = giftRow(panel, 0, 1);
        View rose = giftRow(panel, 0, 0);
        // From here frames no longer follow the clock by themselves; framesUntil steps them, so
        // the 3 s combo timeout is reached frame by frame.
        TestSupport.pauseFrames();
        click(heart.findViewById(R.id.iconIv));
        click(heart.findViewById(R.id.iconIv));
        // Two hearts at 10 jewels each: the server and the panel both show the balance less 20.
        TestSupport.framesUntil(() -> wallet("jewel") == before - 20
                && String.valueOf(before - 20).equals(diamonds.getText().toString()));
        ViewGroup lane = LiveRoomSupport.fragment(room).getView().findViewById(R.id.rv_gift);
        // In this test the heart is gift 102 and the rose gift 101.
        TestSupport.framesUntil(() -> ownComboSize(lane, 102) == 2);
        // a rose between two hearts leaves the hearts' combo going
        click(rose.findViewById(R.id.iconIv));
        TestSupport.framesUntil(() -> ownComboSize(lane, 101) == 1);
        click(heart.findViewById(R.id.iconIv));
        // The third heart joins the same row, giving 3 rather than a new row of 1.
        TestSupport.framesUntil(() -> ownComboSize(lane, 102) == 3);
    }

    /** The count of one's own combo row of the gift in the room's gift lane; 0 without one. */
    private static long ownComboSize(ViewGroup lane, long gid) {
        // Each lane child carries its GiftCombo as its view tag; a row counts only if both the
        // sender and the gift match.
        long me = UserManager.getInstance().getUser().getUid();
        for (int i = 0; i < lane.getChildCount(); i++) {
            GiftCombo row = (GiftCombo) lane.getChildAt(i).getTag();
            if (row.getTheUserId() == me && row.getGiftId() == gid) {
                return row.getTheSendGiftSize();
            }
        }
        return 0;
    }

    @Test
    public void aGiftBeyondTheBalanceLeadsToTheWalletAndVipAndNobleGiftsToTheirOffers() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(TestSupport.startMain().get(), host);
        GiftDialog2 panel = openPanel(room);
        // The server's wallet array for the viewer: index 0 holds jewels, index 1 beans, as the
        // free-gift test uses it.
        long[] jewel = RepoWorld.of(server).wallet(UserManager.getInstance().getUser().getUid());
        long before = jewel[0];
        jewel[0] = 500;
        // The finally block puts the real balance back even if an assertion fails.
        try {
            // This gift costs more than the 500 jewels set above, so the panel prompts to recharge
            // instead of sending.
            click(giftRow(panel, 0, 2).findViewById(R.id.iconIv));
            click(prompt(panel, "diamondInsufficientDialog").findViewById(R.id.rechargeTv));
            assertEquals(WalletActivity.class.getName(), TestSupport.startedBy(room).getComponent().getClassName());
            assertEquals(500, jewel[0]);
        } finally {
            jewel[0] = before;
        }
        // Row 0 of page 2 needs VIP and row 1 needs noble rank; each leads to its offer page.
        click(giftRow(panel, 2, 0).findViewById(R.id.iconIv));
        click(prompt(panel, "openVipDialog").findViewById(R.id.tv_ok));
        assertEquals(VipActivity.class.getName(), TestSupport.startedBy(room).getComponent().getClassName());
        click(giftRow(panel, 2, 1).findViewById(R.id.iconIv));
        click(prompt(panel, "openNobleDialog").findViewById(R.id.tv_ok));
        assertEquals(NobleActivity.class.getName(), TestSupport.startedBy(room).getComponent().getClassName());
        // None of the three refused gifts was charged.
        assertEquals(before, wallet("jewel"));
    }

    @Test
    public void everyViewerSeesComboRowsAndBigGiftsOneAfterTheOther() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(TestSupport.startMain().get(), host);
        ViewGroup lane = LiveRoomSupport.fragment(room).getView().findViewById(R.id.rv_gift);
        // Bob's gifts go through the server, so the room learns of them only from the IM
        // broadcast.
        long bob = server.accounts().create("Bob", "", "Egypt").uid;
        // a combo row leaves 3 s after its last gift: the clock moves a frame at a time, not as far as
        // a running animation asks
        TestSupport.pauseFrames();
        send(bob, host, 102);
        send(bob, host, 102);
        TestSupport.framesUntil(() -> lane.getChildCount() == 1 && ((GiftCombo) lane.getChildAt(0).getTag()).getTheSendGiftSize() == 2);

        // a big gift plays; two more play one after the other
        send(bob, host, 103);
        BigGiftView[] big = new BigGiftView[1];
        // The first big gift must finish playing before the listener is attached, so course
        // records only the next two.
        TestSupport.framesUntil(() -> (big[0] = GuestLiveTest.find(LiveRoomSupport.fragment(room).getView(), BigGiftView.class)) != null
                && !big[0].isPlaying());
        List<String> course = new ArrayList<>();
        big[0].setPlayListener(new BigGiftView.PlayListener() {
            public void play() {
                course.add("play");
            }

            public void onFinish() {
                course.add("finish");
            }

            public void onError() {
                course.add("error");
            }

            public void onDuration(long duration) {
            }
        });
        send(bob, host, 103);
        send(bob, host, 103);
        // Four entries in order show the two plays did not overlap: each finished before the next
        // began.
        TestSupport.framesUntil(() -> course.size() == 4);
        assertEquals(Arrays.asList("play", "finish", "play", "finish"), course);
    }

    @Test
    public void quickSendSendsThePickedGiftAgainUntilItsTimeRunsOut() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(TestSupport.startMain().get(), host);
        GiftDialog2 panel = openPanel(room);
        long before = wallet("jewel");
        click(giftRow(panel, 0, 0).findViewById(R.id.iconIv));
        // The gift in row 0 of page 0 costs 1 jewel.
        idleUntil(() -> wallet("jewel") == before - 1, 10_000);

        TestSupport.pauseFrames();
        // Closing the panel after a send brings up the quick-send button for the picked gift.
        click(panel.getDialog().findViewById(R.id.dismiss_tv));
        QuicklySendView quick = room.findViewById(R.id.live_play_qsv_send);
        TestSupport.advance(100);
        assertTrue(!panel.isAdded() && quick.getVisibility() == View.VISIBLE);
        TestSupport.advance(3_900);
        assertEquals(View.VISIBLE, quick.getVisibility());
        // Each click sends the same gift again, at 1 jewel each: before less 3 in all.
        click(quick);
        click(quick);
        idleUntil(() -> wallet("jewel") == before - 3, 10_000);
        // After the two clicks it still shows 4,900 ms on and is hidden 200 ms later.
        TestSupport.advance(4_900);
        assertEquals(View.VISIBLE, quick.getVisibility());
        TestSupport.advance(200);
        assertEquals(View.INVISIBLE, quick.getVisibility());
    }

    @Test
    public void aFreeGiftComesEachMinuteIsSentWithFireworksAndZeroOpensTheExchangeForBeans() throws Exception {
        RepoWorld world = RepoWorld.of(server);
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        long uid = UserManager.getInstance().getUser().getUid();
        // The server's lock is held while its free-gift maps change; removing both entries gives
        // the viewer an empty bag and a new collection start.
        synchronized (server) {
            world.freeGiftBags.remove(uid);
            world.freeGiftCollected.remove(uid);
        }
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        FreeGiftComboView combo = GuestLiveTest.find(LiveRoomSupport.fragment(room).getView(), FreeGiftComboView.class);
        TextView count = combo.findViewById(R.id.tv_count);
        PkInviteProgressView bar = combo.findViewById(R.id.progress);
        idleUntil(() -> "X0".equals(count.getText().toString()) && bar.isRunning(), 10_000);

        // a minute watched: the 60 s bar runs out and collects the gift the server counted
        synchronized (server) {
            // The collection start is a time in milliseconds; moving it back 60,000 makes the
            // server count a full minute watched.
            world.freeGiftCollected.put(uid, world.freeGiftCollected.get(uid) - 60_000);
        }
        TestSupport.advance(60_000);
        // the room set up again meanwhile starts the bar anew: the clock goes on until it collects
        idleUntil(() -> {
            TestSupport.advance(1_000);
            return "X1".equals(count.getText().toString());
        }, 10_000);

        click(combo.findViewById(R.id.fl_container));
        idleUntil(() -> "X0".equals(count.getText().toString()) && fireworks(room) == 1, 10_000);
        // Sending the one free gift empties the bag on the server.
        assertEquals(0, (int) world.freeGiftBags.get(uid));
        // the combo round over, the bar (paused by the send) runs again
        idleUntil(() -> {
            TestSupport.advance(1_000);
            return bar.isRunning();
        }, 10_000);

        // no gift left: the exchange, with beans just equal to the price
        long beansBefore = world.wallet(uid)[1];
        // Index 1 of the wallet is beans; 100 is exactly the price of one exchange.
        world.wallet(uid)[1] = 100;
        click(combo.findViewById(R.id.fl_container));
        String tag = FreeGiftDialog.class.getName();
        idleUntil(() -> room.getSupportFragmentManager().findFragmentByTag(tag) != null, 10_000);
        FreeGiftDialog exchange = (FreeGiftDialog) room.getSupportFragmentManager().findFragmentByTag(tag);
        TextView beans = exchange.getDialog().findViewById(R.id.tv_beans);
        idleUntil(() -> "100".equals(beans.getText().toString()), 10_000);
        click(exchange.getDialog().findViewById(R.id.tv_exchange));
        idleUntil(() -> exchange.getChildFragmentManager().findFragmentByTag("exchange_start_dialog") != null, 10_000);
        click(((DialogFragment) exchange.getChildFragmentManager().findFragmentByTag("exchange_start_dialog"))
                .getDialog().findViewById(R.id.tv_ok));
        // One exchange of 100 beans adds ten free gifts and leaves 0 beans.
        idleUntil(() -> "X10".equals(count.getText().toString()), 10_000);
        assertEquals(0, world.wallet(uid)[1]);
        assertEquals(10, (int) world.freeGiftBags.get(uid));
        // The bean balance is put back only when the test gets this far.
        world.wallet(uid)[1] = beansBefore;
    }

    @Test
    public void aPathDrawnInThePanelIsSentAndPlaysAlongItInTheRoom() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(TestSupport.startMain().get(), host);
        GiftDialog2 panel = openPanel(room);
        long before = wallet("jewel");
        // Row 2 of page 2 is the path gift, which opens a drawing area instead of sending at once.
        click(giftRow(panel, 2, 2).findViewById(R.id.iconIv));
        PathGiftDrawContainer area = panel.getDialog().findViewById(R.id.path_gift_draw_container);
        TextView tips = area.findViewById(R.id.path_gift_tips_tv);
        // The tip text before anything is drawn; a change shows the drawing was taken.
        String empty = tips.getText().toString();
        // once the gift's icon is there, the finger lays one a step: 12 steps
        idleUntil(() -> draw(area, MotionEvent.ACTION_MOVE) && !empty.equals(tips.getText().toString()), 10_000);
        draw(area, MotionEvent.ACTION_UP);

        TestSupport.pauseFrames();
        click(area.findViewById(R.id.path_gift_send_tv));
        PathGiftPlayView[] play = new PathGiftPlayView[1];
        TestSupport.framesUntil(() -> (play[0] = GuestLiveTest.find(LiveRoomSupport.fragment(room).getView(), PathGiftPlayView.class)) != null);
        // Twelve icons on the path at 2 jewels each: 24 jewels.
        assertEquals(before - 12 * 2, wallet("jewel"));
        List<String> course = new ArrayList<>();
        ((BigGiftView) play[0].getParent()).setPlayListener(new BigGiftView.PlayListener() {
            public void play() {
            }

            public void onFinish() {
            }

            public void onError() {
                course.add("error");
            }

            public void onDuration(long duration) {
            }
        });
        // the icons appear along the path, stay and fade; then the room's gift view lets the play go
        TestSupport.framesUntil(() -> play[0].getParent() == null);
        assertTrue(course.isEmpty());
    }

    @Test
    public void aLuckWinFillsThePoolPlaysTheComboAndShowsTheWinnersCard() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(TestSupport.startMain().get(), host);
        // Clearing the viewer's luck sends on the server makes the count of wins start from the
        // first send of this test.
        RepoWorld.of(server).luckSends.remove(UserManager.getInstance().getUser().getUid());
        GiftDialog2 panel = openPanel(room);
        long before = wallet("jewel");
        View star = giftRow(panel, 1, 0);
        // the card's light turns for as long as it shows: frames follow the clock
        TestSupport.pauseFrames();
        click(star.findViewById(R.id.iconIv));
        click(star.findViewById(R.id.iconIv));

        // every second one wins ten times its price
        Fragment live = LiveRoomSupport.fragment(room);
        String tag = SuperLuckDialog.class.getName();
        TestSupport.framesUntil(() -> live.getChildFragmentManager().findFragmentByTag(tag) != null);
        // Two stars at 5 jewels each, and the second wins ten times its price: before - 10 + 50.
        assertEquals(before - 2 * 5 + 50, wallet("jewel"));
        View pool = room.findViewById(R.id.live_super_luck_view);
        assertEquals(View.VISIBLE, pool.findViewById(R.id.lav).getVisibility());
        View card = ((DialogFragment) live.getChildFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
        assertEquals(UserManager.getInstance().getUser().getName(), ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        TestSupport.framesUntil(() -> "50".equals(((TextView) card.findViewById(R.id.tv_total_reward)).getText().toString())
                && "50".equals(((TextView) pool.findViewById(R.id.tv_award)).getText().toString()));
        assertEquals(View.VISIBLE, pool.getVisibility());
        assertEquals("50000 Prize pool", ((TextView) pool.findViewById(R.id.tv_prize_pool)).getText().toString());
    }

    /**
     * A finger down and along a zigzag of 12 points an icon apart over the path area (ACTION_MOVE:
     * it stays down; ACTION_UP: it lifts). True, to be used in a wait.
     */
    private static boolean draw(View area, int end) {
        // ACTION_UP sends a single lift at (0, 0); any other value draws the stroke.
        long t = SystemClock.uptimeMillis();
        if (end == MotionEvent.ACTION_UP) {
            return area.dispatchTouchEvent(MotionEvent.obtain(t, t, end, 0, 0, 0));
        }
        // The first point is ACTION_DOWN; x runs 10, 35, ... 285 and y alternates 50 and 150, each
        // event 20 ms after the last.
        for (int i = 0; i < 12; i++) {
            area.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : end,
                    10 + 25 * i, i % 2 == 0 ? 50 : 150, 0));
        }
        // Always true, so the call can stand as a wait condition.
        return true;
    }

    /** The fireworks flying in the room. */
    @SuppressWarnings("unchecked")
    private static int fireworks(LivePlayActivity room) {
        // The firework view keeps its list in a Kotlin lazy delegate, read here by its field name.
        Object flying = ReflectionHelpers.getField(room.findViewById(R.id.iv_firework), "mFireworks$delegate");
        return ((kotlin.Lazy<List<?>>) flying).getValue().size();
    }

    /** The content of the prompt the panel shows under a tag, once shown. */
    static View prompt(GiftDialog2 panel, String tag) throws InterruptedException {
        // Waits up to 10 s for the dialog fragment under the tag, then returns its window's decor
        // view.
        idleUntil(() -> panel.getChildFragmentManager().findFragmentByTag(tag) != null, 10_000);
        return ((DialogFragment) panel.getChildFragmentManager().findFragmentByTag(tag)).getDialog()
                .getWindow().getDecorView();
    }

    static GiftDialog2 openPanel(LivePlayActivity room) throws InterruptedException {
        // The gift icon opens the panel as a child of the room fragment under the tag
        // "giftDialog".
        click(room.findViewById(R.id.iv_gift));
        Fragment live = LiveRoomSupport.fragment(room);
        idleUntil(() -> live.getChildFragmentManager().findFragmentByTag("giftDialog") != null, 5_000);
        return (GiftDialog2) live.getChildFragmentManager().findFragmentByTag("giftDialog");
    }

    /** The row of a gift on a page of the panel, once the page has its gifts. */
    static View giftRow(GiftDialog2 panel, int page, int row) throws InterruptedException {
        ViewPager pages = panel.getDialog().findViewById(R.id.vp);
        // Waits until the pager has the page, then shows it.
        idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > page, 10_000);
        pages.setCurrentItem(page);
        GiftFragment2[] shown = new GiftFragment2[1];
        idleUntil(() -> {
            for (Fragment f : panel.getChildFragmentManager().getFragments()) {
                // Of the panel's gift pages with a view, the wait keeps the one whose menu is
                // visible, the page the pager shows.
                if (f instanceof GiftFragment2 && f.getView() != null && f.isMenuVisible()) {
                    shown[0] = (GiftFragment2) f;
                }
            }
            // The row is only returned once that page's list holds more items than its index.
            return shown[0] != null && ((RecyclerView) shown[0].getView().findViewById(R.id.rv_gift))
                    .getAdapter().getItemCount() > row;
        }, 10_000);
        return HomeTest.itemView(shown[0].getView().findViewById(R.id.rv_gift), row);
    }

    private static void send(long from, long host, long gid) {
        // The request body is built by hand: gift id, the host as liveId and a count of 1, sent as
        // the user from.
        ServerCalls.call("/gift/send", from, "{\"gid\":" + gid + ",\"liveId\":" + host + ",\"count\":1}");
    }

    /** The viewer's jewel (diamonds) or bean balance on the server. */
    static long wallet(String what) {
        // The account is asked for as the signed-in viewer; what names the JSON field to read,
        // "jewel" or beans.
        String account = ServerCalls.call("/user/account", UserManager.getInstance().getUser().getUid(), "{}");
        return JsonParser.parseString(account).getAsJsonObject().get(what).getAsLong();
    }
}
