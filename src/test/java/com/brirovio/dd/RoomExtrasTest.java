/*
 * Exercises a live room's extras as a viewer or as a host: giving and grabbing red packs, the
 * red-pack rain, the paid turntable, the wish pool, notice lines, the first-charge reminder,
 * recommendation cards, and the web and game banners. Most tests start a host with
 * LiveRoomSupport, seed server state through RepoWorld and ServerCalls, enter the room as the
 * app's signed-in user and drive its views. They then check both the screen and the server's
 * records, such as wallet arrays, turntables and wish gifts. setUp clears sticky events and moves
 * the paused looper clock to real time. tearDown restores RedPackEndpoints.fullDelay and stops
 * every hosted room. Helpers publish room messages reflectively, tap the rain until a pack is hit,
 * and move the looper clock forward with real time while waiting.
 */
package com.brirovio.dd;

import static com.brirovio.dd.HomeTest.click;
import static com.brirovio.dd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirovio.dd.data.im.payload.live.LiveRecommendCard;
import com.brirovio.dd.data.im.payload.live.LiveSuperLuck;
import com.brirovio.dd.data.im.payload.live.LiveUser;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.live.activity.rp.RedPackRecordActivity;
import com.brirovio.dd.ui.live.activity.rp.RedPackageRainActivity;
import com.brirovio.dd.ui.live.dialog.rp.RedPackRainOpenDialog;
import com.brirovio.dd.ui.live.dialog.rp.RedPackRainTipDialog;
import com.brirovio.dd.ui.live.activity.turntable.TurntableActivity;
import com.brirovio.dd.ui.live.dialog.WishPoolEditDialog;
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity;
import com.brirovio.dd.ui.me.noble.activity.NobleActivity;
import com.brirovio.dd.ui.webview.WebViewActivity;
import com.brirovio.dd.ui.webview.WebViewDialog;
import com.brirovio.dd.ui.widget.live.LiveNotifyView;
import com.brirovio.dd.ui.widget.live.LiveRecCardView;
import com.brirovio.dd.ui.widget.live.LiveSuperLuckNotifyView;
import com.brirovio.dd.ui.live.dialog.rp.GiveRedPackDialog;
import com.brirovio.dd.ui.live.dialog.rp.RedPackDialog;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.ImPublisher;
import com.brirovio.stub.server.RedPackEndpoints;
import com.brirovio.stub.server.RepoWorld;
import com.brirovio.stub.server.ServerCalls;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.Instant;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** A live room's extras (red packs, turntable, wish pool, notices) as a viewer, against the stand-ins. */
@RunWith(AppTestRunner.class)
public class RoomExtrasTest {
    /**
     * A second account that sends packs, gifts and chat straight to the server, so the room
     * receives them as pushed events.
     */
    private static final long BOB = 10002;

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        EventBus.getDefault().removeAllStickyEvents();
        // Runs before any screen is created, so countdowns computed from the wall clock start from
        // the current time.
        syncClock();
    }

    @After
    public void tearDown() {
        // The rain test lowers this delay to 3000, so it is put back here even when that test
        // fails.
        RedPackEndpoints.fullDelay = RedPackEndpoints.FULL_DELAY;
        TestSupport.reset();
        // Stops every room a test hosted, so a later test's room list does not include them.
        LiveRoomSupport.stopAll();
    }

    @Test
    public void aRedPackIsGivenFromTheDialogAndAnotherIsGrabbedForDiamonds() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        Fragment live = LiveRoomSupport.fragment(room);
        long me = UserManager.getInstance().getUser().getUid();
        // Index 0 holds the diamond balance. The test writes 5000 into this array and later reads
        // the payment back from the same array, so it is the server's own balance holder.
        long[] wallet = RepoWorld.of(server).wallet(me);
        wallet[0] = 5000;

        View entrance = room.findViewById(R.id.redpack_iv);
        idleUntil(() -> entrance.getVisibility() == View.VISIBLE, 10_000);
        click(entrance);
        GiveRedPackDialog give = (GiveRedPackDialog) live.getChildFragmentManager()
                .findFragmentByTag(GiveRedPackDialog.class.getName());
        TextView diamonds = give.getView().findViewById(R.id.tv_diamonds);
        // With 5000 diamonds the dialog shows "5K"; waiting for that text shows the balance was
        // loaded.
        idleUntil(() -> "5K".equals(diamonds.getText().toString()), 10_000);

        // custom tab: a normal pack needs 5 packs and 5000 diamonds, each check its own message
        ((androidx.viewpager.widget.ViewPager) give.getView().findViewById(R.id.vp)).setCurrentItem(1);
        EditText amount = give.getView().findViewById(R.id.et_amount);
        EditText count = give.getView().findViewById(R.id.et_count);
        View send = give.getView().findViewById(R.id.tv_send_rp);
        amount.setText("5000");
        count.setText("4");
        click(send);
        assertEquals(room.getString(R.string.text_red_pack_count_err), ShadowToast.getTextOfLatestToast());
        amount.setText("4999");
        count.setText("5");
        click(send);
        assertEquals(room.getString(R.string.text_red_pack_amount_err), ShadowToast.getTextOfLatestToast());

        // the first preset (100 in 5) is paid and the room sees the pack
        ((androidx.viewpager.widget.ViewPager) give.getView().findViewById(R.id.vp)).setCurrentItem(0);
        // The first preset costs 100 diamonds, so a paid send leaves 5000 - 100 = 4900, the value
        // asserted below.
        click(send);
        idleUntil(() -> !give.isAdded(), 10_000);
        assertEquals(4900, wallet[0]);
        View packs = room.findViewById(R.id.live_red_packet_view);
        idleUntil(() -> packs.getVisibility() == View.VISIBLE, 10_000);

        // Bob's pack comes too; the viewer opens the first one and the share is credited
        ServerCalls.call("/redpack/send", BOB, "{\"uid\":" + host + ",\"type\":\"normal\",\"amount\":50,\"count\":1}");
        TextView stack = room.findViewById(R.id.red_pack_count_tv);
        await(() -> "2".equals(stack.getText().toString()));
        // Opens the pack on top of the stack; the grab button must be enabled before any attempt.
        click(packs);
        RedPackDialog open = (RedPackDialog) live.getChildFragmentManager().findFragmentByTag(RedPackDialog.class.getName());
        View grab = open.getDialog().findViewById(R.id.red_pack_open_tv);
        assertTrue(grab.isEnabled());
        click(grab);
        TextView result = open.getDialog().findViewById(R.id.red_pack_result_tv);
        idleUntil(() -> result.getVisibility() == View.VISIBLE, 10_000);
        // After paying, the only later change to the balance is the grabbed share. For example, a
        // balance of 4925 means 25 were won.
        long won = wallet[0] - 4900;
        assertTrue(won > 0);
        assertEquals(room.getString(R.string.red_pack_won, won), result.getText().toString());
        // After one pack is opened the count view is expected to be hidden.
        assertEquals(View.GONE, stack.getVisibility());

        // the history lists the pack given and the share opened
        click(open.getDialog().findViewById(R.id.red_pack_close_iv));
        click(entrance);
        GiveRedPackDialog again = (GiveRedPackDialog) live.getChildFragmentManager()
                .findFragmentByTag(GiveRedPackDialog.class.getName());
        click(again.getView().findViewById(R.id.iv_rule));
        // The rule page opens in a WebViewDialog under the give dialog's child manager; its
        // WebView is the container's first child.
        WebViewDialog rules = (WebViewDialog) again.getChildFragmentManager().findFragmentByTag("red_pack_rule");
        WebView rulesPage = (WebView) ((ViewGroup) rules.requireDialog().findViewById(R.id.web_dialog_container_fl)).getChildAt(0);
        assertTrue(shadowOf(rulesPage).getLastLoadedUrl().startsWith(server.getBaseUrl() + "/h5/rule/red_pack.html?"));
        click(again.getView().findViewById(R.id.iv_history));
        // The history tap starts an activity from the room, and TestSupport.startedBy returns its
        // intent. Two rows are expected: the pack given and the share grabbed.
        RedPackRecordActivity records = TestSupport.<RedPackRecordActivity>start(TestSupport.startedBy(room)).get();
        RecyclerView rows = records.findViewById(R.id.recycler_view);
        idleUntil(() -> rows.getAdapter().getItemCount() == 2, 10_000);
    }

    @Test
    public void aViewerPaysToSpinAndTheWheelStopsOnTheServersResultButWithoutDiamondsIsSentToRecharge() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        // Saves a wheel priced 50 with three options without starting it. The icon must then stay
        // hidden for 300 ms, and only the toggle call shows it.
        ServerCalls.call("/turntable/save", host, "{\"title\":\"Wheel\",\"price\":50,\"options\":[\"Sing\",\"Dance\",\"Joke\"]}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        View icon = room.findViewById(R.id.iv_turntable);
        TestSupport.idleFor(300);
        assertEquals(View.GONE, icon.getVisibility());
        ServerCalls.call("/turntable/toggle", host, "{}");
        idleUntil(() -> icon.getVisibility() == View.VISIBLE, 10_000);
        long[] wallet = RepoWorld.of(server).wallet(UserManager.getInstance().getUser().getUid());
        // A zero balance makes the spin fail with the insufficient-diamonds dialog, whose recharge
        // button leads to WalletActivity.
        wallet[0] = 0;

        click(icon);
        ActivityController<TurntableActivity> controller = TestSupport.start(TestSupport.startedBy(room));
        TurntableActivity wheel = controller.get();
        TextView open = wheel.findViewById(R.id.tv_open);
        idleUntil(() -> wheel.getString(R.string.tap_to_start).equals(open.getText().toString()), 10_000);
        assertEquals("50", ((TextView) wheel.findViewById(R.id.tv_diamond)).getText().toString());
        click(wheel.findViewById(R.id.ll_open));
        idleUntil(() -> wheel.getSupportFragmentManager().findFragmentByTag("diamondInsufficientDialog") != null, 10_000);
        DialogFragment recharge = (DialogFragment) wheel.getSupportFragmentManager().findFragmentByTag("diamondInsufficientDialog");
        click(recharge.getDialog().findViewById(R.id.rechargeTv));
        assertEquals(WalletActivity.class.getName(), TestSupport.startedBy(wheel).getComponent().getClassName());

        // paid: the room hears the result and the wheel stops on the option the server drew
        wallet[0] = 80;
        click(wheel.findViewById(R.id.ll_open));
        Intent[] result = new Intent[1];
        // The result comes back as a new intent to TurntableActivity started from the room.
        // controller.newIntent hands it to the wheel already open.
        idleUntil(() -> (result[0] = TestSupport.startedBy(room, TurntableActivity.class)) != null, 10_000);
        assertEquals(30, wallet[0]);
        controller.newIntent(result[0]);
        // Four seconds of looper time let the spin animation finish, so tv_open shows the option
        // it stopped on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The option text on screen must equal the lastResult field the server stored.
        assertTrue(turntable(host).contains("\"lastResult\":\"" + open.getText() + "\""));
    }

    @Test
    public void theHostSetsUpTheWheelAndTurnsItOn() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        long me = UserManager.getInstance().getUser().getUid();
        // Opens the wheel for the signed-in user; the check on "started" below reads the server's
        // record for the same uid.
        TurntableActivity.Companion.start2(main, me, true);
        TurntableActivity wheel = TestSupport.<TurntableActivity>start(TestSupport.startedBy(main)).get();
        click(wheel.findViewById(R.id.ll_rule));
        assertTrue(wheel.getSupportFragmentManager().findFragmentByTag("turntableRuleDialog") != null);

        click(wheel.findViewById(R.id.tv_setting));
        DialogFragment setting = (DialogFragment) wheel.getSupportFragmentManager().findFragmentByTag("Turntable_setting_dialog");
        ViewGroup options = setting.getDialog().findViewById(R.id.turntable_options_ll);
        ((EditText) setting.getDialog().findViewById(R.id.turntable_title_et)).setText("My wheel");
        ((EditText) setting.getDialog().findViewById(R.id.turntable_price_et)).setText("20");
        // Empties every option field first, so only the options filled below count. One option
        // gives the incomplete message and two allow the save.
        for (int i = 0; i < options.getChildCount(); i++) {
            ((EditText) options.getChildAt(i)).setText("");
        }
        ((EditText) options.getChildAt(0)).setText("Sing");
        click(setting.getDialog().findViewById(R.id.turntable_save_tv));
        assertEquals(wheel.getString(R.string.turntable_setting_incomplete), ShadowToast.getTextOfLatestToast());
        ((EditText) options.getChildAt(1)).setText("Dance");
        click(setting.getDialog().findViewById(R.id.turntable_save_tv));
        TextView title = wheel.findViewById(R.id.tv_title);
        // The saved title shows on the wheel once the server accepts the setting.
        idleUntil(() -> "My wheel".equals(title.getText().toString()), 10_000);

        TextView open = wheel.findViewById(R.id.tv_open);
        assertEquals(wheel.getString(R.string.enable_of_wheel), open.getText().toString());
        click(wheel.findViewById(R.id.ll_open));
        idleUntil(() -> wheel.getString(R.string.wheel_enabled).equals(open.getText().toString()), 10_000);
        assertTrue(turntable(me).contains("\"started\":true"));
    }

    @Test
    public void aViewerSendsAWishedGiftAndTheWishProgressRises() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        // Wishes 3 of gift 102, so the wish view starts at "0/3".
        ServerCalls.call("/live/wish/save", host, "{\"liveId\":" + host + ",\"gifts\":[{\"gid\":102,\"wishCount\":3}]}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        RecyclerView wishes = room.findViewById(R.id.rv_wish_multi);
        idleUntil(() -> "0/3".equals(wishCount(wishes)), 10_000);

        click(room.findViewById(R.id.live_wish_view));
        DialogFragment give = (DialogFragment) LiveRoomSupport.fragment(room).getChildFragmentManager()
                .findFragmentByTag("WishPoolUserGiftDialog");
        RecyclerView gifts = give.getDialog().findViewById(R.id.wish_user_gift_rv);
        // Tapping this control in the first row of the gift dialog is expected to send one wished
        // gift and move the progress to "1/3".
        click(HomeTest.itemView(gifts, 0).findViewById(R.id.tv_cancel));
        idleUntil(() -> "1/3".equals(wishCount(wishes)), 10_000);
    }

    @Test
    public void theHostWishesAChosenGiftButNotAnEmptyList() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        long me = UserManager.getInstance().getUser().getUid();
        // Starting a live gives the host's own room a record for the wish dialog; the finally
        // block stops it even if an assertion fails.
        ServerCalls.call("/live/start", me, "{\"config\":{}}");
        try {
            WishPoolEditDialog edit = WishPoolEditDialog.Companion.newInstance(me, me);
            edit.show(main.getSupportFragmentManager(), "WishPoolEditDialog");
            TestSupport.idleFor(100);
            // Saving before choosing any gift must show the choose-a-gift message and keep the
            // dialog open.
            click(edit.getDialog().findViewById(R.id.wish_save_tv));
            assertEquals(main.getString(R.string.wish_choose_gift_first), ShadowToast.getTextOfLatestToast());

            RecyclerView choose = edit.getDialog().findViewById(R.id.wish_choose_rv);
            idleUntil(() -> choose.getAdapter().getItemCount() > 0, 10_000);
            // Chooses row 1, adds it to the list and saves; one wished gift must be stored for the
            // room.
            click(HomeTest.itemView(choose, 1));
            click(edit.getDialog().findViewById(R.id.wish_add_tv));
            click(edit.getDialog().findViewById(R.id.wish_save_tv));
            idleUntil(() -> !edit.isAdded(), 10_000);
            assertEquals(1, RepoWorld.of(server).liveRoom(me).wishGifts.size());
        } finally {
            LiveRoomSupport.stopHost(me);
        }
    }


    @Test
    public void aFullPackRainsInTheRoomAndATappedPackShowsTheDiamondsWonOrTheServersMessage() throws Exception {
        // the rain's music plays through the host's media player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A delay of 3000 ms before a full pack opens keeps the wait short; tearDown restores the
        // default.
        RedPackEndpoints.fullDelay = 3_000;
        long host = LiveRoomSupport.startHost("Hana", "{}");
        RepoWorld world = RepoWorld.of(server);
        // Funds BOB so his full pack of 2000 diamonds in 30 shares is accepted.
        world.wallet(BOB)[0] = 5000;
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        Fragment live = LiveRoomSupport.fragment(room);
        ServerCalls.call("/redpack/send", BOB, "{\"uid\":" + host + ",\"type\":\"full\",\"amount\":2000,\"count\":30}");
        View countdown = room.findViewById(R.id.redpack_rain_countdown_view);
        // The countdown only shows after the pushed pack arrives; tapping it shows the tip dialog.
        await(countdown::isShown);
        click(countdown);
        String tip = RedPackRainTipDialog.class.getName();
        assertTrue(live.getChildFragmentManager().findFragmentByTag(tip) != null);

        // when the pack opens the rain screen comes
        Intent[] next = new Intent[1];
        // When the pack opens, the room starts the rain screen and dismisses the tip dialog.
        await(() -> (next[0] = TestSupport.startedBy(room, RedPackageRainActivity.class)) != null);
        assertEquals(null, live.getChildFragmentManager().findFragmentByTag(tip));
        RedPackageRainActivity rainScreen = TestSupport.<RedPackageRainActivity>start(next[0]).get();
        long me = UserManager.getInstance().getUser().getUid();
        long before = world.wallet(me)[0];

        RedPackRainOpenDialog open = tapAPack(rainScreen);
        click(open.getDialog().findViewById(R.id.open_rr));
        TextView diamonds = open.getDialog().findViewById(R.id.diamond_tv);
        // The balance is read live on each poll, so the shown amount must equal the real gain. For
        // example, a rise from 900 to 940 must show "40".
        await(() -> world.wallet(me)[0] > before
                && String.valueOf(world.wallet(me)[0] - before).contentEquals(diamonds.getText()));
        assertTrue(diamonds.isShown());

        click(open.getDialog().findViewById(R.id.iv_close));
        RedPackRainOpenDialog again = tapAPack(rainScreen);
        click(again.getDialog().findViewById(R.id.open_rr));
        TextView nothing = again.getDialog().findViewById(R.id.nothing_tip_tv);
        // A second tapped pack is expected to get the server's refusal text rather than diamonds.
        await(() -> "You already opened it".contentEquals(nothing.getText()));
    }

    @Test
    public void aTrumpetShowsInTheSmallLineAndARedPackThanksGoesBeforeOthersLuckNotices() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        long carla = server.accounts().create("Carla", "", "Egypt").uid;
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        TextView small = room.findViewById(R.id.small_notification_content_tv);
        // A world trumpet message must appear in the small notification line.
        toRoom(host, "LIVE_TRUMPET_WORLD", Map.of("name", "Bob", "content", "Hello world"));
        idleUntil(() -> small.getText().toString().contains("Hello world"), 10_000);
        // a noble upgrade comes next in the small line; a tap opens its page
        toRoom(host, "LIVE_NOBLE_LEVEL_UP", Map.of("userName", "Mona", "level", 3, "jumpUrl", "dreamcast://noble"));
        // Gives the small line up to 100 × 200 ms = 20 s of looper time to reach the noble notice.
        // Reaching that notice is then proven by the merchant text, not by a count of passes.
        for (int i = 0; i < 100 && !small.getText().toString().contains("Mona"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(small.getText().toString().contains(room.getString(R.string.merchant)));
        click(room.findViewById(R.id.small_notification_view));
        // The tap is expected to follow the message's jumpUrl to NobleActivity.
        assertTrue(TestSupport.startedBy(room, NobleActivity.class) != null);

        toRoom(host, "LIVE_USER_GIFT_LUCK", Map.of("user", liveUser(BOB), "gid", 101));
        TextView[] notice = new TextView[1];
        // BOB's luck notice takes the notice line first; the view is looked up on each poll
        // because it may not exist yet.
        idleUntil(() -> (notice[0] = room.findViewById(R.id.notify_content)) != null
                && notice[0].getText().toString().startsWith("Bob"), 10_000);
        toRoom(host, "LIVE_USER_GIFT_LUCK", Map.of("user", liveUser(carla), "gid", 101));
        toRoom(host, "LIVE_REDPACK_NOTIFY", Map.of("name", "Dana"));
        // a chat line after them on the same topic: once it shows, both notices wait in the queue
        ServerCalls.call("/live/chat", BOB, "{\"liveId\":" + host + ",\"text\":\"after\"}");
        idleUntil(() -> LiveRoomTest.feed(room).contains("after"), 10_000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && shown.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The first word of the notice is the user's name. The split also breaks on
            // non-breaking spaces, so a name followed by U+00A0 is read correctly.
            String name = notice[0].getText().toString().split("[\\s\\u00a0]")[0];
            if (!name.equals("Bob") && !shown.contains(name)) {
                shown.add(name);
            }
        }
        // The red-pack thanks for "Dana" is sent after Carla's luck notice yet must show before
        // it.
        assertEquals(List.of("Dana", "Carla"), shown);
    }

    @Test
    public void theFirstChargeOfferRemindsAfterAMinuteWithItsPage() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        // A balance of 5000 is set before entering; the offer icon must still show.
        RepoWorld.of(server).wallet(UserManager.getInstance().getUser().getUid())[0] = 5000;
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        View offer = room.findViewById(R.id.iv_first_charge);
        idleUntil(() -> offer.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(null, TestSupport.startedBy(room, WebViewActivity.class));
        // No page opens right away; after 60 s of looper time the offer's web page opens with the
        // first-charge URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Intent page = TestSupport.startedBy(room, WebViewActivity.class);
        assertEquals(server.getBaseUrl() + "/h5/first-charge", page.getStringExtra("url"));

        // once a day: back in the room, the offer shows but the page does not open again
        room.finish();
        LivePlayActivity again = LiveRoomSupport.enterAndSubscribe(main, host);
        View offerAgain = again.findViewById(R.id.iv_first_charge);
        idleUntil(() -> offerAgain.getVisibility() == View.VISIBLE, 10_000);
        // After the room is entered again, another 60 s must not open the page, because the
        // reminder shows only once a day.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(null, TestSupport.startedBy(again, WebViewActivity.class));
    }

    @Test
    public void aRecommendCardShowsWithItsUserAndTheRoomCountsDownItsRecommendation() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        RepoWorld world = RepoWorld.of(server);
        // A recommendation of 90_000 ms shows as an mm:ss countdown; the pattern checks two minute
        // digits and seconds 00 to 59.
        world.recommend(host, BOB, 90_000);
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        TextView countdown = room.findViewById(R.id.tv_recommend_card);
        idleUntil(() -> countdown.isShown() && countdown.getText().toString().matches("\\d\\d:[0-5]\\d"), 10_000);

        // another card while in the room: it shows, counts down from its own stop time, second by second
        world.recommend(host, BOB, 150_000);
        View card = room.findViewById(R.id.rec_card_view);
        idleUntil(() -> card.isShown() && countdown.getText().toString().startsWith("02:"), 10_000);
        int seconds = Integer.parseInt(countdown.getText().toString().substring(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(seconds - 1, Integer.parseInt(countdown.getText().toString().substring(3)));
        click(card);
        // Tapping the card opens the profile dialog of the card's user.
        assertTrue(LiveRoomSupport.fragment(room).getChildFragmentManager().findFragmentByTag("ProfileDialog") != null);
    }

    @Test
    public void aResetBannerDropsWhatWaitsAndTheNextCardHoldsItsFullTime() {
        // Uses a bare activity, so the three banner views run alone, outside any room.
        Activity screen = Robolectric.setupActivity(Activity.class);
        LiveNotifyView notices = new LiveNotifyView(screen);
        LiveRecCardView cards = new LiveRecCardView(screen);
        LiveSuperLuckNotifyView lucks = new LiveSuperLuckNotifyView(screen);
        for (View view : new View[]{notices, cards, lucks}) {
            screen.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // one shown and one waiting in each; each is reset as its first starts to slide out
        View[] banners = {notices, cards};
        Runnable[] resets = {notices::reset, cards::reset};
        int[] afterReset = {-1, -1};
        for (int b = 0; b < banners.length; b++) {
            int banner = b;
            // Reads the private slideOutAnimator of each banner. The listener removes itself so it
            // acts only on the first slide-out: it resets the banner at that moment and records
            // the visibility left afterwards.
            Animator slideOut = ReflectionHelpers.getField(banners[b], "slideOutAnimator");
            slideOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animation.removeListener(this);
                    resets[banner].run();
                    afterReset[banner] = banners[banner].getVisibility();
                }
            });
        }
        // Each of the three banners gets two items, one shown and one waiting.
        notices.showNotification(luck("Bob").toLiveNotification(), true);
        notices.showNotification(luck("Carla").toLiveNotification(), true);
        cards.addCard(card());
        cards.addCard(card());
        lucks.showNotification(luck("Dana"));
        lucks.showNotification(luck("Erin"));
        TextView luckName = lucks.findViewById(R.id.live_luck_notify_name);
        assertEquals("Dana", luckName.getText().toString());
        // Polls in 50 ms steps, up to 400 of them (20 s of looper time). It stops once both resets
        // have run and the super-luck line shows its second name.
        for (int i = 0; i < 400 && (afterReset[0] < 0 || afterReset[1] < 0 || !"Erin".contentEquals(luckName.getText())); i++) {
            idleFor(50);
        }
        // Both reset banners must end invisible, with the waiting item dropped.
        assertEquals(View.INVISIBLE, afterReset[0]);
        assertEquals(View.INVISIBLE, afterReset[1]);
        // the super-luck line showed the second after the first
        assertEquals("Erin", luckName.getText().toString());

        // a reset during a card's slide-in leaves no early slide-out for the next card
        cards.addCard(card());
        idleFor(200);
        cards.reset();
        cards.addCard(card());
        idleFor(5_300);
        assertEquals(0f, cards.getTranslationX(), 0f);
    }

    private static LiveSuperLuck luck(String name) {
        // The same user serves as both sender and anchor, with a reward of 500; only the name
        // matters to these tests.
        LiveUser user = new LiveUser();
        user.setName(name);
        LiveSuperLuck luck = new LiveSuperLuck();
        luck.setUser(user);
        luck.setAnchor(user);
        luck.setTotalReward(500);
        return luck;
    }

    private static LiveRecommendCard card() {
        LiveRecommendCard card = new LiveRecommendCard();
        // Sets the private mLiveUser field by reflection to an empty user, so the card has a user
        // to show.
        ReflectionHelpers.setField(card, "mLiveUser", new LiveUser());
        return card;
    }

    private static void idleFor(long millis) {
        // Only moves the paused looper clock and runs what falls due; real time is not involved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theRoomsWebBannerLoadsItsPageTalksThroughTheBridgeAndHearsTheDiamonds() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        long me = UserManager.getInstance().getUser().getUid();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        ViewGroup banner = room.findViewById(R.id.fl_banner);
        WebView page = (WebView) banner.getChildAt(0);
        // The banner URL must carry the viewer's uid, the language and the host's uid as query
        // parameters.
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(server.getBaseUrl() + "/h5/banner/event.html?uid=" + me + "&lang=en&liveUserId=" + host, url);
        // Calls onPageFinished by hand, since nothing loads the page under Robolectric; finishing
        // the page makes the banner visible.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals(View.VISIBLE, banner.getVisibility());

        ServerCalls.call("/gift/send", BOB, "{\"liveId\":" + host + ",\"gid\":101,\"count\":1}");
        // Read straight after the gift call, so the expected script holds the room's total with
        // this gift included.
        long diamonds = RepoWorld.of(server).liveRoom(host).diamondSum;
        idleUntil(() -> ("javascript:window.getBannerData(\"event\",{\"diamonds\":" + diamonds + "})")
                .equals(shadowOf(page).getLastEvaluatedJavascript()), 10_000);
        // Calls the bridge "JsAndroid" method jump with a wallet link, which must start
        // WalletActivity.
        WebPageTest.js(page, "JsAndroid", "jump", "dreamcast://wallet");
        assertTrue(TestSupport.startedBy(room, WalletActivity.class) != null);
    }

    @Test
    public void theGameBannerTurnsAndOpensItsGameAndTheGamePanelOpensTheOneChosen() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        assertEquals(View.VISIBLE, room.findViewById(R.id.live_game_container).getVisibility());
        ViewPager pager = GuestLiveTest.find(room.findViewById(R.id.game_panel_banner), ViewPager.class);
        // pages 1 and 3 show the first game, page 2 the second
        int first = pager.getCurrentItem();
        // Two seconds of looper time must turn the game banner to another page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int turned = pager.getCurrentItem();
        assertTrue(turned != first);
        // Reads ViewPager.LayoutParams.position by reflection to find the child view that shows
        // the current page.
        Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
        position.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (position.getInt(pager.getChildAt(i).getLayoutParams()) == turned) {
                click(pager.getChildAt(i));
            }
        }
        String game = server.getBaseUrl() + "/h5/game/roulette.html?";
        // Page 2 is expected to open the roulette game; any other page is expected to open the
        // star page.
        String shown = turned == 2 ? game : server.getBaseUrl() + "/h5/star?";
        assertTrue(TestSupport.startedBy(room, WebViewActivity.class).getStringExtra("url").startsWith(shown));

        // the room menu's games: the panel, and the game tapped there
        GoLiveTest.chooseInRoomMenu(LiveRoomSupport.fragment(room), 4);
        DialogFragment panel = (DialogFragment) LiveRoomSupport.fragment(room).getChildFragmentManager()
                .findFragmentByTag("gamePanelDialog");
        click(HomeTest.itemView(panel.requireDialog().findViewById(R.id.game_panel_rv), 1));
        assertTrue(TestSupport.startedBy(room, WebViewActivity.class).getStringExtra("url").startsWith(game));
        assertTrue(!panel.isAdded());
    }

    /** Publishes a room message as the server does (its Gson is outside the sandbox: called reflectively). */
    private static void toRoom(long host, String type, Map<String, ?> payload) throws Exception {
        // Every public method named toRoom is invoked with the same four arguments, with null in
        // the third place.
        for (Method toRoom : ImPublisher.class.getMethods()) {
            if ("toRoom".equals(toRoom.getName())) {
                toRoom.invoke(ImPublisher.current(), host, type, null, payload);
            }
        }
    }

    /** A room user (the payloads' LiveUser) as the server writes one. */
    private Object liveUser(long uid) throws Exception {
        // The returned user object goes into the payload map as it is.
        return RepoWorld.class.getMethod("userBase", long.class).invoke(RepoWorld.of(server), uid);
    }

    /** Lets the rain fall and taps over the screen until a pack is hit; the dialog it opens. */
    private static RedPackRainOpenDialog tapAPack(RedPackageRainActivity rain) throws Exception {
        View view = rain.findViewById(R.id.rp_rain_view);
        // Each round lets the rain fall for 600 ms, then touches a grid every 40 px over the view.
        // The first ACTION_DOWN the view consumes counts as a hit. After 20 rounds (12 s of looper
        // time) without a hit, the test fails.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            for (int y = 0; y < view.getHeight(); y += 40) {
                for (int x = 0; x < view.getWidth(); x += 40) {
                    long t = android.os.SystemClock.uptimeMillis();
                    if (view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))) {
                        // Runs the pending main-looper work, so the open dialog is added before it
                        // is looked up.
                        shadowOf(Looper.getMainLooper()).idle();
                        return (RedPackRainOpenDialog) rain.getSupportFragmentManager()
                                .findFragmentByTag(RedPackRainOpenDialog.class.getName());
                    }
                }
            }
        }
        throw new AssertionError("no pack fell");
    }

    /** The main looper's paused clock moved on to real time, so countdown ticks run as real seconds pass. */
    private static void syncClock() {
        // The clock is set to the epoch time of this moment.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
    }

    /**
     * Waits for a real result, the looper's clock moving on as far as real time does meanwhile: that
     * clock may run ahead of real time (animations move it), so it is moved by the time passed, not
     * set to the time of day (which would leave it standing until the day caught up).
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Keeps the wall time of the previous poll. Each poll moves the looper clock by the real
        // time passed since then, for example idleFor(250) for polls at 1000 ms and 1250 ms,
        // within idleUntil's 10 s limit.
        long[] last = {System.currentTimeMillis()};
        idleUntil(() -> {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last[0]));
            last[0] = now;
            return condition.getAsBoolean();
        }, 10_000);
    }

    /** The server's turntable of an anchor as JSON text (the stand-in's Gson is outside the sandbox). */
    private String turntable(long anchor) {
        // Keyed by the anchor's uid; for a missing anchor String.valueOf gives "null", so a
        // contains check fails instead of throwing.
        Map<Long, ?> turntables = RepoWorld.of(server).turntables;
        return String.valueOf(turntables.get(anchor));
    }

    /** The progress the room's wish view shows for its first gift. */
    private static String wishCount(RecyclerView wishes) {
        // Returns null until row 0 is laid out, so a poll comparing against "0/3" keeps waiting
        // rather than throwing.
        RecyclerView.ViewHolder row = wishes.findViewHolderForAdapterPosition(0);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.tv_count)).getText().toString();
    }
}
