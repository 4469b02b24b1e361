package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.FreeGift;
import com.brirovio.dd.data.model.FreeGiftInfo;
import com.brirovio.dd.data.model.UserLiveItems;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.result.ApiResult;

/**
 * The viewer's items in live rooms, and the free gift: a bag of free gifts that fills while the
 * viewer watches (up to a limit) and can be bought with beans, sent one by one or as a combo.
 */
public class LiveItemsViewModel extends ViewModel {

    /** What the viewer has to use in a room (free gifts, car, headwear, bubble), locked or not. */
    public LiveData<ApiResult<UserLiveItems>> getUserLiveItems(long liveId) {
        return Requests.post("/items/list", UserLiveItems.class, "liveId", liveId);
    }

    /**
     * The viewer's free-gift bag; collect = true also takes the gifts earned by watching since the
     * last collection.
     */
    public LiveData<ApiResult<FreeGift>> loadFreeGift(boolean collect) {
        return Requests.post("/items/free-gift", FreeGift.class, "collect", collect);
    }

    /** Sends one free gift to the anchor; the answer is the bag after it. */
    public LiveData<ApiResult<FreeGift>> sendFreeGift(Long anchorUid) {
        return Requests.post("/items/free-gift/send", FreeGift.class, "anchorUid", anchorUid);
    }

    /** Reports a combo step of free gifts sent to the anchor. */
    public LiveData<ApiResult<Object>> sendFreeGiftCombo(Long anchorUid, int combo) {
        return Requests.post("/items/free-gift/combo", Object.class, "anchorUid", anchorUid, "combo", combo);
    }

    /** How many free gifts beans buy, their price, the bean balance and the exchanges left. */
    public LiveData<ApiResult<FreeGiftInfo>> fetchFreeGiftInfo() {
        return Requests.post("/items/free-gift/info", FreeGiftInfo.class);
    }

    /** Buys free gifts with beans. */
    public LiveData<ApiResult<Object>> exchangeFreeGift() {
        return Requests.post("/items/free-gift/exchange", Object.class);
    }
}
