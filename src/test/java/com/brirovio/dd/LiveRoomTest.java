package com.brirovio.dd;

import static com.brirovio.dd.HomeTest.click;
import static com.brirovio.dd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.data.im.payload.PayloadWrapper;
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
import com.brirovio.dd.ui.live.fragment.livefinish.UserLiveFinishFragment;
import com.brirovio.dd.ui.widget.pub.PubView;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.ServerCalls;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Watching a live room as a viewer, entered from the home list, against the server and IM stand-ins. */
@RunWith(AppTestRunner.class)
public class LiveRoomTest {
    private static final long BOB = 10002;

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
    public void enteringPlaysThePullUrlSubscribesTheRoomAndBeats() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{\"title\":\"Hana live\"}");
        int watches = count("/live/watch");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);

        assertEquals("rtmp://127.0.0.1/live/live_" + host, RoomPlayer.getInstance(room).getUrl());
        idleUntil(() -> server.calls().contains("/live/notify-enter"), 10_000);
        assertTrue(room.findViewById(R.id.livePlayLlvLoading).getVisibility() != View.VISIBLE);
        // the watch-time heartbeat goes out once an interval (the server's, 60 s) has passed
        assertEquals(watches, count("/live/watch"));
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

        int chats = count("/live/chat");
        click(send);
        TestSupport.idleFor(200);
        assertEquals(chats, count("/live/chat"));

        text.setText("Hello room");
        click(send);
        idleUntil(() -> feed(room).contains("Hello room"), 10_000);
        ServerCalls.call("/live/chat", BOB, "{\"liveId\":" + host + ",\"text\":\"Hi from Bob\"}");
        idleUntil(() -> feed(room).contains("Hi from Bob"), 10_000);

        // muted by the host: the server refuses the line and says why
        long viewer = UserManager.getInstance().getUser().getUid();
        ServerCalls.call("/live/forbid", host, "{\"liveId\":" + host + ",\"uid\":" + viewer + "}");
        text.setText("Still here");
        click(send);
        idleUntil(() -> "You are muted in this live".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertFalse(feed(room).contains("Still here"));
    }

    @Test
    public void theHostEndingTheLiveShowsTheFinishScreen() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        LiveRoomSupport.stopHost(host);
        idleUntil(() -> finishScreen(room) != null && finishScreen(room).getView() != null, 10_000);
        assertFalse(RoomPlayer.getInstance(room).isPlaying());
    }

    @Test
    public void aKickedViewerLeavesTheRoom() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        long viewer = UserManager.getInstance().getUser().getUid();
        ServerCalls.call("/live/kick", host, "{\"liveId\":" + host + ",\"uid\":" + viewer + "}");
        idleUntil(room::isFinishing, 10_000);
    }

    @Test
    public void theCloseButtonLeaves() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        click(room.findViewById(R.id.live_play_iv_leave));
        assertTrue(room.isFinishing());
        idleUntil(() -> server.calls().contains("/live/leave") && !LiveRoomSupport.subscribed(host), 10_000);
    }

    @Test
    public void aPassphraseRoomRefusesAWrongPassphraseAndPlaysOnTheRightOne() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{\"privateLive\":true,\"pwd\":\"123456\"}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enter(main, host);
        idleUntil(() -> overlay(room, PwdRequireDialog.class) != null, 10_000);
        View page = overlay(room, PwdRequireDialog.class).getView();
        EditText pwd = page.findViewById(R.id.mPwdEdt);
        View ok = page.findViewById(R.id.mOKTv);
        assertFalse(RoomPlayer.getInstance(room).isPlaying());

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
        assertEquals(null, overlay(room, PwdRequireDialog.class));
    }

    @Test
    public void aTicketBeyondTheBalanceLeadsToTheWallet() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{\"privateLive\":true,\"price\":999999}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enter(main, host);
        idleUntil(() -> overlay(room, TicketRequireDialog.class) != null, 10_000);
        Fragment ticket = overlay(room, TicketRequireDialog.class);
        assertEquals("999999", ((TextView) ticket.getView().findViewById(R.id.mDiamondTv)).getText().toString());

        click(ticket.getView().findViewById(R.id.mPurchase));
        idleUntil(() -> ticket.getChildFragmentManager().findFragmentByTag("diamondInsufficientDialog") != null, 10_000);
        DialogFragment diamonds = (DialogFragment) ticket.getChildFragmentManager().findFragmentByTag("diamondInsufficientDialog");
        click(diamonds.getDialog().findViewById(R.id.rechargeTv));
        assertEquals(WalletActivity.class.getName(), TestSupport.startedBy(room).getComponent().getClassName());
        assertFalse(LiveRoomSupport.subscribed(host));
    }

    @Test
    public void aTicketWithinTheBalanceIsPaidAndPlays() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{\"privateLive\":true,\"price\":50}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enter(main, host);
        idleUntil(() -> overlay(room, TicketRequireDialog.class) != null, 10_000);
        click(overlay(room, TicketRequireDialog.class).getView().findViewById(R.id.mPurchase));
        idleUntil(() -> LiveRoomSupport.subscribed(host), 10_000);
        assertEquals("rtmp://127.0.0.1/live/live_" + host, RoomPlayer.getInstance(room).getUrl());
        assertEquals(null, overlay(room, TicketRequireDialog.class));
    }

    @Test
    public void headerFollowAudienceAndHourRank() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        Fragment live = LiveRoomSupport.fragment(room);
        idleUntil(() -> room.getAnchor().getRelation() != null, 5_000);

        click(room.findViewById(R.id.iv_follow));
        idleUntil(() -> room.getAnchor().getRelation().follow(), 10_000);
        assertEquals(View.GONE, room.findViewById(R.id.iv_follow).getVisibility());

        click(room.findViewById(R.id.audience_tv));
        assertTrue(live.getChildFragmentManager().findFragmentByTag("audienceDialog") instanceof AudienceDialog);
        click(room.findViewById(R.id.hour_rank_tv));
        assertTrue(live.getChildFragmentManager().findFragmentByTag("hourRankDialog") instanceof HourRankDialog);
    }

    @Test
    public void theAnchorsProfileCardMentionsAndReports() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        Fragment live = LiveRoomSupport.fragment(room);
        click(room.findViewById(R.id.user_ll));
        DialogFragment card = (DialogFragment) live.getChildFragmentManager().findFragmentByTag("ProfileDialog");
        TextView name = card.getDialog().findViewById(R.id.username_tv);
        idleUntil(() -> "Hana".equals(name.getText().toString()), 10_000);

        click(card.getDialog().findViewById(R.id.report_iv));
        assertTrue(card.getChildFragmentManager().findFragmentByTag("reportDialog") != null);

        click(card.getDialog().findViewById(R.id.share_iv));
        idleUntil(() -> live.getChildFragmentManager().findFragmentByTag("liveChatDialog") != null, 5_000);
        LiveInputDialog input = (LiveInputDialog) live.getChildFragmentManager().findFragmentByTag("liveChatDialog");
        assertTrue(((EditText) input.getDialog().findViewById(R.id.input_edt)).getText().toString().contains("Hana"));
    }

    @Test
    public void swipingUpOpensTheNextRoomOfTheListAndDownComesBack() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        View slide = room.findViewById(R.id.live_play_lsv);
        idleUntil(() -> slide.getHeight() > 0, 5_000);

        swipe(slide, -0.5f);
        idleUntil(() -> room.getAnchor().getUserBase().getUid() != host, 5_000);
        long next = room.getAnchor().getUserBase().getUid();
        idleUntil(() -> LiveRoomSupport.subscribed(next) && !LiveRoomSupport.subscribed(host), 10_000);
        assertEquals(room.getAnchor().getLive().getPullUrls().get(0), RoomPlayer.getInstance(room).getUrl());

        swipe(slide, 0.5f);
        idleUntil(() -> room.getAnchor().getUserBase().getUid() == host, 5_000);
        idleUntil(() -> LiveRoomSupport.subscribed(host), 10_000);
    }

    /** A vertical drag over the room by a share of its height (negative: up), and the frames after it. */
    private static void swipe(View view, float share) {
        float x = view.getWidth() / 2f;
        float from = view.getHeight() / 2f;
        float to = from + view.getHeight() * share;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, x, to, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Fragment overlay(LivePlayActivity room, Class<? extends Fragment> type) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private static Fragment finishScreen(LivePlayActivity room) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserLiveFinishFragment) {
                return f;
            }
        }
        return null;
    }

    private int count(String path) {
        int n = 0;
        for (String call : server.calls()) {
            n += call.equals(path) ? 1 : 0;
        }
        return n;
    }

    /** The texts of the room's public chat. */
    static List<String> feed(LivePlayActivity room) {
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
