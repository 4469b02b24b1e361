package com.brirovio.dd;

import static com.brirovio.dd.HomeTest.click;
import static com.brirovio.dd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.live.activity.LivePlayActivity;
import com.brirovio.dd.ui.live.activity.rp.RedPackRecordActivity;
import com.brirovio.dd.ui.live.dialog.rp.GiveRedPackDialog;
import com.brirovio.dd.ui.live.dialog.rp.RedPackDialog;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.RepoWorld;
import com.brirovio.stub.server.ServerCalls;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** A live room's extras (red packs, turntable, wish pool, notices) as a viewer, against the stand-ins. */
@RunWith(AppTestRunner.class)
public class RoomExtrasTest {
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
    public void aRedPackIsGivenFromTheDialogAndAnotherIsGrabbedForDiamonds() throws Exception {
        long host = LiveRoomSupport.startHost("Hana", "{}");
        MainActivity main = TestSupport.startMain().get();
        LivePlayActivity room = LiveRoomSupport.enterAndSubscribe(main, host);
        Fragment live = LiveRoomSupport.fragment(room);
        long me = UserManager.getInstance().getUser().getUid();
        long[] wallet = RepoWorld.of(server).wallet(me);
        wallet[0] = 5000;

        View entrance = room.findViewById(R.id.redpack_iv);
        idleUntil(() -> entrance.getVisibility() == View.VISIBLE, 10_000);
        click(entrance);
        GiveRedPackDialog give = (GiveRedPackDialog) live.getChildFragmentManager()
                .findFragmentByTag(GiveRedPackDialog.class.getName());
        TextView diamonds = give.getView().findViewById(R.id.tv_diamonds);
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
        click(send);
        idleUntil(() -> !give.isAdded(), 10_000);
        assertEquals(4900, wallet[0]);
        View packs = room.findViewById(R.id.live_red_packet_view);
        idleUntil(() -> packs.getVisibility() == View.VISIBLE, 10_000);

        // Bob's pack comes too; the viewer opens the first one and the share is credited
        ServerCalls.call("/redpack/send", BOB, "{\"uid\":" + host + ",\"type\":\"normal\",\"amount\":50,\"count\":1}");
        TextView stack = room.findViewById(R.id.red_pack_count_tv);
        idleUntil(() -> "2".equals(stack.getText().toString()), 10_000);
        click(packs);
        RedPackDialog open = (RedPackDialog) live.getChildFragmentManager().findFragmentByTag(RedPackDialog.class.getName());
        click(open.getDialog().findViewById(R.id.red_pack_open_tv));
        TextView result = open.getDialog().findViewById(R.id.red_pack_result_tv);
        idleUntil(() -> result.getVisibility() == View.VISIBLE, 10_000);
        long won = wallet[0] - 4900;
        assertTrue(won > 0);
        assertEquals(room.getString(R.string.red_pack_won, won), result.getText().toString());
        assertEquals(View.GONE, stack.getVisibility());

        // the history lists the pack given and the share opened
        click(open.getDialog().findViewById(R.id.red_pack_close_iv));
        click(entrance);
        GiveRedPackDialog again = (GiveRedPackDialog) live.getChildFragmentManager()
                .findFragmentByTag(GiveRedPackDialog.class.getName());
        click(again.getView().findViewById(R.id.iv_history));
        RedPackRecordActivity records = TestSupport.<RedPackRecordActivity>start(TestSupport.startedBy(room)).get();
        RecyclerView rows = records.findViewById(R.id.recycler_view);
        idleUntil(() -> rows.getAdapter().getItemCount() == 2, 10_000);
    }
}
