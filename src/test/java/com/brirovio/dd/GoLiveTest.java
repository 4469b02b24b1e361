/*
 * Drives the host's go-live flow end to end under Robolectric: each test opens the push screen
 * from the main screen through openPushController, then steers the settings page, the room and the
 * finish page by taps, by reflection on private fields and by calls to the test server made as the
 * host or as a viewer. Shared helpers do the repeated steps: goLive picks a cover and a tag,
 * starts, and idles past the countdown, while click and layOut make taps and list rows take effect
 * without a real window. Server state outlives a test, so tearDown resets support state, restores
 * ServerFaults and ends any live the host left running.
 */
package com.brirovio.dd;

import static com.brirovio.dd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import java.io.File;
import java.io.FileOutputStream;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import com.brirovio.stub.server.ApiServer;

import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.live.activity.LivePushActivity;
import com.brirovio.dd.ui.live.fragment.LiveFragment;
import com.brirovio.dd.ui.live.fragment.LiveSettingFragment;
import com.brirovio.stub.server.ServerCalls;
import com.brirovio.stub.server.ServerFaults;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.brirovio.dd.data.im.payload.PayloadType;
import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.pusher.StreamPusher;
import com.brirovio.dd.ui.widget.pub.PubView;
import com.brirovio.im.client.ImClient;
import com.brirovio.im.model.TopicInfo;
import com.brirovio.dd.data.model.manager.CameraStateLiveData;
import com.brirovio.dd.data.model.LiveState;
import com.brirovio.dd.data.model.manager.LiveStateLiveData;
import com.brirovio.dd.ui.live.dialog.LiveMoreDialog;
import com.brirovio.dd.ui.live.fragment.livefinish.HostLiveFinishFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import android.app.NotificationManager;
import android.widget.SeekBar;
import com.en.download.event.DownloadEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import java.util.Map;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import java.lang.reflect.Method;
import com.brirovio.stub.server.ImPublisher;
import com.brirovio.dd.beauty.BeautyRenderer;
import com.brirovio.dd.data.model.LiveRoomType;
import com.brirovio.dd.ui.live.dialog.ChangeLiveRoomTypeDialog;
import com.brirovio.dd.ui.live.dialog.LiveRoomTypeDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Going live from the main screen's go-live button: the settings page, the host's room, the end. */
@RunWith(AppTestRunner.class)
public class GoLiveTest {
    /**
     * The host's user id, which is also the live id: the viewer's calls pass it as liveId, and the
     * expected push address ends in live_ followed by it.
     */
    private static final long HOST = 10001;
    /**
     * The second account, used only through server calls to enter, chat, send gifts and join with
     * a password.
     */
    private static final long VIEWER = 10002;

    @Before
    public void setUp() throws Exception {
        // Runs before every test so each one starts from the app host that the helpers below
        // expect.
        AppHost.start();
    }

    @After
    public void tearDown() {
        // Support state is reset first and the server's injected failures are restored before
        // stopLive, so its /live/stop call is not answered by a failure left over from a test.
        TestSupport.reset();
        ServerFaults.restore();
        stopLive();
    }

    /** The host's process ended: the server ends a live left running. */
    static void stopLive() {
        // /live/stop answers with a RuntimeException when the host has no live, which after a test
        // that never went live is the normal case, so it is swallowed.
        try {
            ServerCalls.call("/live/stop", HOST, "{}");
        } catch (RuntimeException notLive) {
            // none was left running
        }
    }

    /**
     * Walks the start checks in their order (cover first, then tag), then the countdown into
     * pushing, then viewer traffic arriving in the room over IM.
     */
    @Test
    public void settingsNeedATagThenTheLiveStartsAndTheRoomGetsEntriesChatAndGifts() throws Exception {
        // The host's last live had no cover, and the account has no avatar: nothing to offer.
        ServerCalls.call("/live/start", HOST, "{\"config\":{}}");
        // The start and stop with an empty config leave a last live without a cover, so the
        // settings page has no earlier cover to prefill and the cover check fires first.
        ServerCalls.call("/live/stop", HOST, "{}");
        LivePushActivity push = openPushScreen();
        View start = push.findViewById(R.id.mStartTv);
        // The start button stays disabled while the settings page loads, so the test waits for it
        // before tapping.
        idleUntil(start::isEnabled, 10_000);
        // No cover (this account has no avatar either): the picker, the upload to the server.
        click(start);
        // With neither cover nor tag chosen, only the cover message shows, which proves the cover
        // is checked before the tag.
        assertEquals(push.getString(R.string.live_setting_checked_cover), ShadowToast.getTextOfLatestToast());
        pickCover(push);
        click(start);
        assertEquals(push.getString(R.string.live_setting_checked_tag), ShadowToast.getTextOfLatestToast());
        chooseTag(push);
        // chooseTag picks the second tag, which the server lists as "Chat"; the label must show it
        // before the start is tried again.
        assertEquals("Chat", ((TextView) push.findViewById(R.id.mSelectTagTv)).getText().toString());
        click(start);
        idleUntil(() -> room(push) != null, 10_000);
        // The room only replaces the settings page after the start call returns, so by then the
        // loading dialog must be gone.
        assertFalse(loading(push));
        assertTrue(ImClient.getInstance().isSubscribed(TopicInfo.hostTopic(HOST)));

        // 3, 2, 1, then the pusher pushes to the prepared address.
        View countdown = push.findViewById(R.id.live_push_tv_countdown);
        StreamPusher pusher = ReflectionHelpers.getField(push, "pusher");
        // 100 ms in, the countdown is shown and nothing is pushed yet; a further 3 seconds hides
        // it and starts the pusher.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertFalse(pusher.isPushing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, countdown.getVisibility());
        assertTrue(pusher.isPushing());
        assertEquals("rtmp://127.0.0.1/live/live_" + HOST, pusher.getPushUrl());

        // A viewer comes in, writes and sends a gift: each reaches the host's room by IM.
        ServerCalls.call("/live/enter", VIEWER, "{\"liveId\":" + HOST + "}");
        ServerCalls.call("/live/chat", VIEWER, "{\"liveId\":" + HOST + ",\"text\":\"hi host\"}");
        ServerCalls.call("/gift/send", VIEWER, "{\"liveId\":" + HOST + ",\"gid\":101,\"count\":1}");
        // The gift is sent last, so waiting for its payload type covers the enter and chat
        // payloads sent before it, which are then checked together.
        idleUntil(() -> pubTypes(room(push)).contains(PayloadType.LIVE_USER_GIFT), 10_000);
        assertTrue(pubTypes(room(push)).containsAll(Arrays.asList(PayloadType.LIVE_USER_ACTION, PayloadType.LIVE_USER_CHAT)));
    }

    /**
     * Checks the six-digit rule on the room password and that a start the server refuses leaves
     * the host on the settings page.
     */
    @Test
    public void aPasswordRoomNeedsSixDigitsAndARefusedStartEndsTheLoading() throws Exception {
        LivePushActivity push = openPushScreen();
        View start = push.findViewById(R.id.mStartTv);
        idleUntil(start::isEnabled, 10_000);
        pickCover(push);
        chooseTag(push);
        click(push.findViewById(R.id.pwdTv));
        EditText pwd = push.findViewById(R.id.pwdInputEt);
        // Five digits keep the start button disabled; the sixth digit enables it.
        pwd.setText("12345");
        assertFalse(start.isEnabled());
        pwd.setText("123456");
        assertTrue(start.isEnabled());

        // The next /live/start answers with code 1 and this message, which the screen must show as
        // a toast after hiding its loading dialog.
        ServerFaults.fail("/live/start", 1, "Live is closed for you");
        click(start);
        idleUntil(() -> !loading(push), 10_000);
        assertEquals("Live is closed for you", ShadowToast.getTextOfLatestToast());
        // A refused start keeps the settings page in the container rather than opening the room.
        assertTrue(settings(push) != null);
    }

    @Test
    public void theCameraFlipsFromTheSettingsAndTheRoomAndTheRoomMirrorsIt() throws Exception {
        LivePushActivity push = openPushScreen();
        idleUntil(push.findViewById(R.id.mStartTv)::isEnabled, 10_000);
        StreamPusher pusher = ReflectionHelpers.getField(push, "pusher");
        // The pusher opens on the front camera; the flip button on the settings page switches it
        // to the back one.
        assertTrue(pusher.isFrontCamera());
        click(push.findViewById(R.id.mCameraFlipIb));
        assertFalse(pusher.isFrontCamera());

        LiveFragment room = goLive(push);
        // Menu item type 14 is expected to flip the camera back to the front and type 15 to turn
        // mirroring on, as the assertions after each show.
        chooseInRoomMenu(room, 14);
        assertTrue(pusher.isFrontCamera());
        chooseInRoomMenu(room, 15);
        assertTrue(pusher.isMirror());
        // Mirroring set from the room must also reach the shared camera state, not only the
        // pusher.
        assertTrue(CameraStateLiveData.Companion.getInstance().getValue().getCameraMirror());
    }

    @Test
    public void endingTheLiveShowsItsTotalsAndItsMvpAndTheTagIsRemembered() throws Exception {
        LivePushActivity push = openPushScreen();
        goLive(push);
        // One viewer and two of gift 102 are expected to show on the finish page as one audience
        // member and a profit of 20.
        ServerCalls.call("/live/enter", VIEWER, "{\"liveId\":" + HOST + "}");
        ServerCalls.call("/gift/send", VIEWER, "{\"liveId\":" + HOST + ",\"gid\":102,\"count\":2}");

        click(push.findViewById(R.id.live_push_iv_off));
        // The off button only asks first; the live ends when the confirm dialog's OK is tapped.
        DialogFragment confirm = (DialogFragment) push.getSupportFragmentManager().findFragmentByTag("quitConfirmDialog");
        click(confirm.requireDialog().findViewById(R.id.tv_ok));
        idleUntil(() -> push.getSupportFragmentManager().findFragmentById(R.id.live_push_container_fl)
                instanceof HostLiveFinishFragment, 10_000);
        assertEquals("1", ((TextView) push.findViewById(R.id.tv_live_finish_audience)).getText().toString());
        assertEquals("20", ((TextView) push.findViewById(R.id.tv_live_finish_profit)).getText().toString());
        // Once the live is finished the activity's pusher field is cleared.
        assertFalse(((StreamPusher) ReflectionHelpers.getField(push, "pusher")) != null);
        // looked up each time: the room's end heard over IM may show the finish page anew
        idleUntil(() -> push.findViewById(R.id.rl_live_finish_mvp_root).getVisibility() == View.VISIBLE, 10_000);
        assertEquals("20", ((TextView) push.findViewById(R.id.tv_live_finish_mvp_bean)).getText().toString());
        // The MVP shown is the viewer who sent the gifts, with the same 20, and the follow button
        // is enabled for them.
        assertTrue(push.findViewById(R.id.tv_live_finish_follow).isEnabled());

        click(push.findViewById(R.id.tv_live_finish_back));
        assertTrue(push.isFinishing());
        // A new push screen started from the same intent already shows "Chat", which proves the
        // last tag is remembered across screens.
        LivePushActivity again = TestSupport.<LivePushActivity>start(push.getIntent()).get();
        assertEquals("Chat", ((TextView) again.findViewById(R.id.mSelectTagTv)).getText().toString());
    }

    @Test
    public void aFailedReconnectAsksTheHostToRetryOrStop() throws Exception {
        LivePushActivity push = openPushScreen();
        goLive(push);
        StreamPusher pusher = ReflectionHelpers.getField(push, "pusher");
        // With the network gone, idling lets the pusher's loss post the reconnect dialog.
        pusher.setNetworkAvailable(false);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment retry = (DialogFragment) push.getSupportFragmentManager().findFragmentByTag("reconnectConfirmDialog");
        // The network is restored before OK, so the single retry succeeds: one reconnect, state
        // RECONNECT_SUCCEED and pushing again.
        pusher.setNetworkAvailable(true);
        click(retry.requireDialog().findViewById(R.id.tv_ok));
        assertEquals(1, pusher.getReconnectCount());
        assertEquals(LiveState.RECONNECT_SUCCEED, LiveStateLiveData.getInstance().getValue());
        assertTrue(pusher.isPushing());

        // The second loss is answered with cancel, which must end the live and bring the finish
        // page instead of retrying.
        pusher.setNetworkAvailable(false);
        shadowOf(Looper.getMainLooper()).idle();
        retry = (DialogFragment) push.getSupportFragmentManager().findFragmentByTag("reconnectConfirmDialog");
        click(retry.requireDialog().findViewById(R.id.tv_cancel));
        idleUntil(() -> push.getSupportFragmentManager().findFragmentById(R.id.live_push_container_fl)
                instanceof HostLiveFinishFragment, 10_000);
    }

    /**
     * Checks that the beauty panels change the renderer, that the larger grid hides the settings
     * page and resets only after confirmation, and that the page returns when the panel closes.
     */
    @Test
    public void theBeautyGridResetsAfterConfirmationAndTheRendererFollowsThePanels() throws Exception {
        LivePushActivity push = openPushScreen();
        idleUntil(push.findViewById(R.id.mStartTv)::isEnabled, 10_000);
        BeautyRenderer renderer = ReflectionHelpers.getField(push, "beautyRenderer");
        click(push.findViewById(R.id.mBeautyIb));
        Dialog panel = ((DialogFragment) settings(push).getChildFragmentManager().findFragmentByTag("beautySettingDialog")).requireDialog();
        RecyclerView beauties = panel.findViewById(R.id.beauty_rv);
        layOut(beauties);
        SeekBar blur = beauties.getChildAt(0).findViewById(R.id.seekbarBeauty);
        // setProgressInternal is called with fromUser true so the seek bar reports a user change;
        // a progress of 90 is expected to give a blur_level of 0.9.
        ReflectionHelpers.callInstanceMethod(blur, "setProgressInternal", ClassParameter.from(int.class, 90),
                ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
        assertEquals(0.9f, renderer.getBeautyOption().get("blur_level"), 0.001f);
        // The second tab shows the filters; the row at position 2 is expected to set the filter
        // whose key is "bailiang1".
        click(panel.findViewById(R.id.beauty_setting_action_two));
        RecyclerView filters = panel.findViewById(R.id.filter_rv);
        layOut(filters);
        click(filters.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("bailiang1", renderer.getFilter().getKey());

        // The grid, the settings page hidden behind it; a reset asks first.
        click(panel.findViewById(R.id.beauty_setting_action_one));
        View page = ReflectionHelpers.getField(settings(push), "mRootCl");
        // While the grid is open the settings page's root view is GONE.
        assertEquals(View.GONE, page.getVisibility());
        DialogFragment grid = (DialogFragment) settings(push).getChildFragmentManager().findFragmentByTag("moreBeautySettingDialog");
        click(grid.requireDialog().findViewById(R.id.reset_tv));
        DialogFragment confirm = (DialogFragment) grid.getChildFragmentManager().findFragmentByTag("resetConfirmDialog");
        click(confirm.requireDialog().findViewById(R.id.tv_ok));
        // After the confirmed reset blur_level is back to 0.7 and the filter's o0O() reads 0.
        assertEquals(0.7f, renderer.getBeautyOption().get("blur_level"), 0.001f);
        assertEquals(0f, renderer.getFilter().o0O(), 0.001f);

        // Back to the panel; when it closes, the settings page shows again.
        click(grid.requireDialog().findViewById(R.id.show_beauty_setting_tv));
        ((DialogFragment) settings(push).getChildFragmentManager().findFragmentByTag("beautySettingDialog")).dismiss();
        // Dismissing the panel posts its close, so the page shows again only after the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    /**
     * Checks that a face effect gift is downloaded and worn, taken off after its time, and worn
     * again later from the kept bundle.
     */
    @Test
    public void aFaceEffectGiftIsDownloadedWornForItsTimeAndWornAtOnceWhenSentAgain() throws Exception {
        LivePushActivity push = openPushScreen();
        goLive(push);
        BeautyRenderer renderer = ReflectionHelpers.getField(push, "beautyRenderer");
        ServerCalls.call("/live/enter", VIEWER, "{\"liveId\":" + HOST + "}");
        ServerCalls.call("/gift/send", VIEWER, "{\"liveId\":" + HOST + ",\"gid\":304,\"count\":1}");
        // The effect is worn once the renderer's effect reports "bunny" from o0(), and o0O() must
        // then name an existing file.
        idleUntil(() -> renderer.getEffect() != null && "bunny".equals(renderer.getEffect().o0()), 10_000);
        assertTrue(new File(renderer.getEffect().o0O()).isFile());
        assertTrue(push.isEffectEnabled());
        // its 20 seconds over, the face is bare again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("", renderer.getEffect().o0());

        // the bundle is kept: the same effect again is worn with no download
        int[] downloads = {0};
        Object counter = new Object() {
            @Subscribe
            public void on(DownloadEvent event) {
                downloads[0]++;
            }
        };
        // The counter is registered only around the second gift, so any DownloadEvent seen would
        // come from a second download of the same effect.
        EventBus.getDefault().register(counter);
        ServerCalls.call("/gift/send", VIEWER, "{\"liveId\":" + HOST + ",\"gid\":304,\"count\":1}");
        idleUntil(() -> "bunny".equals(renderer.getEffect().o0()), 10_000);
        EventBus.getDefault().unregister(counter);
        assertEquals(0, downloads[0]);
    }

    /**
     * Walks the room type dialogs from public to password and checks that the server then admits a
     * viewer with that password.
     */
    @Test
    public void theHostTurnsThePublicRoomIntoAPasswordRoom() throws Exception {
        LivePushActivity push = openPushScreen();
        LiveFragment room = goLive(push);
        click(room.requireView().findViewById(R.id.guest_live_fl));
        DialogFragment types = (DialogFragment) room.getChildFragmentManager().findFragmentByTag(LiveRoomTypeDialog.class.getName());
        // The type dialog opens with the public type selected, matching the room's type at the
        // start.
        assertTrue(types.requireView().findViewById(R.id.room_type_public_tv).isSelected());
        click(types.requireView().findViewById(R.id.room_type_pwd_tv));
        DialogFragment change = (DialogFragment) types.getChildFragmentManager().findFragmentByTag(ChangeLiveRoomTypeDialog.class.getName());
        // the field takes focus and the number keyboard rises with its keys laid out to be tapped
        EditText pwd = change.requireView().findViewById(R.id.pwdEdt);
        View keyboard = change.requireView().findViewById(R.id.numKeyboard);
        assertTrue(pwd.isFocused());
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        View window = change.requireDialog().getWindow().getDecorView();
        // Since Java 8, split("") gives the six single digits with no leading empty string.
        for (String digit : "654321".split("")) {
            ArrayList<View> found = new ArrayList<>();
            // Each digit is found on the number keyboard by its text; only the first match is
            // tapped.
            keyboard.findViewsWithText(found, digit, View.FIND_VIEWS_WITH_TEXT);
            View key = found.get(0);
            assertEquals(digit, ((TextView) key).getText().toString());
            // the key is tapped where it shows: whole inside the sheet's window
            int[] at = new int[2];
            key.getLocationInWindow(at);
            // The key must have a height and lie wholly inside the sheet's window, so a key laid
            // out off screen or with no size fails here.
            assertTrue(key.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                    && at[0] + key.getWidth() <= window.getWidth() && at[1] + key.getHeight() <= window.getHeight());
            click(key);
        }
        assertEquals("654321", pwd.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(change.requireView().findViewById(R.id.tvBtn));
        DialogFragment confirm = (DialogFragment) change.getChildFragmentManager().findFragmentByTag("confirm_dialog");
        click(confirm.requireDialog().findViewById(R.id.tv_ok));
        // The type dialog closes once the change is confirmed; its removal is awaited before the
        // room's type is read.
        idleUntil(() -> types.isRemoving() || !types.isAdded(), 10_000);
        assertEquals(LiveRoomType.PASSPHRASE, ReflectionHelpers.getField(room, "roomType"));
        // The server's enter answer for the right password carries a PASSPHRASE ticket.
        assertTrue(ServerCalls.call("/live/enter", VIEWER, "{\"liveId\":" + HOST + ",\"pwd\":\"654321\"}")
                .contains("\"ticket\":\"PASSPHRASE\""));
    }

    @Test
    public void aForcedSecretLiveChangeConfirmsWhenItsCountdownEndsAndItsDataShows() throws Exception {
        LivePushActivity push = openPushScreen();
        LiveFragment room = goLive(push);
        ServerCalls.call("/live/enter", VIEWER, "{\"liveId\":" + HOST + "}");
        ServerCalls.call("/gift/send", VIEWER, "{\"liveId\":" + HOST + ",\"gid\":102,\"count\":3}");
        // Three of gift 102 are expected to give an income of 30 in the data dialog later.
        toHost("LIVE_TRANS", Map.of("countdown", 3, "forced", true));
        idleUntil(() -> room.getChildFragmentManager().findFragmentByTag("SecretLiveChangeDialog") != null, 10_000);
        DialogFragment change = (DialogFragment) room.getChildFragmentManager().findFragmentByTag("SecretLiveChangeDialog");
        // While the countdown runs the room stays public; 4 seconds is enough for it to end and
        // the type to become PRICE_IN_PERIOD.
        assertEquals(LiveRoomType.PUBLIC, ReflectionHelpers.getField(room, "roomType"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        idleUntil(() -> ReflectionHelpers.getField(room, "roomType") == LiveRoomType.PRICE_IN_PERIOD, 10_000);
        assertFalse(change.isAdded());

        click(room.requireView().findViewById(R.id.lock_iv));
        Dialog data = ((DialogFragment) room.getChildFragmentManager().findFragmentByTag("SecretLiveDataDialog")).requireDialog();
        TextView income = data.findViewById(R.id.income_tv);
        // The income is loaded after the dialog opens, so the test waits for "30" before reading
        // the viewer count of 1.
        idleUntil(() -> "30".equals(income.getText().toString()), 10_000);
        assertEquals("1", ((TextView) data.findViewById(R.id.viewer_tv)).getText().toString());
    }

    @Test
    public void leavingTheAppWhileLiveNotifiesAndComingBackClearsIt() throws Exception {
        // The audio choice is used here, the same as openPushScreen.
        ActivityController<LivePushActivity> controller = openPushController(R.id.choose_live_audio_ll);
        goLive(controller.get());
        // The screens under it stopped when it came up (a test's controllers leave them started).
        for (ActivityController<?> under : ReflectionHelpers.<List<ActivityController<?>>>getStaticField(TestSupport.class, "STARTED")) {
            if (under != controller && ((LifecycleOwner) under.get()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                under.pause().stop();
            }
        }
        ShadowNotificationManager notifications = shadowOf(controller.get().getSystemService(NotificationManager.class));
        // userLeaving before pause and stop is what posts the single notification; restart and
        // resume remove it.
        controller.userLeaving().pause().stop();
        assertEquals(1, notifications.size());
        controller.restart().resume();
        assertEquals(0, notifications.size());
    }

    /** Cover, tag, go: the host's room after the countdown, pushing. */
    static LiveFragment goLive(LivePushActivity push) throws Exception {
        // Waits for the settings page, fills in cover and tag, and taps start once.
        View start = push.findViewById(R.id.mStartTv);
        idleUntil(start::isEnabled, 10_000);
        pickCover(push);
        chooseTag(push);
        click(start);
        idleUntil(() -> room(push) != null, 10_000);
        // Four seconds covers the 3 second countdown, so the returned room is already pushing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return room(push);
    }

    /** The room's "more" menu, and in it the item of the given type. */
    static void chooseInRoomMenu(LiveFragment room, int type) {
        // A second is idled before the menu is opened, so the room has settled after going live.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(room.requireView().findViewById(R.id.more_fl));
        DialogFragment more = (DialogFragment) room.getChildFragmentManager().findFragmentByTag(LiveMoreDialog.class.getName());
        RecyclerView groups = more.requireDialog().findViewById(R.id.rvMore);
        // The menu is a list of groups, each holding its own list of items; both lists need layOut
        // before their rows exist.
        layOut(groups);
        for (int group = 0; group < groups.getChildCount(); group++) {
            RecyclerView items = groups.getChildAt(group).findViewById(R.id.rv_operates);
            layOut(items);
            List<?> data = ((BaseQuickAdapter<?, ?>) items.getAdapter()).getData();
            for (int i = 0; i < data.size(); i++) {
                // Items are matched by type, not position; the matching row is scrolled into view
                // and laid out again so its view holder exists before the tap.
                if (((LiveMoreDialog.Item) data.get(i)).getType() == type) {
                    items.scrollToPosition(i);
                    layOut(items);
                    click(items.findViewHolderForAdapterPosition(i).itemView);
                    return;
                }
            }
        }
        // Reaching here means no group held an item of that type.
        throw new AssertionError("no menu item " + type);
    }

    /** The cover picked from the album (a system picker answers) and uploaded to the server. */
    private static void pickCover(LivePushActivity push) throws Exception {
        click(push.findViewById(R.id.mCoverIv));
        // The cover tap starts a picker activity; its intent is needed so the result can be
        // delivered back to it.
        Intent picker = TestSupport.startedBy(push);
        File image = new File(push.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8 by 8 PNG written to the cache directory is enough for the screen to read and
            // upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(push).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The upload shows the loading dialog; the cover counts as picked once it is gone.
        idleUntil(() -> !loading(push), 10_000);
    }

    /** The second of the server's tags ("Chat") from the tag dialog. */
    private static void chooseTag(LivePushActivity push) throws Exception {
        click(push.findViewById(R.id.mSelectTagTv));
        DialogFragment tags = (DialogFragment) settings(push).getChildFragmentManager().findFragmentByTag("selectTagDialog");
        RecyclerView tagList = tags.requireDialog().findViewById(R.id.select_tag_rv);
        layOut(tagList);
        // performClick is called directly, then the looper idled, so the chosen tag reaches the
        // settings page before the caller continues.
        tagList.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the payload type of each message in the room's public message list, in list order,
     * from the adapter of the list that is the view's first child.
     */
    static List<PayloadType> pubTypes(LiveFragment room) {
        PubView pub = ReflectionHelpers.getField(room, "mPubPv");
        List<PayloadType> types = new ArrayList<>();
        for (Object message : ((BaseQuickAdapter<?, ?>) ((RecyclerView) pub.getChildAt(0)).getAdapter()).getData()) {
            types.add(((PayloadWrapper<?>) message).getPayloadType());
        }
        return types;
    }

    /**
     * Returns null while the container still holds the settings page or the finish page, which
     * lets callers wait for the room.
     */
    private static LiveFragment room(LivePushActivity push) {
        Fragment shown = push.getSupportFragmentManager().findFragmentById(R.id.live_push_container_fl);
        return shown instanceof LiveFragment ? (LiveFragment) shown : null;
    }

    static LivePushActivity openPushScreen() throws Exception {
        // The audio choice leads to the push screen used by most tests.
        return openPushController(R.id.choose_live_audio_ll).get();
    }

    /** The server's IM message to the host's room topic (the stand-in is called as TestSupport does). */
    private static void toHost(String type, Map<String, ?> payload) throws Exception {
        // Every public method named toHost is invoked with the host's id, the type, null and the
        // payload.
        for (Method toHost : ImPublisher.class.getMethods()) {
            if ("toHost".equals(toHost.getName())) {
                toHost.invoke(ImPublisher.current(), HOST, type, null, payload);
            }
        }
    }

    /** From the main screen, camera and storage granted, a live type chosen (audio "Live", video a 1v1 live): the push screen. */
    static ActivityController<LivePushActivity> openPushController(int choice) throws Exception {
        // The permissions are granted before the go-live tap so the tap leads straight to the live
        // type dialog.
        MainActivity main = TestSupport.startMain().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO);
        main.findViewById(R.id.start_live_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment choose = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("ChooseLiveTypeDialog");
        choose.requireDialog().findViewById(choice).performClick();
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda; the wait ends once the main screen has
        // started the push screen.
        idleUntil(() -> (next[0] = TestSupport.startedBy(main, LivePushActivity.class)) != null, 10_000);
        return TestSupport.<LivePushActivity>start(next[0]);
    }

    /**
     * True only while the activity's loadingDialog exists and is showing, so a dialog never made
     * counts as not loading.
     */
    static boolean loading(Activity activity) {
        Dialog dialog = ReflectionHelpers.getField(activity, "loadingDialog");
        return dialog != null && dialog.isShowing();
    }

    /** A tap, then what it posts (ButterKnife takes no second tap until its re-enable has run). */
    static void click(View view) {
        view.performClick();
        // Idling runs whatever the tap posted on the main looper before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric lays out no window: measures and lays out a list so its rows exist. */
    static void layOut(View view) {
        // 1080 by 1920, measured EXACTLY, gives every list the same size, so the rows the tests
        // use are created.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Only valid while the settings page is in the container; once the room or the finish page is
     * shown, the cast fails.
     */
    private static LiveSettingFragment settings(LivePushActivity push) {
        return (LiveSettingFragment) push.getSupportFragmentManager().findFragmentById(R.id.live_push_container_fl);
    }
}
