package com.android.billingclient.api;

import org.json.JSONException;

/** For tests: puts products on the Play Billing stand-in's shelf (it lists none otherwise). */
public final class PlayShelf {
    private PlayShelf() {
    }

    public static void put(String productId, String description, String price) throws JSONException {
        BillingClient.SHELF.put(productId, new ProductDetails("{\"productId\":\"" + productId + "\",\"type\":\"inapp\","
                + "\"description\":\"" + description + "\",\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\""
                + price + "\"}}"));
    }

    public static void clear() {
        BillingClient.SHELF.clear();
    }
}
