package com.brirovio.dd;

import static com.brirovio.dd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.widget.PkBoardView;
import com.brirovio.stub.server.ServerCalls;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** PK between two hosts (other accounts, through the server's endpoints) as a viewer of one side sees it. */
@RunWith(AppTestRunner.class)
public class PkTest {
    private static final long BOB = 10002;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
        LiveRoomSupport.stopAll();
    }

    @Test
    public void theBoardCountsDownGiftsRaiseTheScoreAndTheOpponentQuittingWins() throws Exception {
        long hana = LiveRoomSupport.startHost("Hana", "{}");
        long bea = LiveRoomSupport.startHost("Bea", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, hana);
        View page = LiveRoomSupport.fragment(room).getView();

        ServerCalls.call("/pk/match", hana, "{\"liveId\":" + hana + ",\"opponentUid\":" + bea + ",\"invite\":true}");
        idleUntil(() -> GuestLiveTest.find(page, PkBoardView.class) != null
                && GuestLiveTest.find(page, PkBoardView.class).getVisibility() == View.VISIBLE, 10_000);
        PkBoardView board = GuestLiveTest.find(page, PkBoardView.class);
        TextView clock = board.findViewById(R.id.pk_board_countdown_tv);
        idleUntil(() -> clock.getText().toString().startsWith("05:00") || clock.getText().toString().startsWith("04:5"), 5_000);

        ServerCalls.call("/gift/send", BOB, "{\"liveId\":" + hana + ",\"gid\":101,\"count\":30}");
        TextView self = board.findViewById(R.id.pk_board_self_score_tv);
        idleUntil(() -> "30".equals(self.getText().toString()), 10_000);
        assertEquals("0", ((TextView) board.findViewById(R.id.pk_board_opponent_score_tv)).getText().toString());

        ServerCalls.call("/pk/quit", bea, "{\"liveId\":" + bea + "}");
        ImageView result = board.findViewById(R.id.pk_board_result_iv);
        idleUntil(() -> result.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(R.drawable.ic_pk_result_win, shadowOf(result.getDrawable()).getCreatedFromResId());
    }
}
