/*
 * Plays PK battles between live hosts and checks what the app shows, from a viewer's seat in one
 * host's room or as the host broadcasting from the app. Each test starts the other hosts with
 * LiveRoomSupport and plays their side by calling server endpoints such as /pk/match and /pk/quit
 * directly. It then polls with idleUntil until the app's board, scores, dialogs and PK video catch
 * up, because those updates arrive asynchronously. The private helpers drive the room's PK button
 * sheet, find a host's row in the invite list, or read a uid's PK state from /pk/data. tearDown
 * clears follows and PK records on the shared server world and stops every room, so each test
 * starts from IDLE.
 */
package com.brirovio.dd;

import static com.brirovio.dd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.widget.PkBoardView;
import com.brirovio.dd.ui.widget.PkView;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.RepoWorld;
import com.brirovio.stub.server.ServerCalls;


import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.data.im.payload.PayloadType;
import com.brirovio.dd.ui.live.dialog.PkDialog;
import com.brirovio.dd.ui.live.dialog.PkInviteDialog;
import com.brirovio.dd.ui.live.dialog.PkInvitedDialog;
import com.brirovio.dd.ui.live.dialog.PkMatchDialog;
import com.brirovio.dd.ui.live.dialog.PkProcessDialog;
import com.brirovio.dd.ui.live.fragment.LiveFragment;
import com.google.gson.JsonParser;

import com.brirovio.dd.data.model.PkGrade;
import com.brirovio.dd.data.model.PkRecord;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** PK between two hosts (other accounts, through the server's endpoints) as a viewer of one side sees it. */
@RunWith(AppTestRunner.class)
@Config(shadows = SurfaceViewShadow.class)
public class PkTest {
    /**
     * The uid of the host broadcasting from the app in the go-live tests: other hosts name it as
     * opponentUid to invite it, and its server PK state is checked.
     */
    private static final long APP_HOST = 10001;
    /**
     * Used only as a gift sender, so score changes come from an account outside both PK rooms.
     */
    private static final long BOB = 10002;

    @Before
    public void setUp() throws Exception {
        // The server and app environment comes up before each test; sticky EventBus events are
        // dropped so an event left by an earlier test is not handed to a subscriber in this one.
        AppHost.start();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        // The follow made from a PK record row and the records of finished PKs stay on the shared
        // server world; without clearing them, the record test's list would no longer hold exactly
        // one row.
        RepoWorld.of(ApiServer.current()).followsOf(APP_HOST).clear(); // the record's follow
        RepoWorld.of(ApiServer.current()).pkRecords.clear();
        GoLiveTest.stopLive();
        TestSupport.reset();
        LiveRoomSupport.stopAll();
    }

    @Test
    public void theBoardCountsDownGiftsRaiseTheScoreAndTheOpponentQuittingWins() throws Exception {
        // Both hosts start with an empty config, and the viewer watches the first; the PK between
        // them is created only by server calls, with no UI involved.
        long hana = LiveRoomSupport.startHost("Hana", "{}");
        long bea = LiveRoomSupport.startHost("Bea", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, hana);
        View page = LiveRoomSupport.fragment(room).getView();

        // The first call is an invitation (invite true); the second, from the other host naming
        // the first as opponent, answers it and starts the PK.
        ServerCalls.call("/pk/match", hana, "{\"liveId\":" + hana + ",\"opponentUid\":" + bea + ",\"invite\":true}");
        ServerCalls.call("/pk/match", bea, "{\"liveId\":" + bea + ",\"opponentUid\":" + hana + "}");
        // The board is looked up again on every poll because it may not exist until the PK message
        // reaches the room.
        idleUntil(() -> GuestLiveTest.find(page, PkBoardView.class) != null
                && GuestLiveTest.find(page, PkBoardView.class).getVisibility() == View.VISIBLE, 10_000);
        PkBoardView board = GuestLiveTest.find(page, PkBoardView.class);
        TextView clock = board.findViewById(R.id.pk_board_countdown_tv);
        // The clock may already have ticked when it is read: "05:00" or any "04:5x" is accepted,
        // so up to ten seconds may have passed, for example 04:51.
        idleUntil(() -> clock.getText().toString().startsWith("05:00") || clock.getText().toString().startsWith("04:5"), 5_000);

        // Thirty of gift 101 go into the watched host's room; the test expects that side's score
        // to read "30" once the update arrives.
        ServerCalls.call("/gift/send", BOB, "{\"liveId\":" + hana + ",\"gid\":101,\"count\":30}");
        TextView self = board.findViewById(R.id.pk_board_self_score_tv);
        idleUntil(() -> "30".equals(self.getText().toString()), 10_000);
        // The opponent's score stays at 0, so a gift counts only for the side whose room it was
        // sent to.
        assertEquals("0", ((TextView) board.findViewById(R.id.pk_board_opponent_score_tv)).getText().toString());

        // The opponent quits the running PK, which ends it and shows a result on the board.
        ServerCalls.call("/pk/quit", bea, "{\"liveId\":" + bea + "}");
        ImageView result = board.findViewById(R.id.pk_board_result_iv);
        idleUntil(() -> result.getVisibility() == View.VISIBLE, 10_000);
        // Drawables cannot be compared directly, so the resource the image was created from is
        // compared with the win drawable.
        assertEquals(R.drawable.ic_pk_result_win, shadowOf(result.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theAppHostInvitesAListedHostWhoRefuses() throws Exception {
        // Puts the app's own host on air and returns its room fragment.
        LiveFragment room = GoLiveTest.goLive(GoLiveTest.openPushScreen());
        long bea = LiveRoomSupport.startHost("Bea", "{}");
        invite(room, bea);
        // Quitting while the invitation is still pending counts as a refusal: the app publishes
        // LIVE_PK_INVITE_REJECT into its room, and the server returns the app host to IDLE.
        ServerCalls.call("/pk/quit", bea, "{\"liveId\":" + bea + "}");
        idleUntil(() -> GoLiveTest.pubTypes(room).contains(PayloadType.LIVE_PK_INVITE_REJECT), 10_000);
        assertEquals("IDLE", pkState(APP_HOST));
    }

    @Test
    public void anInvitedAppHostRefusesThenAcceptsAndThePkBegins() throws Exception {
        LiveFragment room = GoLiveTest.goLive(GoLiveTest.openPushScreen());
        long bea = LiveRoomSupport.startHost("Bea", "{}");
        // The same invitation is sent twice: refused the first time, accepted the second.
        String invite = "{\"liveId\":" + bea + ",\"opponentUid\":" + APP_HOST + ",\"invite\":true}";
        ServerCalls.call("/pk/match", bea, invite);
        click(invited(room).requireDialog().findViewById(R.id.pk_invited_reject_tv));
        // The test waits for both the server's IDLE state and the dialog's removal, so the second
        // invitation is not answered through the first dialog while it is still up.
        idleUntil(() -> pkState(bea).equals("IDLE")
                && room.getChildFragmentManager().findFragmentByTag(PkInvitedDialog.class.getName()) == null, 10_000);

        ServerCalls.call("/pk/match", bea, invite);
        click(invited(room).requireDialog().findViewById(R.id.pk_invited_accept_tv));
        // the board comes by IM; the room's PROCESS with the accept's answer, which closes the dialog;
        // the PK's opening board starts the host's PK video with the RTC config of that answer
        View screen = room.requireActivity().getWindow().getDecorView();
        idleUntil(() -> boardShown(room) && pkVideoShown(screen)
                && room.getChildFragmentManager().findFragmentByTag(PkInvitedDialog.class.getName()) == null, 10_000);
        // The inviting host is in PROCESS once the accept has gone through on the server.
        assertEquals("PROCESS", pkState(bea));
        TestSupport.advance(500); // the room's double-tap guard
        // On a running PK, the PK button opens the process sheet instead of the modes sheet.
        click(room.requireView().findViewById(R.id.fl_pk));
        DialogFragment process = (DialogFragment) room.getChildFragmentManager().findFragmentByTag(PkProcessDialog.class.getName());
        assertTrue(process.isAdded());

        // giving up from the sheet ends the host's PK video at once, not when the summary ends (10 s)
        click(process.requireDialog().findViewById(R.id.quit_tv));
        // The confirm dialog is a child of the process sheet, so it is found in the sheet's own
        // fragment manager under the tag pkQuitConfirm.
        DialogFragment confirm = (DialogFragment) process.getChildFragmentManager().findFragmentByTag("pkQuitConfirm");
        click(confirm.requireDialog().findViewById(R.id.tv_ok));
        // The five-second limit is shorter than the ten-second summary, so passing shows the video
        // ended on quitting, not when the summary ran out.
        idleUntil(() -> !pkVideoShown(screen), 5_000);
    }

    @Test
    public void aRandomMatchWaitsForAnotherAskingHostAndThePkBegins() throws Exception {
        LiveFragment room = GoLiveTest.goLive(GoLiveTest.openPushScreen());
        long bea = LiveRoomSupport.startHost("Bea", "{}");
        // The helper leaves the app host MATCHING on the server, waiting in the random queue.
        DialogFragment match = randomMatch(room);
        assertEquals("MATCHING", pkState(APP_HOST));
        // A call with no opponentUid is a random ask; the server pairs it with the app host
        // already waiting.
        ServerCalls.call("/pk/match", bea, "{\"liveId\":" + bea + "}");
        // The match dialog closes once the board appears.
        idleUntil(() -> !match.isAdded() && boardShown(room), 10_000);
        assertEquals("PROCESS", pkState(bea));
        // the PK's opening board starts the host's PK video with no gift, until the result's summary
        // runs out; an invitation in the summary finds the host busy, the next one comes
        View screen = room.requireActivity().getWindow().getDecorView();
        idleUntil(() -> pkVideoShown(screen), 10_000);
        ServerCalls.call("/pk/quit", bea, "{\"liveId\":" + bea + "}");
        long cleo = LiveRoomSupport.startHost("Cleo", "{}");
        String invite = "{\"liveId\":" + cleo + ",\"opponentUid\":" + APP_HOST + ",\"invite\":true}";
        // During the result's summary, the server rejects a new invitation to the app host with
        // ApiServer.Fail and the message "The anchor is busy".
        assertEquals("The anchor is busy", assertThrows(ApiServer.Fail.class, () -> ServerCalls.call("/pk/match", cleo, invite)).getMessage());
        // The fifteen-second wait covers the summary running out, after which both the board and
        // the PK video are gone.
        idleUntil(() -> !boardShown(room) && !pkVideoShown(screen), 15_000);
        ServerCalls.call("/pk/match", cleo, invite);
        // The same invitation sent again now reaches the host, as the invitation dialog appearing
        // shows.
        invited(room);
    }

    @Test
    public void aCancelledMatchLeavesTheQueueAndThePkButtonOffersTheModesAgain() throws Exception {
        LiveFragment room = GoLiveTest.goLive(GoLiveTest.openPushScreen());
        long bea = LiveRoomSupport.startHost("Bea", "{}");
        DialogFragment match = randomMatch(room);
        assertEquals("MATCHING", pkState(APP_HOST));
        // Cancelling the match dialog takes the app host out of the queue; the server moves it
        // back to IDLE.
        click(match.requireDialog().findViewById(R.id.pk_match_cancel_tv));
        idleUntil(() -> pkState(APP_HOST).equals("IDLE"), 10_000);
        // A random ask from the other host now finds nobody to pair with, so it stays MATCHING;
        // this shows the app host really left the queue.
        ServerCalls.call("/pk/match", bea, "{\"liveId\":" + bea + "}");
        assertEquals("MATCHING", pkState(bea));
        TestSupport.advance(500); // the room's double-tap guard
        click(room.requireView().findViewById(R.id.fl_pk));
        // With no PK running, the button shows the modes sheet (PkDialog) again, not the match
        // dialog.
        assertTrue(room.getChildFragmentManager().findFragmentByTag(PkDialog.class.getName()).isAdded());
    }

    @Test
    public void theRunningPkSheetShowsBothHostsTheRulesAndTheRecordWhoseOpponentIsFollowed() throws Exception {
        LiveFragment room = GoLiveTest.goLive(GoLiveTest.openPushScreen());
        long bea = LiveRoomSupport.startHost("Bea", "{}");
        invite(room, bea);
        // The invited host accepts by asking for a match that names the app host as its opponent.
        ServerCalls.call("/pk/match", bea, "{\"liveId\":" + bea + ",\"opponentUid\":" + APP_HOST + "}");
        idleUntil(() -> boardShown(room), 10_000);
        TestSupport.advance(500); // the room's double-tap guard
        click(room.requireView().findViewById(R.id.fl_pk));
        DialogFragment process = (DialogFragment) room.getChildFragmentManager().findFragmentByTag(PkProcessDialog.class.getName());
        TextView opponent = process.requireDialog().findViewById(R.id.opponent_name_tv);
        // The opponent's name fills in asynchronously after the sheet opens.
        idleUntil(() -> "Bea".equals(opponent.getText().toString()), 10_000);
        click(process.requireDialog().findViewById(R.id.left_action_tv));
        // The left action opens the rules as a child dialog of the sheet, tagged pkRuleDialog.
        assertTrue(process.getChildFragmentManager().findFragmentByTag("pkRuleDialog").isAdded());

        ServerCalls.call("/pk/quit", bea, "{\"liveId\":" + bea + "}");
        idleUntil(() -> !process.isAdded(), 10_000); // the result closes the sheet
        TestSupport.advance(500);
        click(room.requireView().findViewById(R.id.fl_pk));
        // After the result, the same PK button opens PkProcessDialog again, this time showing the
        // summary.
        DialogFragment summary = (DialogFragment) room.getChildFragmentManager().findFragmentByTag(PkProcessDialog.class.getName());
        click(summary.requireDialog().findViewById(R.id.right_action_tv));
        // The right action of the summary opens the record list as a child dialog tagged
        // pkRecordDialog.
        DialogFragment records = (DialogFragment) summary.getChildFragmentManager().findFragmentByTag("pkRecordDialog");
        RecyclerView rows = records.requireDialog().findViewById(R.id.pk_record_rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        // Exactly one record is expected, because tearDown clears pkRecords between tests.
        idleUntil(() -> adapter.getData().size() == 1, 10_000);
        // The list is laid out by hand so that a view holder exists for position 0.
        GoLiveTest.layOut(rows);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        ImageView result = row.findViewById(R.id.result); // Bea gave up at 0:0
        assertEquals(R.drawable.ic_pk_result_win, shadowOf(result.getDrawable()).getCreatedFromResId());
        click(row.findViewById(R.id.invite));
        // The row's invite button opens a child dialog tagged settingDialog.
        assertTrue(records.getChildFragmentManager().findFragmentByTag("settingDialog").isAdded());
        click(row.findViewById(R.id.follow));
        // Following from the row updates the record's relation, which the test reads from the
        // adapter's data.
        idleUntil(() -> ((PkRecord) adapter.getData().get(0)).getRelation().follow(), 10_000);
    }

    @Test
    public void theInviteListPagesOnAtItsEnd() throws Exception {
        LiveFragment room = GoLiveTest.goLive(GoLiveTest.openPushScreen());
        // Starts rooms until the server holds 32: with 2 rooms already live, i runs from 2 to 31,
        // so 30 hosts are added.
        for (int i = RepoWorld.of(ApiServer.current()).liveRooms().size(); i <= 31; i++) {
            LiveRoomSupport.startHost("Host " + i, "{}");
        }
        DialogFragment sheet = invitePage(room);
        RecyclerView rows = sheet.requireDialog().findViewById(R.id.pk_rv_invite);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        // The first page holds 30 rows.
        idleUntil(() -> adapter.getData().size() == 30, 10_000);
        TestSupport.advance(100); // the adapter's full-page check
        // Scrolling to the last row triggers loading the next page.
        rows.scrollToPosition(adapter.getItemCount() - 1);
        // Every live room but one ends up listed: with 32 rooms that is 31 rows, one more than the
        // first page held.
        idleUntil(() -> adapter.getData().size() == RepoWorld.of(ApiServer.current()).liveRooms().size() - 1, 10_000);
    }

    @Test
    public void aNameTypedWhileTheKeyboardIsUpShowsTheMatchingHost600msLater() throws Exception {
        LiveFragment room = GoLiveTest.goLive(GoLiveTest.openPushScreen());
        long bea = LiveRoomSupport.startHost("Bea", "{}");
        LiveRoomSupport.startHost("Cora", "{}");
        DialogFragment sheet = invitePage(room);
        // From here on, frame callbacks run only when the test advances time or steps frames.
        TestSupport.pauseFrames();
        // Robolectric has no keyboard: the visible frame it gives every window ends above one
        Display display = ShadowDisplay.getDefaultDisplay();
        // The real height is kept so it can be set back at the end.
        int height = display.getHeight();
        // A 200-pixel display shortens the window's visible frame, which the sheet treats as the
        // keyboard being up, so it shows the search list.
        shadowOf(display).setHeight(200);
        sheet.requireDialog().getWindow().getDecorView().requestLayout();
        TestSupport.advance(50);
        RecyclerView found = sheet.requireDialog().findViewById(R.id.pk_search_rv);
        assertEquals(View.VISIBLE, found.getVisibility());
        ((TextView) sheet.requireDialog().findViewById(R.id.keyword_edt)).setText("bea");
        // 599 ms is one millisecond short of the 600 ms the test name gives.
        TestSupport.advance(599);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) found.getAdapter();
        // Idling without frames leaves the list empty, which shows the search result is held back
        // until a frame runs.
        TestSupport.idleFor(500);
        assertTrue(adapter.getData().isEmpty());
        TestSupport.advance(17); // the layout the typing asked for goes first, in the next frame
        // Frames are stepped until the single row for the matching host appears.
        TestSupport.framesUntil(() -> adapter.getData().size() == 1);
        assertEquals(bea, ((PkGrade) adapter.getData().get(0)).getUser().getUid());
        // The display height is restored so later tests see a full-size screen.
        shadowOf(display).setHeight(height);
    }


    /** The room's PK button and the invite page of the PK sheet. */
    private static DialogFragment invitePage(LiveFragment room) {
        // Tapping the room's PK button with no PK running opens PkDialog, which is found by its
        // class-name tag.
        click(room.requireView().findViewById(R.id.fl_pk));
        DialogFragment sheet = (DialogFragment) room.getChildFragmentManager().findFragmentByTag(PkDialog.class.getName());
        click(sheet.requireDialog().findViewById(R.id.pk_dialog_invite_tv));
        return sheet;
    }

    /** The PK board is up in the host's room. */
    private static boolean boardShown(LiveFragment room) {
        // The board may not be inflated yet, so a missing view counts as not shown.
        PkBoardView board = GuestLiveTest.find(room.requireView(), PkBoardView.class);
        return board != null && board.getVisibility() == View.VISIBLE;
    }

    /** The room's PK button, the invite page, the host's row, and the invitation sent. */
    private static void invite(LiveFragment room, long bea) throws InterruptedException {
        DialogFragment sheet = invitePage(room);
        // The sheet's window is laid out by hand so the host list gets a size and binds rows.
        GoLiveTest.layOut(sheet.requireDialog().getWindow().getDecorView());
        RecyclerView hosts = sheet.requireDialog().findViewById(R.id.pk_rv_invite);
        idleUntil(() -> hosts.getAdapter().getItemCount() > 0, 10_000);
        List<?> rows = ((BaseQuickAdapter<?, ?>) hosts.getAdapter()).getData();
        int row = 0;
        // Scans the loaded rows until the host's uid matches; the host must already be in the
        // first loaded page.
        while (((PkGrade) rows.get(row)).getUser().getUid() != bea) {
            row++;
        }
        // Scrolling and then laying out again makes sure a view holder exists for that row.
        hosts.scrollToPosition(row);
        GoLiveTest.layOut(hosts);
        // The row's close_btn opens the invite confirmation dialog.
        click(hosts.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.close_btn));

        DialogFragment invite = (DialogFragment) room.getChildFragmentManager().findFragmentByTag(PkInviteDialog.class.getName());
        click(invite.requireDialog().findViewById(R.id.pk_invite_ok_tv));
        // The invited host is in WAIT on the server once the invitation has been sent.
        idleUntil(() -> pkState(bea).equals("WAIT"), 10_000);
    }

    /** The host's PK video is up. */
    private static boolean pkVideoShown(View screen) {
        PkView video = GuestLiveTest.find(screen, PkView.class);
        return video != null && video.getVisibility() == View.VISIBLE;
    }

    /** The room's PK button, then the random match of the modes page: the match dialog. */
    private static DialogFragment randomMatch(LiveFragment room) throws InterruptedException {
        click(room.requireView().findViewById(R.id.fl_pk));
        DialogFragment sheet = (DialogFragment) room.getChildFragmentManager().findFragmentByTag(PkDialog.class.getName());
        // Clicks the random-match entry of the modes page, which is looked up by its numeric view
        // id.
        click(sheet.requireDialog().findViewById(2131297694));
        idleUntil(() -> room.getChildFragmentManager().findFragmentByTag(PkMatchDialog.class.getName()) != null, 10_000);
        // The match dialog is opened with the "public" argument set to true for a random match.
        assertTrue(room.getChildFragmentManager().findFragmentByTag(PkMatchDialog.class.getName()).requireArguments().getBoolean("public"));
        // the app's answer, not only the server's state: an answer left in flight would land after the room
        idleUntil(() -> room.requireView().findViewById(R.id.pk_progress).getVisibility() == View.VISIBLE, 10_000);
        return (DialogFragment) room.getChildFragmentManager().findFragmentByTag(PkMatchDialog.class.getName());
    }

    /** The PK invitation dialog the room shows once the invitation arrives. */
    private static DialogFragment invited(LiveFragment room) throws InterruptedException {
        idleUntil(() -> room.getChildFragmentManager().findFragmentByTag(PkInvitedDialog.class.getName()) != null, 10_000);
        return (DialogFragment) room.getChildFragmentManager().findFragmentByTag(PkInvitedDialog.class.getName());
    }

    /**
     * Asks /pk/data as that uid and returns the "state" field; the tests see IDLE, MATCHING, WAIT
     * and PROCESS.
     */
    private static String pkState(long uid) {
        return JsonParser.parseString(ServerCalls.call("/pk/data", uid, "{\"uid\":" + uid + "}"))
                .getAsJsonObject().get("state").getAsString();
    }

    private static void click(View view) {
        GoLiveTest.click(view);
    }
}
