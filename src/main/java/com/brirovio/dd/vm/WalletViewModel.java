package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.SimpleUserInfo;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.result.ApiResult;

/**
 * Payments from the diamond balance that are not purchases in the store.
 */
public class WalletViewModel extends ViewModel {

    /** Pays to open private chat with a user; the answer is that user. */
    public LiveData<ApiResult<SimpleUserInfo>> unlockChat(long uid) {
        return Requests.post("/wallet/unlock-chat", SimpleUserInfo.class, "uid", uid);
    }
}
