/*
 * Covers what the viewer buys from the me tab: the wallet with its Google Play and card channels,
 * VIP tiers paid in diamonds, and the car store. Tests set the balance directly in the server
 * state through wallet(), whose index 0 holds the diamonds, and then check it after each purchase.
 * PlayShelf supplies the Play products. tearDown empties PlayShelf and, through clearPurchases,
 * removes the viewer's wallet, items, VIP and title entries. The helpers open screens from the me
 * tab, wait for a dialog fragment by tag, and collect the wallet's product grids from inside its
 * expandable method list.
 */
package com.brirovio.dd;

import static com.brirovio.dd.TestSupport.idleFor;
import static com.brirovio.dd.TestSupport.idleUntil;
import static com.brirovio.dd.TestSupport.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.PlayShelf;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.me.dressup.activity.DressUpActivity;
import com.brirovio.dd.ui.me.store.StoreActivity;
import com.brirovio.dd.ui.me.vip.VipActivity;
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity;
import com.brirovio.dd.ui.me.wallet.adapter.ChargeMethodSubAdapter;
import com.brirovio.dd.ui.webview.WebViewActivity;
import com.brirovio.dd.util.NumberFormatUtil;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.RepoWorld;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** What diamonds and money buy, from the me tab: the wallet, VIP and the store of cars, headwear and bubbles. */
@RunWith(AppTestRunner.class)
public class ShopTest {
    /**
     * Uid whose wallet, items and VIP state the tests read, change and clear.
     */
    static final long VIEWER = 10001;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
        // Products put on PlayShelf by one test must not show up in another's wallet.
        PlayShelf.clear();
        clearPurchases();
    }

    @Test
    public void walletShowsTheBalanceAndAPlayPurchaseEndsUnpaid() throws Exception {
        PlayShelf.put("gp_diamond_60", "60 diamonds", "$0.99");
        // Sets the balance directly in the server's wallet array for the viewer.
        wallet()[0] = 1234;
        WalletActivity wallet = openFromMe(TestSupport.startMain().get(), R.id.walletLayout, WalletActivity.class);
        TextView balance = wallet.findViewById(R.id.wallet_balance_tv);
        // The expected text goes through NumberFormatUtil, so the check follows the app's own
        // formatting of 1234.
        idleUntil(() -> NumberFormatUtil.format(1234).equals(balance.getText().toString()), 10_000);
        idleUntil(() -> !grids(wallet).isEmpty() && rows(grids(wallet).get(0)) == 1, 10_000);

        // The store answers unpaid: nothing is verified or credited.
        int calls = AppHost.start().calls().size();
        grids(wallet).get(0).getChildAt(0).performClick();
        idleFor(300);
        assertEquals(1234, wallet()[0]);
        // No Play verify call is made and the balance is unchanged, which is how an unpaid
        // purchase is recognised here.
        assertTrue(!AppHost.start().calls().subList(calls, AppHost.start().calls().size()).contains("/pay/google/verify"));

        // Another country adds the card channel, whose order is paid on the provider's page and stays waiting.
        wallet.findViewById(R.id.wallet_country_tv).performClick();
        DialogFragment countries = idleForDialog(wallet.getSupportFragmentManager(), "chargeCountryDialog");
        RecyclerView countryRv = countries.requireDialog().findViewById(R.id.f_country_rv);
        // The country dialog lists four rows, and the second is chosen.
        idleUntil(() -> countryRv.getChildCount() == 4, 5_000);
        countryRv.getChildAt(1).performClick();
        ExpandableListView methods = wallet.findViewById(R.id.wallet_method_elv);
        // A second method group appears for the new country. Selecting it brings its grid into the
        // list, which grids() can only find among attached children.
        idleUntil(() -> methods.getExpandableListAdapter().getGroupCount() == 2, 10_000);
        methods.setSelectedGroup(1); // scrolled down to it
        // The last grid counts only once it is backed by ChargeMethodSubAdapter and has rows.
        idleUntil(() -> last(grids(wallet)).getAdapter() instanceof ChargeMethodSubAdapter && rows(last(grids(wallet))) > 0, 10_000);
        last(grids(wallet)).getChildAt(0).performClick();
        idleUntil(() -> startedBy(wallet, WebViewActivity.class) != null, 10_000);
        wallet.findViewById(R.id.wallet_record_tv).performClick();
        RecyclerView records = wallet.findViewById(R.id.wallet_record_rv);
        idleUntil(() -> records.getChildCount() == 1, 10_000);
        assertEquals(wallet.getString(R.string.wallet_charge_waiting_title),
                ((TextView) records.getChildAt(0).findViewById(R.id.f_payment_state)).getText().toString());
        assertEquals(1234, wallet()[0]);
    }

    @Test
    public void vipShortOfDiamondsLeadsToTheWalletThenATierIsBought() throws Exception {
        // 100 diamonds is below the first tier's price of 3000, so buying opens the
        // insufficient-diamonds dialog.
        wallet()[0] = 100;
        ActivityController<MainActivity> mainController = TestSupport.startMain();
        MainActivity main = mainController.get();
        VipActivity vip = openFromMe(main, R.id.vipLayout, VipActivity.class);
        TextView price = vip.findViewById(R.id.tv_buy_price);
        idleUntil(() -> "3000".equals(price.getText().toString()), 10_000);
        assertEquals("3600", ((TextView) vip.findViewById(R.id.tv_vip1_price_origin)).getText().toString());
        buyVip(vip);
        DialogFragment shortOf = idleForDialog(vip.getSupportFragmentManager(), "diamondInsufficientDialog");
        // The recharge button there starts the wallet without charging anything.
        shortOf.requireDialog().findViewById(R.id.rechargeTv).performClick();
        assertNotNull(startedBy(vip, WalletActivity.class));
        assertEquals(100, wallet()[0]);

        // Enough diamonds: the second tier is bought for 30 days.
        wallet()[0] = 10_000;
        vip.findViewById(R.id.llc_vip2).performClick();
        idleUntil(() -> "9000".equals(price.getText().toString()), 5_000);
        buyVip(vip);
        idleForDialog(vip.getSupportFragmentManager(), "BuyVipSuccessfulDialog");
        assertEquals(1000, wallet()[0]);
        assertEquals("vip2", world().vipLevelOf(VIEWER));

        // Back on the me tab: whole days left, rounded down as the VIP screen counts them.
        vip.finish();
        // Pausing and resuming main makes the me tab reload the VIP tip after the purchase.
        mainController.pause().resume();
        TextView tip = main.findViewById(R.id.vipTipTv);
        // Just under 30 days remain after the purchase, and whole days are rounded down, so the
        // tip shows 29.
        idleUntil(() -> main.getString(R.string.me_vip_days_left, 29).equals(tip.getText().toString()), 10_000);
        assertEquals(main.getString(R.string.me_vip_renew), ((TextView) main.findViewById(R.id.actionTv)).getText().toString());
        main.findViewById(R.id.actionTv).performClick();
        assertNotNull(startedBy(main, VipActivity.class));

    }

    @Test
    public void storeBuysAnItemWearsItAndPreviewsIt() throws Exception {
        wallet()[0] = 5000;
        DressUpActivity dressUp = openFromMe(TestSupport.startMain().get(), R.id.btnSkinCenter, DressUpActivity.class);
        dressUp.findViewById(R.id.dress_up_car_store_tv).performClick();
        StoreActivity store = TestSupport.<StoreActivity>start(startedBy(dressUp, StoreActivity.class)).get();
        // The car list is the RecyclerView inside the store's pager.
        RecyclerView cars = store.findViewById(R.id.vp).findViewById(R.id.mRv);
        idleUntil(() -> cars.getChildCount() == 2, 10_000);

        // The row's picture previews, its button buys (CarDetailDialog, confirmed).
        cars.getChildAt(0).findViewById(R.id.item_root_layout).performClick();
        // The preview dialog is dismissed so the next tap reaches the row's buy button.
        idleForDialog(fragmentOf(store, 0).getChildFragmentManager(), "CarPreviewDialog").dismiss();
        cars.getChildAt(0).findViewById(R.id.tv_button_vip).performClick();
        DialogFragment detail = idleForDialog(fragmentOf(store, 0).getChildFragmentManager(), "carDetailDialog");
        detail.requireDialog().findViewById(R.id.car_detail_action_tv).performClick();
        // The confirm dialog is a child of the detail dialog, so it is looked up in the detail's
        // child fragment manager.
        idleForDialog(detail.getChildFragmentManager(), "carBuyConfirm").requireDialog().findViewById(R.id.tv_ok).performClick();
        // 5000 less the car's price leaves 4700.
        idleUntil(() -> wallet()[0] == 4700, 10_000);

        // Mine: the bought car, worn with its switch.
        store.findViewById(R.id.my_car_tv).performClick();
        // The my-car button opens a second StoreActivity listing owned items.
        StoreActivity mine = TestSupport.<StoreActivity>start(startedBy(store, StoreActivity.class)).get();
        RecyclerView owned = mine.findViewById(R.id.vp).findViewById(R.id.mRv);
        idleUntil(() -> owned.getChildCount() == 1, 10_000);
        owned.getChildAt(0).findViewById(R.id.item_action_sw).performClick();
        // Long.valueOf(1).equals keeps the check false, rather than throwing, while inUse still
        // returns null.
        idleUntil(() -> Long.valueOf(1).equals(world().inUse(VIEWER, "car")), 10_000);
    }

    private static void buyVip(VipActivity vip) throws InterruptedException {
        vip.findViewById(R.id.tv_buy_action).performClick();
        // Confirms the purchase, then idles 50 ms so the reply can be handled before the caller
        // checks the result.
        idleForDialog(vip.getSupportFragmentManager(), "confirmDialog").requireDialog().findViewById(R.id.tv_ok).performClick();
        idleFor(50);
    }

    static RepoWorld world() {
        // Looks the world up from ApiServer.current() on each call, rather than keeping a server
        // reference.
        return RepoWorld.of(ApiServer.current());
    }

    static long[] wallet() {
        return world().wallet(VIEWER);
    }

    /** The viewer's purchases undone (the server lives on between tests). */
    static void clearPurchases() {
        RepoWorld world = world();
        world.wallets.remove(VIEWER);
        world.items.remove(VIEWER);
        world.itemsInUse.remove(VIEWER);
        world.vipExpiry.remove(VIEWER);
        world.vipLevels.remove(VIEWER);
        world.brightIds.remove(VIEWER);
        world.brightInUse.remove(VIEWER);
        world.nobleTitles.remove(VIEWER);
        world.nobleTitleRecords.remove(VIEWER);
    }

    /** Taps an entry of the me tab and starts the screen it opened. */
    static <T extends Activity> T openFromMe(MainActivity main, int entry, Class<T> screen) throws Exception {
        main.findViewById(R.id.me_lav).performClick();
        // Lets the switch to the me tab settle before its entry is tapped.
        idleFor(50);
        main.findViewById(entry).performClick();
        // The screen is started from the intent that the tap produced, so a tap that starts
        // nothing fails here.
        return TestSupport.<T>start(startedBy(main, screen)).get();
    }

    static DialogFragment idleForDialog(FragmentManager fm, String tag) throws InterruptedException {
        // instanceof is false for null, so the wait lasts until the tagged fragment exists and is
        // a DialogFragment.
        idleUntil(() -> fm.findFragmentByTag(tag) instanceof DialogFragment, 10_000);
        return (DialogFragment) fm.findFragmentByTag(tag);
    }

    private static Fragment fragmentOf(FragmentActivity activity, int page) {
        // page is an index into the activity's fragment list, with 0 being the first page.
        return activity.getSupportFragmentManager().getFragments().get(page);
    }

    /** The wallet's product grids, one per payment method. */
    private static List<RecyclerView> grids(WalletActivity wallet) {
        List<RecyclerView> found = new ArrayList<>();
        collect(wallet.findViewById(R.id.wallet_method_elv), found);
        return found;
    }

    /**
     * Depth-first walk that adds each f_coins_rv grid in child order and does not look inside a
     * match. grids(wallet).get(0) is therefore the first method's grid.
     */
    private static void collect(View view, List<RecyclerView> found) {
        if (view.getId() == R.id.f_coins_rv) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static RecyclerView last(List<RecyclerView> grids) {
        return grids.get(grids.size() - 1);
    }

    private static int rows(RecyclerView grid) {
        // Counts 0 while a grid has no adapter yet, so wait conditions stay false instead of
        // failing.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }
}
