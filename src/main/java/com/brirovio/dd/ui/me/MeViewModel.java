package com.brirovio.dd.ui.me;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.ChargeMethod;
import com.brirovio.dd.data.model.ChargeRecord;
import com.brirovio.dd.data.model.ChargeSupportedCountry;
import com.brirovio.dd.data.model.DressUp;
import com.brirovio.dd.data.model.DressUpList;
import com.brirovio.dd.data.model.Footprint;
import com.brirovio.dd.data.model.GiftRank;
import com.brirovio.dd.data.model.GiftReceive;
import com.brirovio.dd.data.model.LiveIncomeRecord;
import com.brirovio.dd.data.model.LiveUser;
import com.brirovio.dd.data.model.RankPeriod;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.result.ApiResult;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Server requests of the profile-side screens that no shared view model covers: follow and fan
 * lists, footprints, received gifts, the dress-up store and backpack, store purchases, the
 * recharge screen (methods, countries, orders, records, Google Play verification), the live income
 * records and the live room ranks.
 */
public class MeViewModel extends ViewModel {

    /** Users uid follows, a page at a time. */
    public LiveData<ApiResult<List<LiveUser>>> getFollows(long uid, int offset, int size) {
        return Requests.post("/relation/follows", new TypeToken<List<LiveUser>>() {
        }.getType(), "uid", uid, "offset", offset, "size", size);
    }

    /** Users who follow uid, a page at a time. */
    public LiveData<ApiResult<List<LiveUser>>> getFans(long uid, int offset, int size) {
        return Requests.post("/relation/fans", new TypeToken<List<LiveUser>>() {
        }.getType(), "uid", uid, "offset", offset, "size", size);
    }

    /** Live rooms the signed-in user entered, newest first. */
    public LiveData<ApiResult<List<Footprint>>> getFootprints(int offset, int size) {
        return Requests.post("/footprint/list", new TypeToken<List<Footprint>>() {
        }.getType(), "offset", offset, "size", size);
    }

    public LiveData<ApiResult<Object>> clearFootprints() {
        return Requests.post("/footprint/clear", Object.class);
    }

    /** Gifts uid has received, summed per gift. */
    public LiveData<ApiResult<List<GiftReceive>>> getReceivedGifts(long uid) {
        return Requests.post("/user/received-gifts", new TypeToken<List<GiftReceive>>() {
        }.getType(), "uid", uid);
    }

    public LiveData<ApiResult<List<DressUp.Filter>>> getDressUpFilters() {
        return Requests.post("/dressup/filters", new TypeToken<List<DressUp.Filter>>() {
        }.getType());
    }

    /** The dress-up store; filters is a comma list of filter ids ("" for all). */
    public LiveData<ApiResult<List<DressUpList>>> getDressUpStore(String filters) {
        return Requests.post("/dressup/store", new TypeToken<List<DressUpList>>() {
        }.getType(), "filters", filters);
    }

    /** Buys an item for its days with beans (useBean) or diamonds. */
    public LiveData<ApiResult<Object>> buyDressUp(String type, long id, boolean useBean) {
        return Requests.post("/dressup/buy", Object.class, "type", type, "id", id, "currency", useBean ? "bean" : "jewel");
    }

    /** Wears (use) or takes off an owned item. */
    public LiveData<ApiResult<Object>> useDressUp(String type, long id, boolean use) {
        return Requests.post("/dressup/use", Object.class, "type", type, "id", id, "use", use);
    }

    /** Drops an expired item from the backpack. */
    public LiveData<ApiResult<Object>> abandonDressUp(String type, long id) {
        return Requests.post("/dressup/abandon", Object.class, "type", type, "id", id);
    }

    /** Buys (or renews) a store item of shopType 1 car, 2 headwear, 3 chat bubble, paid in diamonds. */
    public LiveData<ApiResult<Object>> buyStoreItem(int shopType, int priceCode) {
        return Requests.post("/shop/buy", Object.class, "kind", shopKind(shopType), "code", priceCode);
    }

    public static String shopKind(int shopType) {
        switch (shopType) {
            case 2:
                return "headwear";
            case 3:
                return "bubble";
            default:
                return "car";
        }
    }

    public LiveData<ApiResult<List<ChargeSupportedCountry>>> getChargeCountries() {
        return Requests.post("/wallet/charge-countries", new TypeToken<List<ChargeSupportedCountry>>() {
        }.getType());
    }

    /** Recharge methods for a country code (null: the server picks the user's country). */
    public LiveData<ApiResult<List<ChargeMethod>>> getChargeMethods(String countryCode) {
        return Requests.post("/wallet/charge-methods", new TypeToken<List<ChargeMethod>>() {
        }.getType(), "country", countryCode);
    }

    public LiveData<ApiResult<List<ChargeRecord>>> getChargeRecords(int offset, int size) {
        return Requests.post("/wallet/charge-records", new TypeToken<List<ChargeRecord>>() {
        }.getType(), "offset", offset, "size", size);
    }

    /**
     * Opens an order for a catalog of a non-Play channel; the answer is the order, whose "url" is
     * the payment page to open (the protocol's data is an object or a list).
     */
    public LiveData<ApiResult<Map<String, String>>> createChargeOrder(String method, String productId) {
        return Requests.post("/wallet/order", new TypeToken<Map<String, String>>() {
        }.getType(), "method", method, "productId", productId);
    }

    /** Hands a Play purchase to the server, which checks it and credits the diamonds once. */
    public LiveData<ApiResult<Object>> verifyGooglePurchase(String orderId, String productId, String purchaseToken) {
        return Requests.post("/pay/google/verify", Object.class,
                "orderId", orderId, "productId", productId, "purchaseToken", purchaseToken);
    }

    /** The host's income records (income) or activity income records of a month ("yyyy-MM"). */
    public LiveData<ApiResult<List<LiveIncomeRecord>>> getIncomeRecords(boolean income, String month) {
        return Requests.post("/user/income-records", new TypeToken<List<LiveIncomeRecord>>() {
        }.getType(), "income", income, "month", month);
    }

    /**
     * A live room's rank of a period: the gifts viewers sent to the anchor tid (contribution) or
     * the anchors ranked by what they received.
     */
    public LiveData<ApiResult<List<GiftRank>>> getLiveRank(long liveId, long tid, boolean contribution, RankPeriod period) {
        return Requests.post("/rank/live", new TypeToken<List<GiftRank>>() {
        }.getType(), "liveId", liveId, "tid", tid, "contribution", contribution, "period", period);
    }
}
