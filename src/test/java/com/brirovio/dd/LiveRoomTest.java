/*
 * Runs the app's live room under Robolectric with a signed-in viewer. Each test starts a host
 * through LiveRoomSupport, opens MainActivity and enters the room from the hot list. It then makes
 * the server act, by chat, forbid, kick, stop, room-type or cdn stream calls, and waits with
 * idleUntil until the player, the IM subscription, the UI or the server's recorded state
 * (server.calls(), RepoWorld) shows the result. setUp and tearDown bracket each test so that
 * server-side changes, sticky events and started lives do not carry over. The helpers at the end
 * find fragments by type, count calls by path, read the chat feed and drive swipes.
 */
package com.brirovio.dd;

import static com.brirovio.dd.HomeTest.click;
import static com.brirovio.dd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.data.im.payload.live.LiveSimpleUser;
import com.brirovio.dd.data.im.payload.live.LiveText;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.player.RoomPlayer;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.live.dialog.AudienceDialog;
import com.brirovio.dd.ui.live.dialog.HourRankDialog;
import com.brirovio.dd.ui.live.dialog.LiveInputDialog;
import com.brirovio.dd.ui.live.dialog.PwdRequireDialog;
import com.brirovio.dd.ui.live.dialog.TicketRequireDialog;
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity;
import com.brirovio.dd.ui.live.fragment.LiveFragment;
import com.brirovio.dd.ui.live.fragment.livefinish.UserLiveFinishFragment;
import com.brirovio.dd.ui.widget.live.bulletscreen.BulletScreenView;
import com.brirovio.dd.util.PermissionUtil;
import com.brirovio.dd.ui.widget.pub.PubView;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.RepoWorld;
import com.brirovio.stub.server.ServerCalls;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Watching a live room as a viewer, entered from the home list, against the server and IM stand-ins. */
@RunWith(AppTestRunner.class)
public class LiveRoomTest {
    /**
     * The uid these tests use for the signed-in viewer whenever they read or change server state:
     * VIP level, wallet, follows, blacks and the admin grant. Some tests read the uid from
     * UserManager instead.
     */
    private static final long VIEWER = 10001;
    /**
     * A second existing account (its name is read from server.accounts()) that chats, gets muted,
     * enters the room and is the target of the admin's actions.
     */
    private static final long BOB = 10002;

    /**
     * Set by each setUp; count() and every RepoWorld.of(server) lookup read it.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        // Sticky EventBus events outlive a test, so they are cleared here; a room entered later
        // then sees only the events its own test posts.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        // Undoes the VIP overrides the ticket test puts for VIEWER. Removing a key that was never
        // put is harmless, so this runs after every test.
        RepoWorld.of(server).vipLevels.remove(VIEWER);
        RepoWorld.of(server).vipExpiry.remove(VIEWER);
        // tearDown does not undo follows, so the reminder test drops its own follow instead.
        RepoWorld.of(server).blacks.remove(VIEWER); // the card's block
        TestSupport.reset();
        // Ends every live that startHost began in this test, including ones the test already
        // stopped, so the next test's hot list holds none of them.
        LiveRoomSupport.stopAll();
    }

    @Test
    public void enteringPlaysThePullUrlSubscribesTheRoomAndBeats() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{\"title\":\"Hana live\"}");
        // The watch count is taken before the room is entered; the assertions below then compare
        // against this test's own baseline, whatever earlier calls are on record.
        int watches = count("/live/watch");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);

        assertEquals("rtmp://127.0.0.1/live/live_" + host, RoomPlayer.getInstance(room).getUrl());
        idleUntil(() -> server.calls().contains("/live/notify-enter"), 10_000);
        assertTrue(room.findViewById(R.id.livePlayLlvLoading).getVisibility() != View.VISIBLE);
        // the watch-time heartbeat goes out once an interval (the server's, 60 s) has passed
        assertEquals(watches, count("/live/watch"));
        // Advancing the main looper's clock by the 60 s interval fires the heartbeat's scheduled
        // work; idleUntil then waits for the call to reach the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        idleUntil(() -> count("/live/watch") > watches, 10_000);
    }

    @Test
    public void chatGoesThroughTheServerAndEveryViewersLinesShowButEmptyOrMutedIsNotSent() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        click(room.findViewById(R.id.say_tv));
        LiveInputDialog input = (LiveInputDialog) LiveRoomSupport.fragment(room).getChildFragmentManager()
                .findFragmentByTag("liveChatDialog");
        EditText text = input.getDialog().findViewById(R.id.input_edt);
        View send = input.getDialog().findViewById(R.id.send_tv);

        // Tapping send with the input still empty must not call /live/chat. The 200 ms idle gives
        // any send time to go out before the count is compared.
        int chats = count("/live/chat");
        click(send);
        TestSupport.idleFor(200);
        assertEquals(chats, count("/live/chat"));

        text.setText("Hello room");
        click(send);
        idleUntil(() -> feed(room).contains("Hello room"), 10_000);
        // Bob's line is posted straight to the server as if from another device; it can only reach
        // this room by IM.
        ServerCalls.call("/live/chat", BOB, "{\"liveId\":" + host + ",\"text\":\"Hi from Bob\"}");
        idleUntil(() -> feed(room).contains("Hi from Bob"), 10_000);

        // muting another viewer tells only that one; muted by the host, the viewer hears it over
        // IM and the server refuses the next line, saying why
        int toasts = ShadowToast.shownToastCount();
        // Bob is muted first. The toast count must rise by exactly one, which shows that only the
        // viewer's own mute was announced in this room.
        ServerCalls.call("/live/forbid", host, "{\"liveId\":" + host + ",\"uid\":" + BOB + "}");
        long viewer = UserManager.getInstance().getUser().getUid();
        ServerCalls.call("/live/forbid", host, "{\"liveId\":" + host + ",\"uid\":" + viewer + "}");
        String muted = room.getString(R.string.live_off_notice);
        idleUntil(() -> muted.equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        text.setText("Still here");
        click(send);
        // This text is the server's refusal of /live/chat for a muted user, shown as a toast; the
        // line must not enter the feed.
        idleUntil(() -> "You are muted in this live".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertFalse(feed(room).contains("Still here"));
    }

    @Test
    public void aFollowedHostGoingLiveWithTheReminderOnRemindsTheFanWhoseReminderOpensTheRoom() throws Exception {
        // The host goes live once and stops, so the follow below exists before a fresh /live/start
        // with remindFans reaches the viewer as a reminder popup.
        long host = LiveRoomSupport.startHost("Hana", "{}");
        LiveRoomSupport.stopHost(host);
        ServerCalls.call("/relation/follow", VIEWER, "{\"uids\":\"" + host + "\"}");
        MainActivity main = TestSupport.startMain().get();
        ServerCalls.call("/live/start", host, "{\"config\":{\"remindFans\":true}}");
        PopupWindow[] remind = new PopupWindow[1];
        // The reminder is taken as the application's latest PopupWindow, so no other popup may
        // open between the start and this check.
        idleUntil(() -> (remind[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null, 10_000);
        RepoWorld.of(server).followsOf(VIEWER).remove(host);
        assertEquals("Hana is live now", ((TextView) remind[0].getContentView()
                .findViewById(R.id.live_remind_content_tv)).getText().toString());
        click(remind[0].getContentView().findViewById(R.id.live_remind_watch_tv));
        Intent[] play = new Intent[1];
        idleUntil(() -> (play[0] = TestSupport.startedBy(main, LivePlayActivity.class)) != null, 10_000);
        assertEquals(host, TestSupport.<LivePlayActivity>start(play[0]).get().getAnchor().getUserBase().getUid());
    }

    @Test
    public void theHostEndingTheLiveShowsTheFinishScreen() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        LiveRoomSupport.stopHost(host);
        idleUntil(() -> finishScreen(room) != null && finishScreen(room).getView() != null, 10_000);
        assertFalse(RoomPlayer.getInstance(room).isPlaying());
        View page = finishScreen(room).getView();
        assertEquals("Hana", ((TextView) page.findViewById(R.id.tv_live_finish_user_name)).getText().toString());
        // the recommended rooms open
        RecyclerView recommended = page.findViewById(R.id.rv_live_finish_rec);
        idleUntil(() -> recommended.getAdapter().getItemCount() > 0, 10_000);
        HomeTest.itemView(recommended, 0).performClick();
        // startedBy(room) gives the intent the recommended row started; the activity is then
        // created from it by hand.
        Intent next = TestSupport.startedBy(room);
        assertEquals(LivePlayActivity.class.getName(), next.getComponent().getClassName());

        // opened with no list, that room pages the hot list from the server: swiping moves on
        LivePlayActivity alone = TestSupport.<LivePlayActivity>start(next).get();
        long first = alone.getAnchor().getUserBase().getUid();
        View slide = alone.findViewById(R.id.live_play_lsv);
        idleUntil(() -> slide.getHeight() > 0, 5_000);
        // The swipe is retried inside the wait, because the server page behind the swipe may still
        // be loading when the first swipe lands; the loop ends once the anchor's uid changes.
        idleUntil(() -> {
            swipe(slide, -0.5f);
            return alone.getAnchor().getUserBase().getUid() != first;
        }, 10_000);
        long moved = alone.getAnchor().getUserBase().getUid();
        // The new anchor counts as entered only once its IM topic is subscribed.
        idleUntil(() -> LiveRoomSupport.subscribed(moved), 10_000);
    }

    @Test
    public void aKickedViewerLeavesTheRoom() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        long viewer = UserManager.getInstance().getUser().getUid();
        // The host kicks the viewer through the server; the room learns of it over IM and finishes
        // itself.
        ServerCalls.call("/live/kick", host, "{\"liveId\":" + host + ",\"uid\":" + viewer + "}");
        idleUntil(room::isFinishing, 10_000);
    }

    @Test
    public void theCloseButtonLeaves() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        click(room.findViewById(R.id.live_play_iv_leave));
        // Finishing is immediate on the click, but the /live/leave call and the topic unsubscribe
        // happen later, hence the wait below.
        assertTrue(room.isFinishing());
        idleUntil(() -> server.calls().contains("/live/leave") && !LiveRoomSupport.subscribed(host), 10_000);
    }

    @Test
    public void aPassphraseRoomRefusesAWrongPassphraseAndPlaysOnTheRightOne() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{\"privateLive\":true,\"pwd\":\"123456\"}");
        MainActivity main = TestSupport.startMain().get();
        // enter, not enterAndSubscribe: a passphrase room must not subscribe its topic until the
        // passphrase is accepted.
        LivePlayActivity room = LiveRoomSupport.enter(main, host);
        idleUntil(() -> overlay(room, PwdRequireDialog.class) != null, 10_000);
        View page = overlay(room, PwdRequireDialog.class).getView();
        EditText pwd = page.findViewById(R.id.mPwdEdt);
        View ok = page.findViewById(R.id.mOKTv);
        assertFalse(RoomPlayer.getInstance(room).isPlaying());

        // Five digits keep OK disabled. The six-digit wrong passphrase enables it and is refused
        // by the server with a toast, and the room stays unsubscribed.
        pwd.setText("12345");
        assertFalse(ok.isEnabled());
        pwd.setText("111111");
        click(ok);
        idleUntil(() -> "Wrong passphrase".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertFalse(LiveRoomSupport.subscribed(host));

        pwd.setText("123456");
        click(ok);
        idleUntil(() -> LiveRoomSupport.subscribed(host), 10_000);
        assertEquals("rtmp://127.0.0.1/live/live_" + host, RoomPlayer.getInstance(room).getUrl());
        assertTrue(RoomPlayer.getInstance(room).isPlaying());
        // A correct passphrase removes the dialog fragment from the activity, not only hides it.
        assertEquals(null, overlay(room, PwdRequireDialog.class));
    }

    @Test
    public void theHostMakingTheRoomPrivateSendsItsViewersToTheNewLiveBehindThePassphrase() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        idleUntil(() -> RoomPlayer.getInstance(room).isPlaying(), 10_000);
        // The host turns the running live secret. The room shows the passphrase dialog again, and
        // the right passphrase resumes playback of the live behind it.
        ServerCalls.call("/live/room-type", host, "{\"liveId\":" + host + ",\"secret\":true,\"pwd\":\"123456\"}");
        idleUntil(() -> overlay(room, PwdRequireDialog.class) != null, 10_000);
        View page = overlay(room, PwdRequireDialog.class).getView();
        ((EditText) page.findViewById(R.id.mPwdEdt)).setText("123456");
        click(page.findViewById(R.id.mOKTv));
        idleUntil(() -> overlay(room, PwdRequireDialog.class) == null && RoomPlayer.getInstance(room).isPlaying(), 10_000);
    }

    @Test
    public void theAnchorsStreamGoingAwayShowsLoadingInTheRoomAndItsReturnPlaysTheNewLive() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        idleUntil(() -> RoomPlayer.getInstance(room).isPlaying(), 10_000);
        java.util.function.BooleanSupplier loading = () -> GoLiveTest.loading(room);
        // Turning the stream off for this liveId must stop playback and show loading without
        // closing the room; turning it on again must resume playback and hide loading.
        ServerCalls.call("/cdn/stream", 0, "{\"liveId\":" + host + ",\"on\":false}");
        idleUntil(() -> !RoomPlayer.getInstance(room).isPlaying() && loading.getAsBoolean(), 10_000);
        assertFalse(room.isFinishing());
        ServerCalls.call("/cdn/stream", 0, "{\"liveId\":" + host + ",\"on\":true}");
        idleUntil(() -> RoomPlayer.getInstance(room).isPlaying() && !loading.getAsBoolean(), 10_000);
    }

    @Test
    public void aTicketBeyondTheBalanceLeadsToTheWallet() throws Exception {
        // The price is set above any balance the viewer holds, so the purchase has to end in the
        // insufficient-diamonds dialog.
        long host = LiveRoomSupport.startHost("Hana", "{\"privateLive\":true,\"price\":999999}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enter(main, host);
        idleUntil(() -> overlay(room, TicketRequireDialog.class) != null, 10_000);
        Fragment ticket = overlay(room, TicketRequireDialog.class);
        // a VIP (as the signed-in user is) pays the VIP price; the full one is shown struck through
        assertEquals("799999", ((TextView) ticket.getView().findViewById(R.id.mDiamondTv)).getText().toString());
        assertEquals(View.VISIBLE, ticket.getView().findViewById(R.id.mOriginalLl).getVisibility());
        assertEquals("999999", ((TextView) ticket.getView().findViewById(R.id.mOriginalPriceTv)).getText().toString());

        click(ticket.getView().findViewById(R.id.mPurchase));
        // The insufficient-diamonds dialog belongs to the ticket fragment's own child manager, not
        // to the activity's.
        idleUntil(() -> ticket.getChildFragmentManager().findFragmentByTag("diamondInsufficientDialog") != null, 10_000);
        DialogFragment diamonds = (DialogFragment) ticket.getChildFragmentManager().findFragmentByTag("diamondInsufficientDialog");
        click(diamonds.getDialog().findViewById(R.id.rechargeTv));
        assertEquals(WalletActivity.class.getName(), TestSupport.startedBy(room).getComponent().getClassName());
        // An unpaid ticket leaves the room's IM topic unsubscribed even after leaving for the
        // wallet.
        assertFalse(LiveRoomSupport.subscribed(host));
    }

    @Test
    public void aTicketWithinTheBalanceIsPaidAndPlays() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{\"privateLive\":true,\"price\":50}");
        MainActivity main = TestSupport.startMain().get();
        // no longer a VIP: the VIP price is offered beside the open-VIP row
        RepoWorld.of(server).vipLevels.put(VIEWER, "none");
        // With the level "none" and an expiry that never passes, the server reports the viewer as
        // a non-VIP, so the full price is charged.
        RepoWorld.of(server).vipExpiry.put(VIEWER, Long.MAX_VALUE);
        LivePlayActivity room = LiveRoomSupport.enter(main, host);
        idleUntil(() -> overlay(room, TicketRequireDialog.class) != null, 10_000);
        View ticket = overlay(room, TicketRequireDialog.class).getView();
        assertEquals("50", ((TextView) ticket.findViewById(R.id.mDiamondTv)).getText().toString());
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.mOpenVipLl).getVisibility());
        assertEquals("40", ((TextView) ticket.findViewById(R.id.mVipPriceTv)).getText().toString());
        // Index 0 of the wallet is the diamond balance; the purchase must take exactly the 50
        // shown, not the VIP price.
        long diamonds = RepoWorld.of(server).wallet(VIEWER)[0];

        click(ticket.findViewById(R.id.mPurchase));
        idleUntil(() -> LiveRoomSupport.subscribed(host), 10_000);
        assertEquals(diamonds - 50, RepoWorld.of(server).wallet(VIEWER)[0]);
        assertEquals("rtmp://127.0.0.1/live/live_" + host, RoomPlayer.getInstance(room).getUrl());
        assertEquals(null, overlay(room, TicketRequireDialog.class));
    }

    @Test
    public void headerFollowAudienceHourRankAndShare() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        Fragment live = LiveRoomSupport.fragment(room);
        // The follow button acts on the anchor's relation, so the test waits until the room has
        // loaded it before tapping.
        idleUntil(() -> room.getAnchor().getRelation() != null, 5_000);
        assertEquals("Hana", ((TextView) room.findViewById(R.id.username_tv)).getText().toString());

        click(room.findViewById(R.id.iv_follow));
        // After a successful follow the button is hidden, which the next assertion checks.
        idleUntil(() -> room.getAnchor().getRelation().follow(), 10_000);
        assertEquals(View.GONE, room.findViewById(R.id.iv_follow).getVisibility());

        click(room.findViewById(R.id.audience_tv));
        // The audience and hour-rank dialogs open in the LiveFragment's child manager under these
        // tags.
        assertTrue(live.getChildFragmentManager().findFragmentByTag("audienceDialog") instanceof AudienceDialog);
        click(room.findViewById(R.id.hour_rank_tv));
        assertTrue(live.getChildFragmentManager().findFragmentByTag("hourRankDialog") instanceof HourRankDialog);

        // the more menu's item 1 shares: the room's link copied, the share counted on the server
        shadowOf(room.getApplication()).grantPermissions(PermissionUtil.getStoragePermissions());
        // GoLiveTest.chooseInRoomMenu picks item 1 of the room's more menu, which opens the share
        // dialog.
        GoLiveTest.chooseInRoomMenu((LiveFragment) live, 1);
        DialogFragment share = (DialogFragment) live.getChildFragmentManager().findFragmentByTag("shareDialog");
        RecyclerView channels = share.requireDialog().findViewById(R.id.rv);
        // The channel list has to be laid out before a view holder exists for position 4.
        GoLiveTest.layOut(channels);
        click(channels.findViewHolderForAdapterPosition(4).itemView); // FACEBOOK, INSTAGRAM, WHATSAPP, LINE, COPY_LINK
        assertEquals(room.getString(R.string.share_copy_link_success), ShadowToast.getTextOfLatestToast());
        // The share count is exactly 1 because the room was started in this test.
        idleUntil(() -> RepoWorld.of(server).room(host).shares == 1, 10_000);
    }

    @Test
    public void theAnchorsProfileCardMentionsAndReports() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        Fragment live = LiveRoomSupport.fragment(room);
        click(room.findViewById(R.id.user_ll));
        // The profile card opens in the LiveFragment's child manager; its name fills in after its
        // own request, hence the wait.
        DialogFragment card = (DialogFragment) live.getChildFragmentManager().findFragmentByTag("ProfileDialog");
        TextView name = card.getDialog().findViewById(R.id.username_tv);
        idleUntil(() -> "Hana".equals(name.getText().toString()), 10_000);

        click(card.getDialog().findViewById(R.id.report_iv));
        // The report dialog opens in the card's own child manager.
        assertTrue(card.getChildFragmentManager().findFragmentByTag("reportDialog") != null);

        click(card.getDialog().findViewById(R.id.share_iv));
        // The card's share icon opens the chat input with a line that already holds the anchor's
        // name.
        idleUntil(() -> live.getChildFragmentManager().findFragmentByTag("liveChatDialog") != null, 5_000);
        LiveInputDialog input = (LiveInputDialog) live.getChildFragmentManager().findFragmentByTag("liveChatDialog");
        assertTrue(((EditText) input.getDialog().findViewById(R.id.input_edt)).getText().toString().contains("Hana"));
    }

    @Test
    public void theRoomsAdminMutesKicksAndBlocksFromAViewersProfileCard() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        // The host makes VIEWER an admin of the room; the viewer learns of it by the
        // live_on_notice toast.
        ServerCalls.call("/live/admin", host, "{\"liveId\":" + host + ",\"uid\":" + VIEWER + "}");
        String madeAdmin = room.getString(R.string.live_on_notice);
        idleUntil(() -> madeAdmin.equals(ShadowToast.getTextOfLatestToast()), 10_000);

        // Bob comes in: his row in the header's audience opens his card
        ServerCalls.call("/live/enter", BOB, "{\"liveId\":" + host + "}");
        RecyclerView audience = room.findViewById(R.id.audience_rv);
        int[] row = {-1};
        idleUntil(() -> (row[0] = audienceRow(audience, BOB)) >= 0, 10_000);
        click(HomeTest.itemView(audience, row[0]));
        DialogFragment card = (DialogFragment) LiveRoomSupport.fragment(room).getChildFragmentManager()
                .findFragmentByTag("ProfileDialog");
        String bob = server.accounts().byUid(BOB).getName();
        idleUntil(() -> bob.equals(((TextView) card.getDialog().findViewById(R.id.username_tv)).getText().toString()), 10_000);

        RepoWorld.Room state = RepoWorld.of(server).room(host);
        // The settings sheet is opened anew for each action, since acting closes it: the mute
        // check waits for the sheet to stop showing.
        Dialog settings = settings(card);
        // only the host makes admins
        assertEquals(View.GONE, settings.findViewById(R.id.mAdminTv).getVisibility());
        click(settings.findViewById(R.id.mForbidTv));
        idleUntil(() -> state.forbidden.contains(BOB) && !settings.isShowing(), 10_000);
        Dialog again = settings(card);
        click(again.findViewById(R.id.mKickLlc));
        // A kick must both record Bob as kicked and take him out of the room's audience.
        idleUntil(() -> state.kicked.contains(BOB) && !state.audience.contains(BOB), 10_000);
        // The block label is captured before the click; the same view must switch to the unblock
        // text once the server records the block.
        TextView block = settings(card).findViewById(R.id.mBlackTv);
        click(block);
        idleUntil(() -> RepoWorld.of(server).isBlack(VIEWER, BOB), 10_000);
        idleUntil(() -> room.getString(R.string.unblock_user).contentEquals(block.getText()), 5_000);
    }

    @Test
    public void aBulletScreenLineIsPaidAndFliesOverTheRoom() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        long diamonds = RepoWorld.of(server).wallet(VIEWER)[0];
        // a bullet crosses the room in a moment here: the texts of those that set off are kept
        List<String> flown = new ArrayList<>();
        ((ViewGroup) room.findViewById(R.id.room_cl)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof BulletScreenView) {
                    ((ViewGroup) child).setOnHierarchyChangeListener(this);
                } else if (parent instanceof BulletScreenView) {
                    flown.add(((TextView) child.findViewById(R.id.msg_tv)).getText().toString());
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        click(room.findViewById(R.id.say_tv));
        LiveInputDialog input = (LiveInputDialog) LiveRoomSupport.fragment(room).getChildFragmentManager()
                .findFragmentByTag("liveChatDialog");
        // This icon switches the input to bullet mode before the text is sent.
        click(input.getDialog().findViewById(R.id.live_bullet_screen_iv));
        ((EditText) input.getDialog().findViewById(R.id.input_edt)).setText("Over the top");
        click(input.getDialog().findViewById(R.id.send_tv));

        idleUntil(() -> flown.contains("Over the top"), 10_000);
        // A bullet line is kept out of the public chat feed and costs exactly one diamond.
        assertFalse(feed(room).contains("Over the top"));
        assertEquals(diamonds - 1, RepoWorld.of(server).wallet(VIEWER)[0]);
    }

    @Test
    public void swipingUpOpensTheNextRoomOfTheListAndDownComesBack() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        View slide = room.findViewById(R.id.live_play_lsv);
        idleUntil(() -> slide.getHeight() > 0, 5_000);

        // A swipe up by half the height moves to the next anchor in the list; the room must
        // subscribe the new topic, drop the old one and play the new anchor's first pull URL.
        swipe(slide, -0.5f);
        idleUntil(() -> room.getAnchor().getUserBase().getUid() != host, 5_000);
        long next = room.getAnchor().getUserBase().getUid();
        idleUntil(() -> LiveRoomSupport.subscribed(next) && !LiveRoomSupport.subscribed(host), 10_000);
        assertEquals(room.getAnchor().getLive().getPullUrls().get(0), RoomPlayer.getInstance(room).getUrl());

        // A swipe down by half the height goes back to the first host and subscribes its topic
        // again.
        swipe(slide, 0.5f);
        idleUntil(() -> room.getAnchor().getUserBase().getUid() == host, 5_000);
        idleUntil(() -> LiveRoomSupport.subscribed(host), 10_000);
    }

    /** A vertical drag over the room by a share of its height (negative: up), and the frames after it. */
    static void swipe(View view, float share) {
        // Drag from mid-height down by share × height. With height 1000 and share -0.5 it goes
        // from y=500 through 250 to 0: a down event, two moves 50 ms apart, then an up 20 ms
        // later, all at the horizontal middle.
        float x = view.getWidth() / 2f;
        float from = view.getHeight() / 2f;
        float to = from + view.getHeight() * share;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, x, to, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, to, 0));
        // Half a second of main-looper time lets the slide's settle animation and the page change
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The profile card's settings sheet, opened from its gear. */
    private static Dialog settings(DialogFragment card) {
        // Needs the card's dialog to be showing. The gear is clicked on every call, and the sheet
        // is looked up by tag in the card's child manager.
        click(card.getDialog().findViewById(R.id.setting_iv));
        return ((DialogFragment) card.getChildFragmentManager().findFragmentByTag("ProfileSettingDialog")).getDialog();
    }

    private static int audienceRow(RecyclerView list, long uid) {
        // Every row is cast to LiveSimpleUser. -1 means Bob is not listed yet, which idleUntil
        // above treats as "keep waiting".
        List<?> rows = HomeTest.adapter(list).getData();
        for (int i = 0; i < rows.size(); i++) {
            if (((LiveSimpleUser) rows.get(i)).getUid() == uid) {
                return i;
            }
        }
        return -1;
    }

    private static Fragment overlay(LivePlayActivity room, Class<? extends Fragment> type) {
        // Returns the first fragment of the given type in the activity's support manager, or null;
        // the tests use it both to wait for an overlay and to assert it is gone.
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private static Fragment finishScreen(LivePlayActivity room) {
        // Same lookup fixed to UserLiveFinishFragment; it is null until the room shows the finish
        // page.
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserLiveFinishFragment) {
                return f;
            }
        }
        return null;
    }

    /**
     * Counts exact matches of the path in the server's call log; a log of /live/watch, /live/chat,
     * /live/watch gives 2 for "/live/watch".
     */
    private int count(String path) {
        int n = 0;
        for (String call : server.calls()) {
            n += call.equals(path) ? 1 : 0;
        }
        return n;
    }

    /** The texts of the room's public chat. */
    static List<String> feed(LivePlayActivity room) {
        // The PubView's first child is taken as its RecyclerView, whose adapter holds
        // PayloadWrapper rows. Only LiveText payloads are read, so gifts, entries and other
        // notices in the feed are skipped.
        PubView pub = LiveRoomSupport.fragment(room).getView().findViewById(R.id.pub_pv);
        List<String> texts = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) pub.getChildAt(0)).getAdapter()).getData()) {
            Object payload = ((PayloadWrapper<?>) o).getPayload();
            if (payload instanceof LiveText) {
                texts.add(((LiveText) payload).getText());
            }
        }
        return texts;
    }
}
