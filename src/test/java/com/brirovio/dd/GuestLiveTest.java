/*
 * Drives co-hosting and 1v1 calls through the app's screens under Robolectric, while the test
 * server (ServerCalls, RepoWorld) acts for the other account. Each test either enters another
 * host's room as the signed-in viewer (askToCoHost, answerCall) or goes live as the app's own
 * account (GoLiveTest). It then performs the other side's requests through ServerCalls and opens
 * that side's RTC engine with inChannel, so the test can watch remote uids arrive and leave. The
 * fields hostRtc and fan hold what a test opens, so that tearDown can leave the channel and
 * disconnect even after a failed assertion. Waits go through idleUntil, which polls a condition
 * until its timeout.
 */
package com.brirovio.dd;

import static com.brirovio.dd.HomeTest.click;
import static com.brirovio.dd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.player.RoomPlayer;
import com.brirovio.dd.rtc.RtcCallback;
import com.brirovio.dd.rtc.RtcManager;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.widget.live.GuestView;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.RepoWorld;
import com.brirovio.stub.server.ServerCalls;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.pusher.StreamPusher;
import com.brirovio.dd.rtc.RtcClient;
import com.brirovio.dd.ui.live.activity.LivePushActivity;
import com.brirovio.dd.ui.live.fragment.LiveFragment;
import com.brirovio.dd.ui.widget.live.GuestLiveView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONObject;

/** Co-hosting as the viewer: asking, the host (another account) linking, the RTC channel, hanging up; 1v1 calls made and answered. */
@RunWith(AppTestRunner.class)
@Config(shadows = SurfaceViewShadow.class)
public class GuestLiveTest {
    /**
     * In the 1v1 tests this same account is the viewer who is called and charged, which is why its
     * wallet is read through RepoWorld.
     */
    private static final long APP_HOST = 10001; // the app's own account
    /**
     * A second account that acts only through ServerCalls, plus its own MQTT inbox in the fan
     * test; its follow of APP_HOST is undone in tearDown.
     */
    private static final long VIEWER = 10002;
    /**
     * The other side's RTC engine from inChannel; it is the host's in some tests and VIEWER's in
     * others, and it stays null until a test joins.
     */
    private RtcManager hostRtc;
    /**
     * Opened only by the fan-call test; tearDown disconnects it before closing it.
     */
    private MqttClient fan;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // EventBus.getDefault() is a process-wide singleton, so sticky events posted by an earlier
        // test would otherwise still be there for this one.
        EventBus.getDefault().removeAllStickyEvents();
        // Camera, microphone and media permissions are granted up front so that co-hosting and
        // going live never wait on a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() throws Exception {
        // The app's own broadcast is stopped first; then the other side's RTC channel and MQTT
        // client are released, because each test can leave either one open.
        GoLiveTest.stopLive();
        if (hostRtc != null) {
            hostRtc.leaveChannel();
        }
        if (fan != null) {
            fan.disconnect();
            fan.close();
        }
        // The follow made by /relation/follow lives in the shared repo world and would otherwise
        // put VIEWER into later tests' fan lists.
        RepoWorld.of(ApiServer.current()).followsOf(VIEWER).remove(APP_HOST);
        TestSupport.reset();
        LiveRoomSupport.stopAll();
    }

    @Test
    public void theLinkedViewerJoinsTheHostsChannelAndHangsUpAfterConfirming() throws Exception {
        // The returned uid also serves as the live id in every request and as the base of the RTC
        // channel; "{}" asks for no room options, unlike the secret1v1 rooms further down.
        long host = LiveRoomSupport.startHost("Hana", "{}");
        LivePlayActivity room = askToCoHost(host);
        long viewer = UserManager.getInstance().getUser().getUid();
        // The host side joins before the link so that its remote-uid set can show the viewer
        // arriving. RTC uids are ints, which is why each long uid below is cast.
        hostRtc = hostInChannel(room, host);

        // The host accepts the waiting request as the other account, through the server.
        ServerCalls.call("/guest/link", host, "{\"liveId\":" + host + ",\"guestUid\":" + viewer + "}");
        idleUntil(() -> hostRtc.getRemoteUids().contains((int) viewer), 10_000);
        // Once the viewer is linked, the room is seen over RTC, so the CDN player is expected to
        // have stopped.
        assertFalse(RoomPlayer.getInstance(room).isPlaying());
        View page = LiveRoomSupport.fragment(room).getView();
        // find walks the room fragment's view tree because the GuestView is added at run time.
        idleUntil(() -> find(page, GuestView.class) != null && find(page, GuestView.class).getVisibility() == View.VISIBLE, 5_000);

        // the guest's own sheet now offers the hang-up, which asks first
        click(room.findViewById(R.id.live_start2_entry));
        // sheet() idles first, so the sheet opened by the click above is already attached when it
        // is looked up.
        DialogFragment sheet = sheet(room);
        idleUntil(() -> sheet.getDialog().findViewById(R.id.rl_connected).getVisibility() == View.VISIBLE, 10_000);
        click(sheet.getDialog().findViewById(R.id.tv_hang_up));
        // The confirmation is a child of the sheet, so it is looked up in the sheet's child
        // manager, not in the activity's.
        DialogFragment confirm = (DialogFragment) sheet.getChildFragmentManager().findFragmentByTag("hangupConfirmDialog");
        click(confirm.getDialog().findViewById(R.id.tv_ok));
        // The hang-up only counts once the viewer has left the channel and the CDN player is
        // running again.
        idleUntil(() -> hostRtc.getRemoteUids().isEmpty() && RoomPlayer.getInstance(room).isPlaying(), 10_000);
        // Both server lists must be empty, so the hang-up also cleared the link on the server.
        assertEquals("{\"connectedUsers\":[],\"waitingUsers\":[]}",
                ServerCalls.call("/guest/list", host, "{\"liveId\":" + host + "}"));
    }

    @Test
    public void anAudioGuestTurnsItsVideoOnAndItsCameraStarts() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        // llc_audio makes this an audio-only request, so the camera is off until the toggle is
        // tapped.
        LivePlayActivity room = askToCoHost(host, R.id.llc_audio);
        long viewer = UserManager.getInstance().getUser().getUid();
        hostRtc = hostInChannel(room, host);
        ServerCalls.call("/guest/link", host, "{\"liveId\":" + host + ",\"guestUid\":" + viewer + "}");
        idleUntil(() -> hostRtc.getRemoteUids().contains((int) viewer), 10_000);

        click(LiveRoomSupport.fragment(room).requireView().findViewById(R.id.iv_1v1_model_change));
        // rtcEngine is a private field of the activity, read by reflection to see whether its
        // video source is capturing.
        RtcManager engine = ReflectionHelpers.getField(room, "rtcEngine");
        idleUntil(() -> engine.getVideoSource() != null && engine.getVideoSource().isCapturing(), 10_000);
    }

    @Test
    public void aKickedGuestLeavesTheChannelAndAWaitingViewerCanCancel() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        LivePlayActivity room = askToCoHost(host);
        long viewer = UserManager.getInstance().getUser().getUid();

        // cancelling while waiting: the same button withdraws the request
        DialogFragment sheet = sheet(room);
        // While the viewer is waiting, tv_action withdraws the request; it counts as done once the
        // server drops the viewer and the button is enabled again.
        click(sheet.getDialog().findViewById(R.id.tv_action));
        idleUntil(() -> !waiting(host, viewer) && sheet.getDialog().findViewById(R.id.tv_action).isEnabled(), 10_000);
        // The same button then asks a second time, so the rest of the test starts from a waiting
        // viewer.
        click(sheet.getDialog().findViewById(R.id.tv_action));
        idleUntil(() -> waiting(host, viewer), 10_000);

        hostRtc = hostInChannel(room, host);
        ServerCalls.call("/guest/link", host, "{\"liveId\":" + host + ",\"guestUid\":" + viewer + "}");
        idleUntil(() -> hostRtc.getRemoteUids().contains((int) viewer), 10_000);
        // The host hangs up from its own side, and the viewer's app has to leave the channel and
        // go back to the CDN player by itself.
        ServerCalls.call("/guest/hangup", host, "{\"liveId\":" + host + ",\"guestUid\":" + viewer + "}");
        idleUntil(() -> hostRtc.getRemoteUids().isEmpty() && RoomPlayer.getInstance(room).isPlaying(), 10_000);
    }

    @Test
    public void theAppHostLinksAWaitingViewerSeesItsVideoAndHangsItUp() throws Exception {
        LivePushActivity push = GoLiveTest.openPushScreen();
        LiveFragment room = GoLiveTest.goLive(push);
        // VIEWER enters and asks to co-host by video entirely through the server, as its own app
        // would.
        ServerCalls.call("/live/enter", VIEWER, "{\"liveId\":" + APP_HOST + "}");
        ServerCalls.call("/guest/join", VIEWER, "{\"liveId\":" + APP_HOST + ",\"video\":true}");
        click(room.requireView().findViewById(R.id.live_start2_entry));
        DialogFragment sheet = (DialogFragment) room.getChildFragmentManager().findFragmentByTag("guestLiveDialog");
        RecyclerView waiting = sheet.requireDialog().findViewById(R.id.rv_waiting);
        // The waiting list fills asynchronously; exactly one row is expected, namely VIEWER's.
        idleUntil(() -> waiting.getAdapter().getItemCount() == 1, 10_000);
        // The list is laid out so that position 0 has a view holder to read the join button from.
        GoLiveTest.layOut(waiting);
        View join = waiting.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgGuest);
        assertEquals(View.VISIBLE, join.getVisibility());
        click(join);

        // the viewer's app hears LIVE_RTC_HELO and joins the room's channel: its video shows
        idleUntil(() -> ReflectionHelpers.getField(push, "pushStreamer") != null, 10_000);
        hostRtc = inChannel(push, APP_HOST, VIEWER);
        RtcClient engine = ReflectionHelpers.getField(push, "pushStreamer");
        idleUntil(() -> engine.getRemoteUids().contains((int) VIEWER), 10_000);
        GuestLiveView guestView = ReflectionHelpers.getField(push, "guestLiveView");
        idleUntil(() -> guestView.getVisibility() == View.VISIBLE && engine.getRemoteView((int) VIEWER) != null, 10_000);
        // While a guest is linked, the CDN pusher field is expected to be null.
        assertFalse(((StreamPusher) ReflectionHelpers.getField(push, "pusher")) != null);

        // hanging the guest up from the sheet: back to the CDN pusher
        idleUntil(() -> sheet.requireDialog().findViewById(R.id.llc_connected).getVisibility() == View.VISIBLE, 10_000);
        click(sheet.requireDialog().findViewById(R.id.tv_hang_up));
        // The hang-up is complete when VIEWER has left the channel and a CDN pusher exists again.
        idleUntil(() -> hostRtc.getRemoteUids().isEmpty() && ReflectionHelpers.getField(push, "pusher") != null, 10_000);
        assertEquals("{\"connectedUsers\":[],\"waitingUsers\":[]}",
                ServerCalls.call("/guest/list", APP_HOST, "{\"liveId\":" + APP_HOST + "}"));
    }

    @Test
    public void theWaitingBadgeFollowsRequestsAndTheAppHostKicksItsGuestFromTheGuestView() throws Exception {
        LivePushActivity push = GoLiveTest.openPushScreen();
        LiveFragment room = GoLiveTest.goLive(push);
        ServerCalls.call("/live/enter", VIEWER, "{\"liveId\":" + APP_HOST + "}");
        TextView badge = room.requireView().findViewById(R.id.guest_live_cnt_tv);
        // An audio-only request is enough to raise the badge to "1"; cancelling it hides the badge
        // as INVISIBLE rather than GONE.
        ServerCalls.call("/guest/join", VIEWER, "{\"liveId\":" + APP_HOST + ",\"video\":false}");
        idleUntil(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()), 10_000);
        ServerCalls.call("/guest/cancel", VIEWER, "{\"liveId\":" + APP_HOST + "}");
        idleUntil(() -> badge.getVisibility() == View.INVISIBLE, 10_000);

        ServerCalls.call("/guest/join", VIEWER, "{\"liveId\":" + APP_HOST + ",\"video\":true}");
        // This time the app host's link is made through the server instead of through the sheet,
        // and the app has to react to it.
        ServerCalls.call("/guest/link", APP_HOST, "{\"liveId\":" + APP_HOST + ",\"guestUid\":" + VIEWER + "}");
        idleUntil(() -> ReflectionHelpers.getField(push, "pushStreamer") != null, 10_000);
        // Here hostRtc is VIEWER's side, so it waits to see APP_HOST as a remote uid while the
        // room shows a GuestView.
        hostRtc = inChannel(push, APP_HOST, VIEWER);
        idleUntil(() -> hostRtc.getRemoteUids().contains((int) APP_HOST)
                && find(room.requireView(), GuestView.class) != null, 10_000);
        click(find(room.requireView(), GuestView.class).findViewById(R.id.guest_close_iv));
        // The kick from the GuestView asks first, and that confirmation is a child of the room
        // fragment.
        DialogFragment confirm = (DialogFragment) room.getChildFragmentManager().findFragmentByTag("hangupConfirmDialog");
        click(confirm.requireDialog().findViewById(R.id.tv_ok));
        idleUntil(() -> hostRtc.getRemoteUids().isEmpty() && ReflectionHelpers.getField(push, "pusher") != null, 10_000);
        assertEquals("{\"connectedUsers\":[],\"waitingUsers\":[]}",
                ServerCalls.call("/guest/list", APP_HOST, "{\"liveId\":" + APP_HOST + "}"));
    }

    @Test
    public void aViewerCalledToA1v1RoomJoinsTheHostsChannelPaysItsPriceAndCannotSwipeAway() throws Exception {
        // secret1v1 with price 7 makes the room charge the viewer 7 diamonds per minute.
        long host = LiveRoomSupport.startHost("Hana", "{\"secret1v1\":true,\"price\":7}");
        // wallet returns the live array from the repo world, so wallet[0] reflects charges made
        // later. For example, a balance of 100 should read 93 after joining and 86 after the next
        // minute.
        long[] wallet = RepoWorld.of(ApiServer.current()).wallet(APP_HOST);
        long diamonds = wallet[0];
        LivePlayActivity room = answerCall(host);
        hostRtc = hostInChannel(room, host);
        // Both the join and the first minute's charge must have happened.
        idleUntil(() -> hostRtc.getRemoteUids().contains((int) APP_HOST) && wallet[0] == diamonds - 7, 10_000);
        idleUntil(() -> room.findViewById(R.id.iv_1v1_model_change).getVisibility() == View.VISIBLE, 5_000);
        View slide = room.findViewById(R.id.live_play_lsv);
        idleUntil(() -> slide.getHeight() > 0, 5_000);
        // Swipes of half the view's height upward and downward must each leave the same anchor in
        // place, because a 1v1 room cannot be swiped away.
        for (float share : new float[] {-0.5f, 0.5f}) {
            LiveRoomTest.swipe(slide, share);
            assertEquals(host, room.getAnchor().getUserBase().getUid());
        }
        // the watch heartbeat (the server's interval, 60 s) pays the next minute
        TestSupport.advance(60_000);
        idleUntil(() -> wallet[0] == diamonds - 14, 10_000);
    }

    @Test
    public void a1v1CallBeyondTheViewersDiamondsIsRefused() throws Exception {
        long[] wallet = RepoWorld.of(ApiServer.current()).wallet(APP_HOST);
        long diamonds = wallet[0];
        // The price is one diamond more than the balance, so the call can never be afforded.
        long host = LiveRoomSupport.startHost("Hana", "{\"secret1v1\":true,\"price\":" + (diamonds + 1) + "}");
        answerCall(host);
        idleUntil(() -> "Not enough diamonds".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // The refused call must charge nothing and leave no entry in the waiting or connected
        // list.
        assertEquals(diamonds, wallet[0]);
        assertEquals("{\"connectedUsers\":[],\"waitingUsers\":[]}",
                ServerCalls.call("/guest/list", host, "{\"liveId\":" + host + "}"));
    }

    @Test
    public void theAppHostCallsAFanFromItsFansInA1v1Room() throws Exception {
        // VIEWER follows APP_HOST, which makes it the only fan expected in the invite sheet.
        ServerCalls.call("/relation/follow", VIEWER, "{\"uids\":\"" + APP_HOST + "\"}");
        // A copy-on-write list is used because the inbox client adds messages while the test
        // thread streams over them.
        List<String> fanInbox = new CopyOnWriteArrayList<>();
        fan = ChatTest.connectInbox(VIEWER, fanInbox);
        // The video choice is picked on the push controller, and the invite entry appears only
        // after going live.
        LivePushActivity push = GoLiveTest.openPushController(R.id.choose_live_video_ll).get();
        LiveFragment room = GoLiveTest.goLive(push);
        View invite = room.requireView().findViewById(R.id.iv_1v1_invite);
        idleUntil(() -> invite.getVisibility() == View.VISIBLE, 10_000);
        click(invite);
        DialogFragment sheet = (DialogFragment) room.getChildFragmentManager().findFragmentByTag("live1v1UserDialog");
        RecyclerView fans = sheet.requireDialog().findViewById(R.id.user_list_rv);
        // Exactly one fan is expected: the follow made above.
        idleUntil(() -> ((BaseQuickAdapter<?, ?>) fans.getAdapter()).getData().size() == 1, 10_000);
        GoLiveTest.layOut(fans);
        View row = fans.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bob", ((TextView) row.findViewById(R.id.txvNick)).getText().toString());
        click(row.findViewById(R.id.layoutUserInfo));
        // Tapping the user info opens a profile dialog nested under the invite sheet.
        assertTrue(sheet.getChildFragmentManager().findFragmentByTag("profileDialog") != null);

        // the call button: the fan's phone (its own IM client) hears the call that answerCall's call sheet shows
        click(row.findViewById(R.id.imgChat1v1));
        idleUntil(() -> fanInbox.stream().anyMatch(m -> m.contains("LIVE_1V1_INVITE")), 10_000);
        // The first LIVE_1V1_INVITE message is parsed, and its payload must name the caller and an
        // end time that is still in the future.
        JSONObject call = new JSONObject(fanInbox.stream().filter(m -> m.contains("LIVE_1V1_INVITE")).findFirst().get())
                .getJSONObject("payload");
        assertEquals(APP_HOST, call.getLong("uid"));
        assertEquals("Alice", call.getString("name"));
        assertTrue(call.getLong("endTime") > System.currentTimeMillis());
    }

    /** The host (another account) calls the signed-in viewer (LIVE_1V1_INVITE in its inbox); the call sheet's row opens the room. */
    private static LivePlayActivity answerCall(long host) throws Exception {
        MainActivity main = TestSupport.startMain().get();
        // The host sends the invite to APP_HOST, the account the app is signed in as.
        ServerCalls.call("/guest/invite-1v1", host, "{\"uid\":" + APP_HOST + "}");
        // A one-element array lets the lambda hand back the fragment it found, because a lambda
        // may only capture effectively final locals.
        DialogFragment[] calling = new DialogFragment[1];
        // Both the fragment and its dialog have to exist before the list inside the dialog can be
        // read.
        idleUntil(() -> (calling[0] = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("Live1v1CallingDialog")) != null && calling[0].getDialog() != null, 10_000);
        RecyclerView calls = calling[0].getDialog().findViewById(R.id.calling_rv);
        GoLiveTest.layOut(calls);
        View row = calls.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) row.findViewById(R.id.txvTime)).getText().toString().startsWith("Hana called you"));
        click(row.findViewById(R.id.layoutCallingItem));
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is found and then started by hand.
        Intent[] play = new Intent[1];
        idleUntil(() -> (play[0] = TestSupport.startedBy(main, LivePlayActivity.class)) != null, 10_000);
        return TestSupport.<LivePlayActivity>start(play[0]).get();
    }

    /** Enters the host's room and asks to co-host by video from the guest sheet; the request waits. */
    private static LivePlayActivity askToCoHost(long host) throws Exception {
        return askToCoHost(host, R.id.llc_video);
    }

    /** The viewer's request to co-host, by video or audio (the sheet's llc_video or llc_audio). */
    private static LivePlayActivity askToCoHost(long host, int media) throws Exception {
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        long viewer = UserManager.getInstance().getUser().getUid();
        click(room.findViewById(R.id.live_start2_entry));
        DialogFragment sheet = sheet(room);
        // The media choice is only tapped once the sheet's loading spinner has gone.
        idleUntil(() -> sheet.getDialog().findViewById(R.id.pbr_loading).getVisibility() != View.VISIBLE, 10_000);
        click(sheet.getDialog().findViewById(media));
        click(sheet.getDialog().findViewById(R.id.tv_action));
        // The request counts as waiting once the server lists the viewer and tv_action is enabled
        // again.
        idleUntil(() -> waiting(host, viewer) && sheet.getDialog().findViewById(R.id.tv_action).isEnabled(), 10_000);
        return room;
    }

    private static DialogFragment sheet(LivePlayActivity room) throws InterruptedException {
        // Idling first lets the sheet opened by a preceding click be added before it is looked up.
        TestSupport.idleFor(0);
        return (DialogFragment) LiveRoomSupport.fragment(room).getChildFragmentManager().findFragmentByTag("guestLiveDialog");
    }

    /**
     * Cuts the /guest/list JSON at "waitingUsers" and searches only the rest, so a uid that
     * appears in connectedUsers (which comes first) is ignored. For
     * {"connectedUsers":[],"waitingUsers":[{"uid":10002}]} and viewer 10002 it returns true. If
     * the key is absent, indexOf gives -1 and substring throws.
     */
    private static boolean waiting(long host, long viewer) {
        String list = ServerCalls.call("/guest/list", host, "{\"liveId\":" + host + "}");
        return list.substring(list.indexOf("waitingUsers")).contains("\"uid\":" + viewer);
    }

    /** The host's side of the RTC channel (its room's channel is its uid), as its app joins it. */
    private static RtcManager hostInChannel(LivePlayActivity room, long host) {
        // The host joins as itself, so the uid is the host's own uid.
        return inChannel(room, host, host);
    }

    /** Another account's app in the room's RTC channel (the room's channel is the host's uid). */
    private static RtcManager inChannel(android.content.Context context, long host, long uid) {
        // The callbacks do nothing, because the tests poll getRemoteUids instead.
        RtcManager rtc = new RtcManager(context, "stub-app", new RtcCallback() {
            public void onJoinChannelSuccess(String channel, int uid) { }
            public void onUserJoined(int uid) { }
            public void onFirstFrameRendered() { }
            public void onRtcError(int error, int extra) { }
            public void onConnectionStateChanged(int code) { }
        });
        rtc.enableVideo();
        // With host 10001 and uid 10002, the first argument is "rtc-10001-10002", the channel is
        // "10001" and the int uid is 10002.
        rtc.joinChannel("rtc-" + host + "-" + uid, String.valueOf(host), (int) uid, String.valueOf(uid));
        return rtc;
    }

    /**
     * Searches depth-first, with the root checked before its children, and returns the first view
     * of the type; it returns null when no view in the tree matches.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
