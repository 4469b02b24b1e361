// Stand-in for Google Play Billing (com.android.billingclient.api), not served here: the store is a host not
// rebuilt. This client connects (setup OK) to a store
// that lists only the products on its shelf (none, unless a test puts some there) and has no purchases: product
// look-ups answer OK with the asked products it lists, the purchase list is empty, a purchase flow ends
// USER_CANCELED with no purchases, and consume/acknowledge answer ITEM_NOT_OWNED.
// So nothing is ever paid. Listeners are called on the main thread, as the library does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * build() returns an in-process client that never binds to the Play Store service, so
 * onBillingServiceDisconnected is never called, unlike the library's client, whose connection can
 * drop.
 */
public abstract class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
        String SUBSCRIPTIONS_UPDATE = "subscriptionsUpdate";
        String PRODUCT_DETAILS = "fff";
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract boolean isReady();

    public abstract int getConnectionState();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract BillingResult isFeatureSupported(String feature);

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new StandInClient(listener);
        }
    }

    /** The products the store lists, by id (package-private: only tests put products there). */
    static final Map<String, ProductDetails> SHELF = new ConcurrentHashMap<>();

    /** The store with nothing bought. */
    private static final class StandInClient extends BillingClient {
        private final PurchasesUpdatedListener purchasesUpdatedListener;
        private final Handler main = new Handler(Looper.getMainLooper());
        private volatile int state = ConnectionState.DISCONNECTED;

        StandInClient(PurchasesUpdatedListener listener) {
            this.purchasesUpdatedListener = listener;
        }

        private static BillingResult result(int code, String message) {
            return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
        }

        private BillingResult notReady() {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing client is not connected.");
        }

        @Override
        public boolean isReady() {
            return state == ConnectionState.CONNECTED;
        }

        @Override
        public int getConnectionState() {
            return state;
        }

        @Override
        public void startConnection(final BillingClientStateListener listener) {
            if (isReady()) {
                main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
                return;
            }
            if (state == ConnectionState.CLOSED) {
                main.post(() -> listener.onBillingSetupFinished(
                        result(BillingResponseCode.DEVELOPER_ERROR, "Client is already closed and cannot be reused.")));
                return;
            }
            state = ConnectionState.CONNECTING;
            main.post(() -> {
                state = ConnectionState.CONNECTED;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            });
        }

        @Override
        public void endConnection() {
            state = ConnectionState.CLOSED;
        }

        @Override
        public BillingResult isFeatureSupported(String feature) {
            if (!isReady()) {
                return notReady();
            }
            // Every feature is reported unsupported once connected; the library answers OK for
            // features the installed Play Store supports.
            return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Not supported by this store.");
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
            final BillingResult r = isReady() ? result(BillingResponseCode.OK, "") : notReady();
            final List<ProductDetails> listed = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : isReady() ? params.getProductList()
                    : Collections.<QueryProductDetailsParams.Product>emptyList()) {
                ProductDetails details = SHELF.get(product.getProductId());
                if (details != null) {
                    listed.add(details);
                }
            }
            main.post(() -> listener.onProductDetailsResponse(r, listed));
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
            final BillingResult r = isReady() ? result(BillingResponseCode.OK, "") : notReady();
            // The list is always empty; the library returns the account's owned purchases.
            main.post(() -> listener.onQueryPurchasesResponse(r, Collections.<Purchase>emptyList()));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            if (!isReady()) {
                BillingResult r = notReady();
                main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(r, null));
                return r;
            }
            // No purchase screen opens: the call returns OK and the listener then hears
            // USER_CANCELED, whereas the library shows Google Play's purchase dialog and reports
            // what the user did.
            main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "The purchase was cancelled."), null));
            return result(BillingResponseCode.OK, "");
        }

        @Override
        public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
            final BillingResult r = isReady()
                    ? result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.") : notReady();
            main.post(() -> listener.onConsumeResponse(r, params.getPurchaseToken()));
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
            final BillingResult r = isReady()
                    ? result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.") : notReady();
            main.post(() -> listener.onAcknowledgePurchaseResponse(r));
        }
    }
}
