/*
 * Shows the diamond balance, loads the recharge countries and the recharge methods of the selected
 * country, and lets the user buy a Google Play product or open a web payment page for any other
 * channel. A toggle swaps the recharge area for a paged list of recharge records. initData must
 * create the view models and the billing client before loadData uses them. Play products are
 * filled into each Play method by queryPlayProducts, which runs both when the store connection is
 * set up and when the methods load, so the list fills in whichever finishes last. A completed Play
 * purchase goes through verify, which asks the server to check it and consumes it only on success,
 * then reloads the balance and, if they are shown, the records.
 */
package com.brirovio.dd.ui.me.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.brirovio.dd.R;
import com.brirovio.dd.data.model.ChargeMethod;
import com.brirovio.dd.data.model.ChargeRecord;
import com.brirovio.dd.data.model.ChargeSupportedCountry;
import com.brirovio.dd.data.model.User;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.event.CountrySelectedEvent;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.me.MeViewModel;
import com.brirovio.dd.ui.me.wallet.adapter.ChargeMethodExpandableAdapter;
import com.brirovio.dd.ui.me.wallet.adapter.ChargeRecordAdapter;
import com.brirovio.dd.ui.me.wallet.dialog.ChargeSupportedCountryDialog;
import com.brirovio.dd.ui.webview.WebViewActivity;
import com.brirovio.dd.util.NumberFormatUtil;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.util.ToastUtil;
import com.brirovio.dd.vm.UserViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The recharge screen: the diamond balance, the recharge methods of the chosen country (Google
 * Play products, or the catalogs of another channel that pay on a web page) and the recharge
 * records.
 * <p>
 * A Play purchase is credited only by the server: the purchase is sent for verification and is
 * consumed only after the server accepted it (what the server did not accept stays in the store
 * and is retried by BillingPurchaseManager).
 */
public class WalletActivity extends BaseActivity {
    /**
     * Intent extra read in initData and again in onBackPressed, to know whether the screen was
     * opened on the records.
     */
    private static final String KEY_SHOW_RECORDS = "showRecords";
    /**
     * Records requested per page; a page shorter than this ends load-more in loadRecords.
     */
    private static final int PAGE_SIZE = 30;

    private AppCompatTextView balanceTv;
    private AppCompatTextView countryTv;
    private AppCompatTextView recordTv;
    private ExpandableListView methodLv;
    private View rechargeLayout;
    private SwipeRefreshLayout recordRefresh;

    private ChargeMethodExpandableAdapter methodAdapter;
    private ChargeRecordAdapter recordAdapter;
    private UserViewModel userViewModel;
    private MeViewModel meViewModel;
    private BillingClient billingClient;

    /**
     * Methods of the current country, shared by the expandable adapter, queryPlayProducts and
     * onCatalogClick; an index in this list is the adapter's group position.
     */
    private final List<ChargeMethod> methods = new ArrayList<>();
    /**
     * Countries from the server, handed to the country dialog; replaced on each load, and their
     * selected flags are rewritten by selectCountry.
     */
    private ArrayList<ChargeSupportedCountry> countries = new ArrayList<>();
    /**
     * Code sent with the methods request; it stays null until a country is selected, so a failed
     * country load requests methods with null.
     */
    private String countryCode;
    private boolean showRecords;
    /**
     * Number of records already loaded, used as the offset of the next page.
     */
    private int recordOffset;

    /** showRecords opens the screen on the recharge records. */
    public static Intent createIntent(Context context, boolean showRecords) {
        Intent intent = new Intent(context, WalletActivity.class);
        intent.putExtra(KEY_SHOW_RECORDS, showRecords);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        showRecords = getIntent().getBooleanExtra(KEY_SHOW_RECORDS, false);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        meViewModel = ViewModelProviders.of(this).get(MeViewModel.class);
        // Results of launchBillingFlow arrive in onPurchasesUpdated; pending purchases are enabled
        // so that a PENDING state can reach it.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
    }

    @Override
    protected void initView() {
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.wallet_title_layout));
        findViewById(R.id.wallet_back_iv).setOnClickListener(v -> onBackPressed());
        balanceTv = findViewById(R.id.wallet_balance_tv);
        countryTv = findViewById(R.id.wallet_country_tv);
        recordTv = findViewById(R.id.wallet_record_tv);
        methodLv = findViewById(R.id.wallet_method_elv);
        rechargeLayout = findViewById(R.id.wallet_recharge_layout);
        recordRefresh = findViewById(R.id.wallet_record_refresh);
        RecyclerView recordRv = findViewById(R.id.wallet_record_rv);

        methodAdapter = new ChargeMethodExpandableAdapter(this);
        methodAdapter.setOnChildClickListener(this::onCatalogClick);
        methodLv.setAdapter(methodAdapter);

        recordRv.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new ChargeRecordAdapter();
        recordAdapter.bindToRecyclerView(recordRv);
        // Load-more appends the next page from recordOffset; pull-to-refresh below reloads from
        // offset zero.
        recordAdapter.setOnLoadMoreListener(() -> loadRecords(false), recordRv);
        recordRefresh.setOnRefreshListener(() -> loadRecords(true));

        recordTv.setOnClickListener(v -> showRecords(!showRecords));
        // The dialog opens only once countries have loaded; the chosen country comes back as a
        // CountrySelectedEvent handled in onCountrySelected.
        countryTv.setOnClickListener(v -> {
            if (!countries.isEmpty()) {
                ChargeSupportedCountryDialog.newInstance(countries).show(getSupportFragmentManager(), "chargeCountryDialog");
            }
        });
        // Registered here and unregistered in onDestroy, so the subscription lives as long as the
        // screen.
        EventBus.getDefault().register(this);
        // Applies the extra read in initData, which also starts the first records load when the
        // screen opens on the records.
        showRecords(showRecords);
    }

    @Override
    protected void loadData() {
        loadBalance();
        // On a failed or empty response the methods still load, with the current countryCode.
        // Otherwise the country the server marked selected is used, or else the first one, which
        // is then flagged as selected; with an empty list selected stays null, and selectCountry
        // then only loads the methods.
        meViewModel.getChargeCountries().observe(this, result -> {
            if (result == null || !result.isSuccess() || result.getData() == null) {
                loadMethods();
                return;
            }
            countries = new ArrayList<>(result.getData());
            ChargeSupportedCountry selected = null;
            for (ChargeSupportedCountry country : countries) {
                if (country.isSelected()) {
                    selected = country;
                    break;
                }
            }
            if (selected == null && !countries.isEmpty()) {
                selected = countries.get(0);
                selected.setSelected(true);
            }
            selectCountry(selected);
        });
        // The setup result is not checked here, because queryPlayProducts itself returns while the
        // client is not ready.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Play products are looked up once the store answers; the list shows them then.
                if (!isFinishing()) {
                    queryPlayProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Swaps the recharge area and the records list, and labels the toggle with the name of the
     * other page. The first time the records show with no data, the spinner starts and the first
     * page is requested; later toggles keep what was already loaded.
     */
    private void showRecords(boolean show) {
        showRecords = show;
        rechargeLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        recordRefresh.setVisibility(show ? View.VISIBLE : View.GONE);
        recordTv.setText(show ? R.string.me_wallet_recharge : R.string.me_wallet_records);
        if (show && recordAdapter.getData().isEmpty()) {
            recordRefresh.setRefreshing(true);
            loadRecords(true);
        }
    }

    @Override
    public void onBackPressed() {
        // From the records started on the recharge page, back returns to it.
        if (showRecords && !getIntent().getBooleanExtra(KEY_SHOW_RECORDS, false)) {
            showRecords(false);
            return;
        }
        // When the screen was opened directly on the records, back closes it instead.
        super.onBackPressed();
    }

    private void loadBalance() {
        userViewModel.getAccount().observe(this, result -> {
            if (result != null && result.isSuccess() && result.getData() != null) {
                // A failed request leaves the previous balance text in place.
                balanceTv.setText(NumberFormatUtil.format(result.getData().getJewel()));
            }
        });
    }

    /**
     * Flags the given country as selected and clears the others, matching by identity or by an
     * equal country code, then reloads the methods. A null country changes nothing, but the
     * methods are still reloaded for the previous code.
     */
    private void selectCountry(@Nullable ChargeSupportedCountry country) {
        if (country != null) {
            for (ChargeSupportedCountry c : countries) {
                c.setSelected(c == country || (c.getCountryCode() != null && c.getCountryCode().equals(country.getCountryCode())));
            }
            countryCode = country.getCountryCode();
            countryTv.setText(country.getCountryName());
        }
        loadMethods();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountrySelected(CountrySelectedEvent event) {
        selectCountry(event.getCountry());
    }

    private void loadMethods() {
        // The loading shown here is hidden in the observer whether the request succeeds or fails;
        // a failed request keeps the previous methods.
        showLoading();
        meViewModel.getChargeMethods(countryCode).observe(this, result -> {
            hideLoading();
            if (result == null || !result.isSuccess()) {
                if (result != null) {
                    ToastUtil.show(result.getMessage());
                }
                return;
            }
            // Each method gets a non-null catalog list, and Play methods start with an empty
            // product list, so the adapter and onCatalogClick can index them before the store
            // answers.
            methods.clear();
            if (result.getData() != null) {
                for (ChargeMethod method : result.getData()) {
                    if (method.getCatalogs() == null) {
                        method.setCatalogs(new ArrayList<>());
                    }
                    if (method.isGpChannel()) {
                        method.setGpSkuDetails(new ArrayList<>());
                    }
                    methods.add(method);
                }
            }
            methodAdapter.setChargeMethods(methods);
            methodAdapter.notifyDataSetChanged();
            for (int i = 0; i < methodAdapter.getGroupCount(); i++) {
                methodLv.expandGroup(i);
            }
            // Asks the store for the products of the new methods; this does nothing until the
            // billing connection is ready, and then onBillingSetupFinished does it instead.
            queryPlayProducts();
        });
    }

    /** Fills each Play method's products from the store, in the order of its catalogs. */
    private void queryPlayProducts() {
        if (!billingClient.isReady()) {
            return;
        }
        for (ChargeMethod method : methods) {
            if (!method.isGpChannel() || method.getCatalogs().isEmpty()) {
                continue;
            }
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (ChargeMethod.ChargeCatalog catalog : method.getCatalogs()) {
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(catalog.getProductId())
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
            // The answer can arrive on another thread, so it is handled on the main thread before
            // the shared methods and the adapter are touched. On a store error the method keeps
            // its empty product list.
            billingClient.queryProductDetailsAsync(params, (billingResult, detailsList) -> runOnUiThread(() -> {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || detailsList == null) {
                    return;
                }
                Map<String, ProductDetails> byId = new HashMap<>();
                for (ProductDetails details : detailsList) {
                    // Only one-time products can be bought here.
                    if (details.getOneTimePurchaseOfferDetails() != null) {
                        byId.put(details.getProductId(), details);
                    }
                }
                // Example: catalogs a, b, c and a store answer with c and a give the list a, c. A
                // product the store did not return, or one that is not one-time, is left out, so
                // product positions can differ from catalog positions.
                List<ProductDetails> ordered = new ArrayList<>();
                for (ChargeMethod.ChargeCatalog catalog : method.getCatalogs()) {
                    ProductDetails details = byId.get(catalog.getProductId());
                    if (details != null) {
                        ordered.add(details);
                    }
                }
                method.setGpSkuDetails(ordered);
                methodAdapter.notifyDataSetChanged();
            }));
        }
    }

    private void onCatalogClick(int methodPosition, int itemPosition) {
        // Guards a group position beyond the current methods.
        if (methodPosition >= methods.size()) {
            return;
        }
        ChargeMethod method = methods.get(methodPosition);
        // For a Play method itemPosition indexes the store product list filled by
        // queryPlayProducts; for any other method it indexes the catalogs.
        if (method.isGpChannel()) {
            List<ProductDetails> details = method.getGpSkuDetails();
            if (details != null && itemPosition < details.size()) {
                launchPlayPurchase(details.get(itemPosition));
            }
        } else if (itemPosition < method.getCatalogs().size()) {
            ChargeMethod.ChargeCatalog catalog = method.getCatalogs().get(itemPosition);
            showLoading();
            // Other channels create an order on the server and pay at the returned url in a web
            // view; without a url, the server's message is shown.
            meViewModel.createChargeOrder(method.getName(), catalog.getProductId()).observe(this, result -> {
                hideLoading();
                String url = result != null && result.isSuccess() && result.getData() != null ? result.getData().get("url") : null;
                if (url != null && !url.isEmpty()) {
                    startActivity(WebViewActivity.createIntent(this, url));
                } else if (result != null) {
                    ToastUtil.show(result.getMessage());
                }
            });
        }
    }

    private void launchPlayPurchase(ProductDetails details) {
        // Also stops when the store connection is not ready yet.
        if (!billingClient.isReady()) {
            ToastUtil.show(R.string.me_wallet_store_unavailable);
            return;
        }
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()));
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            // Ties the order to the account, so the server credits the right user.
            builder.setObfuscatedAccountId(String.valueOf(user.getUid()));
        }
        BillingResult result = billingClient.launchBillingFlow(this, builder.build());
        // A user cancel stays silent here; any other error shows the store-unavailable message.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK
                && result.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
            ToastUtil.show(R.string.me_wallet_store_unavailable);
        }
    }

    private void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Handled on the main thread because it shows toasts and starts server requests. A user
        // cancel shows nothing, and an error or a null list shows the failure message. Each
        // purchased item is verified, pending ones only show a message, and other states are
        // ignored.
        runOnUiThread(() -> {
            int code = billingResult.getResponseCode();
            if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                return;
            }
            if (code != BillingClient.BillingResponseCode.OK || purchases == null) {
                ToastUtil.show(R.string.me_wallet_purchase_failed);
                return;
            }
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    verify(purchase);
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    ToastUtil.show(R.string.me_wallet_purchase_pending);
                }
            }
        });
    }

    private void verify(Purchase purchase) {
        // Skipped once the screen is closing, because the observer is bound to this activity; the
        // purchase then stays unconsumed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        showLoading();
        // Only the first product of the purchase is sent, and an empty product list sends an empty
        // id.
        String productId = purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0);
        meViewModel.verifyGooglePurchase(purchase.getOrderId(), productId, purchase.getPurchaseToken()).observe(this, result -> {
            hideLoading();
            if (result != null && result.isSuccess()) {
                // Consumed only after the server accepted the purchase, so the product can be
                // bought again; the consume result is not used here.
                billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        (consumeResult, token) -> {
                            // A failed consume is retried by BillingPurchaseManager; the server
                            // credits an order once.
                        });
                ToastUtil.show(R.string.me_wallet_purchase_success);
                loadBalance();
                if (showRecords) {
                    loadRecords(true);
                }
            } else {
                ToastUtil.show(result != null && result.getMessage() != null ? result.getMessage()
                        : getString(R.string.me_wallet_purchase_failed));
            }
        });
    }

    private void loadRecords(boolean clearOld) {
        if (clearOld) {
            recordOffset = 0;
        }
        // Example: a refresh requests offset 0, and a full page of 30 moves the offset to 30 and
        // keeps load-more on; a next page of 12 moves it to 42 and ends load-more. A failed
        // refresh only stops the spinner and shows the message, while a failed next page marks
        // load-more as failed.
        meViewModel.getChargeRecords(recordOffset, PAGE_SIZE).observe(this, result -> {
            recordRefresh.setRefreshing(false);
            if (result == null || !result.isSuccess()) {
                if (!clearOld) {
                    recordAdapter.loadMoreFail();
                }
                if (result != null) {
                    ToastUtil.show(result.getMessage());
                }
                return;
            }
            List<ChargeRecord> page = result.getData() == null ? new ArrayList<>() : result.getData();
            recordOffset += page.size();
            if (clearOld) {
                recordAdapter.setNewData(page);
                // After a refresh, load-more is turned off when the rows do not fill the list.
                recordAdapter.disableLoadMoreIfNotFullPage();
            } else {
                recordAdapter.addData(page);
            }
            if (page.size() >= PAGE_SIZE) {
                recordAdapter.loadMoreComplete();
            } else {
                recordAdapter.loadMoreEnd();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Ends the event subscription and the store connection set up in initView and initData.
        EventBus.getDefault().unregister(this);
        billingClient.endConnection();
        super.onDestroy();
    }
}
