// Stand-in for Google Play Billing (com.android.billingclient.api), not served here: the store is a host not
// rebuilt. Hears the answer to consumeAsync.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
