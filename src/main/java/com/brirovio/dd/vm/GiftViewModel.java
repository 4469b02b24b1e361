package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.Account;
import com.brirovio.dd.data.model.Gift;
import com.brirovio.dd.data.model.GiftCategories;
import com.brirovio.dd.data.model.GiftHourRank;
import com.brirovio.dd.data.model.LiveFinishUser;
import com.brirovio.dd.data.model.RankHotList;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.ApiCallback;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.network.api.result.ResultCode;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gifts in a live room: the gift panel's categories, sending, the hourly gift rank, the live's
 * top contributors, and the sender's balance, which is read when first observed and again after
 * every gift sent.
 */
public class GiftViewModel extends ViewModel {
    private MutableLiveData<Account> account;

    public LiveData<ApiResult<List<GiftCategories>>> getGiftCategories() {
        return Requests.post("/gift/list", new TypeToken<List<GiftCategories>>() {
        }.getType());
    }

    /** The gifts in the viewer's backpack, each with its count. */
    public LiveData<ApiResult<List<Gift>>> getBackpack() {
        return Requests.post("/gift/backpack", new TypeToken<List<Gift>>() {
        }.getType());
    }

    public LiveData<Account> getAccount() {
        if (account == null) {
            account = new MutableLiveData<>();
            refreshAccount();
        }
        return account;
    }

    private void refreshAccount() {
        Requests.<Account>call("/user/account", Account.class).enqueue(new ApiCallback<ApiResult<Account>>() {
            @Override
            public void onSucceed(ApiResult<Account> result) {
                if (result.isSuccess() && result.getData() != null && account != null) {
                    account.setValue(result.getData());
                }
            }

            @Override
            public void onFailed(String message) {
            }
        });
    }

    public LiveData<ApiResult<Object>> sendGift(long gid, long liveId, long targetUid, long loopId, long count, int giftType) {
        return sendGift(gid, liveId, targetUid, loopId, count, giftType, null);
    }

    /**
     * Sends count of a gift to targetUid in a room; from names the panel it was sent from.
     */
    public LiveData<ApiResult<Object>> sendGift(long gid, long liveId, long targetUid, long loopId, long count, int giftType, String from) {
        MutableLiveData<ApiResult<Object>> sent = new MutableLiveData<>();
        Requests.<Object>call("/gift/send", Object.class,
                "gid", gid, "liveId", liveId, "targetUid", targetUid, "loopId", loopId,
                "count", count, "giftType", giftType, "from", from)
                .enqueue(new ApiCallback<ApiResult<Object>>() {
                    @Override
                    public void onSucceed(ApiResult<Object> result) {
                        sent.setValue(result);
                        if (result.isSuccess() && account != null) {
                            refreshAccount();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        sent.setValue(ApiResult.failure(ResultCode.F_UNKNOWN, message));
                    }
                });
        return sent;
    }

    /** The gift rank of the current hour, with the room's own place. */
    public LiveData<ApiResult<GiftHourRank>> getHourRank(long liveId, int offset, int size) {
        return Requests.post("/gift/hour-rank", GiftHourRank.class, "liveId", liveId, "offset", offset, "size", size);
    }

    /** The givers of the anchor uid's room ranked by what they gave in its current live. */
    public LiveData<ApiResult<List<RankHotList>>> getRankHot(long anchorUid) {
        return Requests.post("/gift/rank-hot", new TypeToken<List<RankHotList>>() {
        }.getType(), "uid", anchorUid);
    }

    /** Who gave the most in a live (the first is its MVP). */
    public LiveData<ApiResult<List<LiveFinishUser>>> getLiveContributors(long liveId, int offset, int size) {
        return Requests.post("/gift/contributors", new TypeToken<List<LiveFinishUser>>() {
        }.getType(), "liveId", liveId, "offset", offset, "size", size);
    }
}
