package com.brirovio.dd;

import static com.brirovio.dd.ShopTest.VIEWER;
import static com.brirovio.dd.ShopTest.idleForDialog;
import static com.brirovio.dd.ShopTest.openFromMe;
import static com.brirovio.dd.ShopTest.wallet;
import static com.brirovio.dd.ShopTest.world;
import static com.brirovio.dd.TestSupport.idleFor;
import static com.brirovio.dd.TestSupport.idleUntil;
import static com.brirovio.dd.TestSupport.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.ui.bright.activity.BrightIdActivity;
import com.brirovio.dd.ui.bright.dialog.OpenIdDialog;
import com.brirovio.dd.ui.bright.dialog.SetSuperIdDialog;
import com.brirovio.dd.ui.me.dressup.activity.DressUpActivity;
import com.brirovio.dd.ui.me.dressup.activity.DressUpBackpackActivity;
import com.brirovio.dd.ui.me.noble.activity.NobleActivity;
import com.brirovio.dd.ui.me.noble.activity.NobleRankActivity;
import com.brirovio.stub.server.ServerFaults;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The noble center, dress-up and special ids, from the me tab. */
@RunWith(AppTestRunner.class)
public class NobleDressUpIdTest {
    private static final long DAY = 86_400_000L;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
        ShopTest.clearPurchases();
        ServerFaults.setProfile(VIEWER, "nobleLevel", "noble2");
    }

    @Test
    public void nobleCenterShowsTheTiersAndANobleSetsATitle() throws Exception {
        // Only the two highest tiers have the custom title.
        ServerFaults.setProfile(VIEWER, "nobleLevel", "noble7");
        NobleActivity noble = openFromMe(TestSupport.startMain().get(), R.id.btnNobleCenter, NobleActivity.class);
        RecyclerView equities = noble.findViewById(R.id.noble_equity_rv);
        idleUntil(() -> equities.getChildCount() > 0, 5_000);
        equities.getChildAt(0).performClick();
        idleForDialog(noble.getSupportFragmentManager(), "EquityDialog").dismiss();
        noble.findViewById(R.id.noble_rank_tv).performClick();
        assertNotNull(startedBy(noble, NobleRankActivity.class));

        noble.findViewById(R.id.noble_title_tv).performClick();
        DialogFragment title = idleForDialog(noble.getSupportFragmentManager(), "NobleCustomerTitleDialog");
        // the first title is free: the button says so once the current title has loaded
        TextView set = title.requireDialog().findViewById(R.id.tv_btn);
        idleUntil(() -> noble.getString(R.string.set).contentEquals(set.getText()), 10_000);
        ((EditText) title.requireDialog().findViewById(R.id.edt_title)).setText("Star");
        title.requireDialog().findViewById(R.id.fl_btn).performClick();
        idleForDialog(title.getChildFragmentManager(), "set_title_dialog").requireDialog()
                .findViewById(R.id.tv_ok).performClick();
        idleUntil(() -> "Star".equals(world().nobleTitles.get(VIEWER)), 10_000);
    }

    @Test
    public void dressUpBuysWearsAndShowsAnExpiredItemExpired() throws Exception {
        world().owned(VIEWER, "headwear").put(3L, System.currentTimeMillis() - DAY);
        wallet()[0] = 5000;
        DressUpActivity store = openFromMe(TestSupport.startMain().get(), R.id.btnSkinCenter, DressUpActivity.class);
        TextView buy = store.findViewById(R.id.dress_up_buy_jewel_tv);
        idleUntil(() -> buy.getVisibility() == View.VISIBLE, 10_000);
        buy.performClick();
        idleForDialog(store.getSupportFragmentManager(), "dressUpBuyDialog").requireDialog()
                .findViewById(R.id.tv_ok).performClick();
        idleUntil(() -> wallet()[0] == 4700, 10_000);

        store.findViewById(R.id.dress_up_backpack_tv).performClick();
        DressUpBackpackActivity backpack = TestSupport.<DressUpBackpackActivity>start(
                startedBy(store, DressUpBackpackActivity.class)).get();
        RecyclerView owned = backpack.findViewById(R.id.backpack_rv);
        idleUntil(() -> owned.getChildCount() == 2, 10_000);
        assertEquals(backpack.getString(R.string.dress_re_purchase_notice),
                ((TextView) owned.getChildAt(1).findViewById(R.id.tv_date)).getText().toString());
        assertEquals(View.GONE, owned.getChildAt(1).findViewById(R.id.switch_toggle).getVisibility());
        owned.getChildAt(0).findViewById(R.id.switch_toggle).performClick();
        idleUntil(() -> Long.valueOf(1).equals(world().inUse(VIEWER, "car")), 10_000);
    }

    @Test
    public void premiumIdIsBoughtAndATakenIdIsRefusedBeforeOneIsSetAndShown() throws Exception {
        wallet()[0] = 5000;
        BrightIdActivity ids = openFromMe(TestSupport.startMain().get(), R.id.vBrightdId, BrightIdActivity.class);
        idleUntil(() -> ids.findViewById(R.id.tv_advanced_id_lock).getVisibility() == View.VISIBLE, 10_000);
        ids.findViewById(R.id.advanced_id_box_layout).performClick();
        idleForDialog(ids.getSupportFragmentManager(), OpenIdDialog.class.getName()).requireDialog()
                .findViewById(R.id.dialog_updateid_tvConfirm).performClick();
        idleUntil(() -> ids.findViewById(R.id.tv_advanced_id_btn).getVisibility() == View.VISIBLE, 10_000);
        assertEquals(4000, wallet()[0]);

        // A 6-digit id: one already taken is refused, a free one is set (the first choice is free).
        ids.findViewById(R.id.advanced_id_box_layout).performClick();
        DialogFragment set = idleForDialog(ids.getSupportFragmentManager(), SetSuperIdDialog.class.getName());
        setId(set, "100002");
        idleUntil(() -> ids.getString(R.string.bright_id_taken).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        setId(set, "654321");
        idleUntil(() -> world().brightId(VIEWER, "premium")[0] == 654321, 10_000);
        assertEquals(4000, wallet()[0]);

        idleFor(100);
        ids.findViewById(R.id.switch_advanced_id_btn).performClick();
        idleUntil(() -> "premium".equals(world().brightInUse.get(VIEWER)), 10_000);
    }

    private static void setId(DialogFragment dialog, String id) throws InterruptedException {
        ((EditText) dialog.requireDialog().findViewById(R.id.et_edit)).setText(id);
        dialog.requireDialog().findViewById(R.id.fl_btn).performClick();
        idleForDialog(dialog.getChildFragmentManager(), "set_id_dialog").requireDialog()
                .findViewById(R.id.tv_ok).performClick();
    }
}
