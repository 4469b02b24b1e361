package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.RedPackInfo;
import com.brirovio.dd.data.model.RedPackPrice;
import com.brirovio.dd.data.model.RedPackRainOpen;
import com.brirovio.dd.data.model.RedPackRecord;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.ApiCallback;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.network.api.result.ResultCode;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Red packs in live rooms: the packs and red-pack rain of a room (also kept in redPackInfo for the
 * room's views), giving a pack (paid in diamonds), opening one and the user's records.
 */
public class RedPackViewModel extends ViewModel {
    private final MutableLiveData<RedPackInfo> redPackInfo = new MutableLiveData<>();

    public LiveData<RedPackInfo> getRedPackInfo() {
        return redPackInfo;
    }

    /** The red packs and rain of the anchor uid's room; a success also updates redPackInfo. */
    public LiveData<ApiResult<RedPackInfo>> loadRedPackState(long anchorUid) {
        MutableLiveData<ApiResult<RedPackInfo>> state = new MutableLiveData<>();
        Requests.<RedPackInfo>call("/redpack/state", RedPackInfo.class, "uid", anchorUid)
                .enqueue(new ApiCallback<ApiResult<RedPackInfo>>() {
                    @Override
                    public void onSucceed(ApiResult<RedPackInfo> result) {
                        if (result.isSuccess() && result.getData() != null) {
                            redPackInfo.setValue(result.getData());
                        }
                        state.setValue(result);
                    }

                    @Override
                    public void onFailed(String message) {
                        state.setValue(ApiResult.failure(ResultCode.F_UNKNOWN, message));
                    }
                });
        return state;
    }

    /** The amounts and counts a pack can have ("normal" and "full") and the diamond balance. */
    public LiveData<ApiResult<RedPackPrice>> getRedPackPrice() {
        return Requests.post("/redpack/price", RedPackPrice.class);
    }

    /** Gives a pack of amount diamonds split into count parts in the anchor uid's room. */
    public LiveData<ApiResult<Object>> sendRedPack(long anchorUid, String type, long amount, long count) {
        return Requests.post("/redpack/send", Object.class, "uid", anchorUid, "type", type, "amount", amount, "count", count);
    }

    /** The packs the user gave and the shares the user opened, newest first. */
    public LiveData<ApiResult<List<RedPackRecord>>> getRedPackRecords() {
        return Requests.post("/redpack/records", new TypeToken<List<RedPackRecord>>() {
        }.getType());
    }

    /** Opens a pack (or a rain drop); the answer is what was won. */
    public LiveData<ApiResult<RedPackRainOpen>> openRedPack(long id) {
        return Requests.post("/redpack/open", RedPackRainOpen.class, "id", id);
    }
}
