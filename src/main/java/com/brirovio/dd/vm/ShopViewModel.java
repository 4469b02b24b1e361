package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.CarData;
import com.brirovio.dd.data.model.VipData;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.result.ApiResult;

/**
 * The store, paid in diamonds: VIP tiers (the user's level and the offers) and the dress-up items
 * of the shop (cars, headwears, chat bubbles), the ones the user owns and which of them is in use.
 */
public class ShopViewModel extends ViewModel {
    /** The VIP data last shown by the VIP screen. */
    public final MutableLiveData<VipData> vipData = new MutableLiveData<>();

    public LiveData<ApiResult<VipData>> fetchVipData() {
        return Requests.post("/shop/vip", VipData.class);
    }

    public LiveData<ApiResult<VipData>> getVipData() {
        return fetchVipData();
    }

    public LiveData<ApiResult<VipData>> getVipLevel() {
        return fetchVipData();
    }

    /** Buys the VIP offer of a scene code (F_BALANCE when short of diamonds). */
    public LiveData<ApiResult<Object>> buyVip(int sceneCode) {
        return Requests.post("/shop/vip/buy", Object.class, "scene", sceneCode);
    }

    public LiveData<ApiResult<CarData>> getShopCars() {
        return shopItems("car");
    }

    public LiveData<ApiResult<CarData>> getShopHeadwears() {
        return shopItems("headwear");
    }

    public LiveData<ApiResult<CarData>> getShopBubbles() {
        return shopItems("bubble");
    }

    public LiveData<ApiResult<CarData>> getMyCars() {
        return myItems("car");
    }

    public LiveData<ApiResult<CarData>> getMyHeadwears() {
        return myItems("headwear");
    }

    public LiveData<ApiResult<CarData>> getMyBubbles() {
        return myItems("bubble");
    }

    /** Puts the owned item of a price code on (use) or takes it off. */
    public LiveData<ApiResult<Object>> useCar(int code, boolean use) {
        return useItem("car", code, use);
    }

    public LiveData<ApiResult<Object>> useHeadwear(int code, boolean use) {
        return useItem("headwear", code, use);
    }

    public LiveData<ApiResult<Object>> useBubble(int code, boolean use) {
        return useItem("bubble", code, use);
    }

    private static LiveData<ApiResult<CarData>> shopItems(String kind) {
        return Requests.post("/shop/items", CarData.class, "kind", kind);
    }

    private static LiveData<ApiResult<CarData>> myItems(String kind) {
        return Requests.post("/shop/mine", CarData.class, "kind", kind);
    }

    private static LiveData<ApiResult<Object>> useItem(String kind, int code, boolean use) {
        return Requests.post("/shop/use", Object.class, "kind", kind, "code", code, "use", use);
    }
}
