/*
 * Drives the noble center, the dress-up store and backpack, and the special-id screen, each opened
 * from the me tab of the main screen. The checks read the stub server's state through world() and
 * wallet() to see what the app sent, and wallet()[0] is the viewer's diamond balance, which each
 * test sets beforehand so its spending can be counted. tearDown resets the support state, clears
 * purchases and puts the viewer's nobleLevel back to noble2, because two of the tests raise it.
 * setTitle and setId type into a dialog, press its button and confirm a second dialog that opens
 * inside it.
 */
package com.brirovio.dd;

import static com.brirovio.dd.GoLiveTest.loading;
import static com.brirovio.dd.ShopTest.VIEWER;
import static com.brirovio.dd.ShopTest.idleForDialog;
import static com.brirovio.dd.ShopTest.openFromMe;
import static com.brirovio.dd.ShopTest.wallet;
import static com.brirovio.dd.ShopTest.world;
import static com.brirovio.dd.TestSupport.idleFor;
import static com.brirovio.dd.TestSupport.idleUntil;
import static com.brirovio.dd.TestSupport.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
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
import com.brirovio.dd.ui.me.noble.dialog.NobleCustomTitleRecordDialog;
import com.brirovio.dd.util.DateUtil;
import com.brirovio.stub.server.ServerFaults;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The noble center, dress-up and special ids, from the me tab. */
@RunWith(AppTestRunner.class)
public class NobleDressUpIdTest {
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000), used to give an item an expiry one day in the
     * past.
     */
    private static final long DAY = 86_400_000L;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
        ShopTest.clearPurchases();
        // Undoes the noble7 and noble8 levels set by the tests, so each test starts at noble2.
        ServerFaults.setProfile(VIEWER, "nobleLevel", "noble2");
    }

    @Test
    public void nobleCenterShowsTheTiersAndANobleSetsATitle() throws Exception {
        // Only the two highest tiers have the custom title.
        ServerFaults.setProfile(VIEWER, "nobleLevel", "noble7");
        // Spending is measured from 5000: the free first title keeps 5000, and the 500-diamond
        // change leaves 4500.
        wallet()[0] = 5000;
        NobleActivity noble = openFromMe(TestSupport.startMain().get(), R.id.btnNobleCenter, NobleActivity.class);
        // At noble7 the "mine" label must name the duke tier.
        assertEquals(noble.getString(R.string.me_noble_mine, noble.getString(R.string.duke)),
                ((TextView) noble.findViewById(R.id.noble_mine_tv)).getText().toString());
        noble.findViewById(R.id.noble_remaining_tv).performClick();
        // The remaining-time dialog is closed through its close icon, and the test waits until the
        // fragment is gone before opening the next dialog.
        idleForDialog(noble.getSupportFragmentManager(), "NobleRemainingTimeDialog").requireDialog()
                .findViewById(R.id.iv_close).performClick();
        idleUntil(() -> noble.getSupportFragmentManager().findFragmentByTag("NobleRemainingTimeDialog") == null, 5_000);
        RecyclerView equities = noble.findViewById(R.id.noble_equity_rv);
        // The equity list fills asynchronously, so its first row is awaited before it is clicked.
        idleUntil(() -> equities.getChildCount() > 0, 5_000);
        equities.getChildAt(0).performClick();
        idleForDialog(noble.getSupportFragmentManager(), "EquityDialog").dismiss();
        noble.findViewById(R.id.noble_rank_tv).performClick();
        assertNotNull(startedBy(noble, NobleRankActivity.class));

        noble.findViewById(R.id.noble_title_tv).performClick();
        DialogFragment title = idleForDialog(noble.getSupportFragmentManager(), "NobleCustomerTitleDialog");
        // the first title is free: the button says so once the current title has loaded
        TextView set = title.requireDialog().findViewById(R.id.tv_btn);
        // The button reads R.string.set only while the next title is free, so waiting for that
        // text also waits for the current title to load. Typing earlier could race it.
        idleUntil(() -> noble.getString(R.string.set).contentEquals(set.getText()), 10_000);
        assertFalse(loading(noble));
        setTitle(title, "Star");
        // the app has the answer once the button shows the next change's price
        idleUntil(() -> "Star".equals(world().nobleTitles.get(VIEWER)) && !noble.getString(R.string.set).contentEquals(set.getText()), 10_000);
        assertFalse(loading(noble));
        assertEquals(5000, wallet()[0]);

        // The first title is free; a change is confirmed at its price in diamonds, and both are in the records.
        assertTrue(setTitle(title, "Moon").contains("500"));
        idleUntil(() -> "Moon".equals(world().nobleTitles.get(VIEWER)), 10_000);
        assertEquals(4500, wallet()[0]);
        title.requireDialog().findViewById(R.id.tv_custom_title_records).performClick();
        DialogFragment records = idleForDialog(title.getChildFragmentManager(), NobleCustomTitleRecordDialog.class.getName());
        RecyclerView rows = records.requireDialog().findViewById(R.id.rv_property);
        // Two record rows are expected: the free "Star" and the paid "Moon".
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2, 10_000);
        assertFalse(loading(noble));
    }

    /** Types a title and confirms it; the confirmation's message. */
    private static String setTitle(DialogFragment dialog, String text) throws InterruptedException {
        ((EditText) dialog.requireDialog().findViewById(R.id.edt_title)).setText(text);
        // Pressing the button opens the confirmation dialog in this dialog's child fragment
        // manager, not in the activity's.
        dialog.requireDialog().findViewById(R.id.fl_btn).performClick();
        DialogFragment confirm = idleForDialog(dialog.getChildFragmentManager(), "set_title_dialog");
        String message = ((TextView) confirm.requireDialog().findViewById(R.id.tv_msg)).getText().toString();
        confirm.requireDialog().findViewById(R.id.tv_ok).performClick();
        // Waits for the confirmation to close, so a second call does not find the old dialog under
        // the same tag.
        idleUntil(() -> dialog.getChildFragmentManager().findFragmentByTag("set_title_dialog") == null, 5_000);
        return message;
    }

    @Test
    public void dressUpBuysWearsAndShowsAnExpiredItemExpired() throws Exception {
        // Headwear 3 expired a day ago, and bubble 4 never expires (Long.MAX_VALUE), which gives
        // the backpack one expired row and one permanent row.
        world().owned(VIEWER, "headwear").put(3L, System.currentTimeMillis() - DAY);
        world().owned(VIEWER, "bubble").put(4L, Long.MAX_VALUE); // permanent
        wallet()[0] = 5000;
        DressUpActivity store = openFromMe(TestSupport.startMain().get(), R.id.btnSkinCenter, DressUpActivity.class);
        TextView buy = store.findViewById(R.id.dress_up_buy_jewel_tv);
        idleUntil(() -> buy.getVisibility() == View.VISIBLE, 10_000);
        buy.performClick();
        idleForDialog(store.getSupportFragmentManager(), "dressUpBuyDialog").requireDialog()
                .findViewById(R.id.tv_ok).performClick();
        // The purchase costs 300 diamonds: 5000 − 300 = 4700.
        idleUntil(() -> wallet()[0] == 4700, 10_000);

        store.findViewById(R.id.dress_up_backpack_tv).performClick();
        DressUpBackpackActivity backpack = TestSupport.<DressUpBackpackActivity>start(
                startedBy(store, DressUpBackpackActivity.class)).get();
        RecyclerView owned = backpack.findViewById(R.id.backpack_rv);
        // Row 0's date must end with the expiry of car 1, row 1 is the expired item, and row 2
        // (checked below) is the permanent one.
        idleUntil(() -> owned.getAdapter().getItemCount() == 3, 10_000);
        assertTrue(((TextView) owned.getChildAt(0).findViewById(R.id.tv_date)).getText().toString()
                .endsWith(DateUtil.format(world().owned(VIEWER, "car").get(1L), "yyyy.MM.dd")));
        assertEquals(backpack.getString(R.string.dress_re_purchase_notice),
                ((TextView) owned.getChildAt(1).findViewById(R.id.tv_date)).getText().toString());
        // An expired row shows the re-purchase notice in place of its date, with neither a wear
        // switch nor a drop button.
        assertEquals(View.GONE, owned.getChildAt(1).findViewById(R.id.switch_toggle).getVisibility());
        assertEquals(View.GONE, owned.getChildAt(1).findViewById(R.id.tv_abandon).getVisibility());
        owned.getChildAt(0).findViewById(R.id.switch_toggle).performClick();
        // Turning on row 0's switch must make car 1 the car in use on the server.
        idleUntil(() -> Long.valueOf(1).equals(world().inUse(VIEWER, "car")), 10_000);

        // Only a permanent item, shown valid forever, can be dropped.
        owned.scrollToPosition(2);
        // Rows off screen have no view holder until the list lays them out after the scroll, so
        // the lookup would return null.
        idleUntil(() -> owned.findViewHolderForAdapterPosition(2) != null, 5_000);
        View permanent = owned.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(backpack.getString(R.string.digital_valid_forever),
                ((TextView) permanent.findViewById(R.id.tv_date)).getText().toString());
        permanent.findViewById(R.id.tv_abandon).performClick();
        idleForDialog(backpack.getSupportFragmentManager(), "dressUpAbandonDialog").requireDialog()
                .findViewById(R.id.tv_ok).performClick();
        // Dropping the item must both remove the bubble on the server and shrink the list from 3
        // to 2.
        idleUntil(() -> world().owned(VIEWER, "bubble").isEmpty() && owned.getAdapter().getItemCount() == 2, 10_000);
    }

    @Test
    public void premiumIdIsBoughtAndATakenIdIsRefusedBeforeOneIsSetAndShown() throws Exception {
        wallet()[0] = 5000;
        BrightIdActivity ids = openFromMe(TestSupport.startMain().get(), R.id.vBrightdId, BrightIdActivity.class);
        // The lock shows while the premium id has not yet been opened.
        idleUntil(() -> ids.findViewById(R.id.tv_advanced_id_lock).getVisibility() == View.VISIBLE, 10_000);
        ids.findViewById(R.id.advanced_id_box_layout).performClick();
        idleForDialog(ids.getSupportFragmentManager(), OpenIdDialog.class.getName()).requireDialog()
                .findViewById(R.id.dialog_updateid_tvConfirm).performClick();
        idleUntil(() -> ids.findViewById(R.id.tv_advanced_id_btn).getVisibility() == View.VISIBLE, 10_000);
        // Opening the premium id costs 1000 diamonds: 5000 → 4000.
        assertEquals(4000, wallet()[0]);

        // A 6-digit id: one already taken is refused, a free one is set (the first choice is free).
        ids.findViewById(R.id.advanced_id_box_layout).performClick();
        DialogFragment set = idleForDialog(ids.getSupportFragmentManager(), SetSuperIdDialog.class.getName());
        setId(set, "100002");
        // 100002 must be refused with the "taken" toast, and the loading indicator must be hidden
        // again afterwards.
        idleUntil(() -> ids.getString(R.string.bright_id_taken).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertFalse(loading(ids));
        setId(set, "654321");
        // The free id 654321 is stored on the server, and the unchanged balance of 4000 shows that
        // the first choice cost nothing.
        idleUntil(() -> world().brightId(VIEWER, "premium")[0] == 654321, 10_000);
        assertEquals(4000, wallet()[0]);

        idleFor(100);
        ids.findViewById(R.id.switch_advanced_id_btn).performClick();
        // Switching on the premium id makes "premium" the id in use.
        idleUntil(() -> "premium".equals(world().brightInUse.get(VIEWER)), 10_000);
    }

    @Test
    public void theTopNobleChoosesAFiveDigitSuperIdAndShowsItsOwnIdAgain() throws Exception {
        // The super id is tested at noble8, the highest level these tests use.
        ServerFaults.setProfile(VIEWER, "nobleLevel", "noble8");
        wallet()[0] = 5000;
        BrightIdActivity ids = openFromMe(TestSupport.startMain().get(), R.id.vBrightdId, BrightIdActivity.class);
        idleUntil(() -> ids.findViewById(R.id.iv_super_id_arrow).getVisibility() == View.VISIBLE, 10_000);
        // At the start the ordinary id is in use, so its switch is on.
        assertTrue(((Switch) ids.findViewById(R.id.switch_ordinary_id_btn)).isChecked());
        // The time line starts with the consume_time label followed by a full-width colon and a
        // space.
        assertTrue(((TextView) ids.findViewById(R.id.tv_super_id_time)).getText().toString()
                .startsWith(ids.getString(R.string.consume_time) + "： "));
        ids.findViewById(R.id.super_id_box_layout).performClick();
        setId(idleForDialog(ids.getSupportFragmentManager(), SetSuperIdDialog.class.getName()), "12345");
        // A five-digit id is accepted for the super id, and the balance stays at 5000.
        idleUntil(() -> world().brightId(VIEWER, "super")[0] == 12345, 10_000);
        assertEquals(5000, wallet()[0]);

        idleUntil(() -> ids.findViewById(R.id.switch_super_id_btn).getVisibility() == View.VISIBLE, 10_000);
        ids.findViewById(R.id.switch_super_id_btn).performClick();
        // Switching to the super id and then back to the ordinary one must move brightInUse from
        // "super" to "normal".
        idleUntil(() -> "super".equals(world().brightInUse.get(VIEWER)), 10_000);
        ids.findViewById(R.id.switch_ordinary_id_btn).performClick();
        idleUntil(() -> "normal".equals(world().brightInUse.get(VIEWER)), 10_000);
    }

    /**
     * Types the id, presses the button and confirms the nested set_id_dialog. It does not wait for
     * the answer, so callers poll the server or a toast.
     */
    private static void setId(DialogFragment dialog, String id) throws InterruptedException {
        ((EditText) dialog.requireDialog().findViewById(R.id.et_edit)).setText(id);
        dialog.requireDialog().findViewById(R.id.fl_btn).performClick();
        idleForDialog(dialog.getChildFragmentManager(), "set_id_dialog").requireDialog()
                .findViewById(R.id.tv_ok).performClick();
    }
}
