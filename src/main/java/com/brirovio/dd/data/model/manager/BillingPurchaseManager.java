package com.brirovio.dd.data.model.manager;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.brirovio.dd.MainApplication;
import com.brirovio.dd.network.ApiClient;
import com.brirovio.dd.network.api.ApiCallback;
import com.brirovio.dd.network.api.result.ApiResult;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finishes Google Play purchases that were paid but not yet delivered (the app died, the network
 * failed...). On {@link #init()} it connects to Play Billing and looks up the in-app purchases the
 * store still holds; each paid one is sent to the server for verification and is consumed only
 * after the server accepted it, so nothing is credited without the server's check.
 */
public class BillingPurchaseManager {
    static final String VERIFY_PATH = "/pay/google/verify";

    private static volatile BillingPurchaseManager instance;

    private BillingClient billingClient;

    public static BillingPurchaseManager getInstance() {
        if (instance == null) {
            synchronized (BillingPurchaseManager.class) {
                if (instance == null) {
                    instance = new BillingPurchaseManager();
                }
            }
        }
        return instance;
    }

    private BillingPurchaseManager() {
    }

    public synchronized void init() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(MainApplication.getInstance())
                    .setListener((billingResult, purchases) -> handlePurchases(billingResult, purchases))
                    .enablePendingPurchases()
                    .build();
        }
        if (billingClient.isReady()) {
            queryPurchases();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The next init() connects again.
            }
        });
    }

    private void queryPurchases() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(params, this::handlePurchases);
    }

    private void handlePurchases(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                verify(purchase);
            }
        }
    }

    private void verify(Purchase purchase) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", purchase.getOrderId());
        params.put("productId", purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0));
        params.put("purchaseToken", purchase.getPurchaseToken());
        ApiClient.getInstance().<JsonElement>call(VERIFY_PATH, params, JsonElement.class)
                .enqueue(new ApiCallback<ApiResult<JsonElement>>() {
                    @Override
                    public void onSucceed(ApiResult<JsonElement> result) {
                        if (result != null && result.isSuccess()) {
                            consume(purchase);
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // Kept in the store; the next init() tries again.
                    }
                });
    }

    private void consume(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.consumeAsync(params, (billingResult, purchaseToken) -> {
            // Consumed purchases are gone from the store; a failed consume is retried by the next
            // init() and the server ignores an order it already credited.
        });
    }
}
