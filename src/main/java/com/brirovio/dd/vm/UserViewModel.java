package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.Account;
import com.brirovio.dd.data.model.BeansRecordData;
import com.brirovio.dd.data.model.BoundPhone;
import com.brirovio.dd.data.model.LiveRecordData;
import com.brirovio.dd.data.model.UserInfo;
import com.brirovio.dd.data.model.UserInfoEdit;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.result.ApiResult;

/**
 * The signed-in user and other users' profiles: profile data and its changes, balances, the bean
 * records, the anchor's live records, the bound phone and the follow-list lock.
 */
public class UserViewModel extends ViewModel {

    public LiveData<ApiResult<UserInfo>> getUserInfo(long uid) {
        return Requests.post("/user/info", UserInfo.class, "uid", uid);
    }

    /** The short profile of a user as shown in a live room (relation included). */
    public LiveData<ApiResult<UserInfo>> getUserTip(long uid) {
        return getUserInfo(uid);
    }

    /** Changes the fields set in the edit; the answer is the whole profile after it. */
    public LiveData<ApiResult<UserInfo>> updateUserInfo(UserInfoEdit edit) {
        return Requests.post("/user/update", UserInfo.class, "edit", edit);
    }

    /** Diamonds ("jewel") and beans. */
    public LiveData<ApiResult<Account>> getAccount() {
        return Requests.post("/user/account", Account.class);
    }

    public LiveData<ApiResult<BoundPhone>> getBoundPhone() {
        return Requests.post("/user/bound-phone", BoundPhone.class);
    }

    /** Whether others may see the user's follow and fan lists. */
    public LiveData<ApiResult<Object>> setFollowLock(boolean lock) {
        return Requests.post("/user/follow-lock", Object.class, "lock", lock);
    }

    /**
     * The anchor's live records of a day ("yyyy-MM-dd") or, with monthMode, of the month of that
     * date.
     */
    public LiveData<ApiResult<LiveRecordData>> fetchLiveRecord(String date, boolean monthMode) {
        return Requests.post("/user/live-record", LiveRecordData.class, "date", date, "monthMode", monthMode);
    }

    /**
     * Bean records of a month ("yyyy/MM"); type "" for all, "REVENUE" or "EXPENSE".
     */
    public LiveData<ApiResult<BeansRecordData>> getBeansRecords(String month, String type, int offset, int size) {
        return Requests.post("/user/beans-records", BeansRecordData.class,
                "month", month, "type", type, "offset", offset, "size", size);
    }
}
