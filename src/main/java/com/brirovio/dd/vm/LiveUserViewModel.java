package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.LiveUserInfo;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.result.ApiResult;

/**
 * A user as seen in a live room (profile card) and what the room's anchor and admins may do to
 * them: make admin, forbid chat, kick.
 */
public class LiveUserViewModel extends ViewModel {

    public LiveData<ApiResult<LiveUserInfo>> getUserInfo(long liveId, long uid) {
        return Requests.post("/live/user", LiveUserInfo.class, "liveId", liveId, "uid", uid);
    }

    public LiveData<ApiResult<Object>> setAdmin(long liveId, long uid, boolean admin) {
        return Requests.post("/live/admin", Object.class, "liveId", liveId, "uid", uid, "admin", admin);
    }

    public LiveData<ApiResult<Object>> forbid(long liveId, long uid) {
        return Requests.post("/live/forbid", Object.class, "liveId", liveId, "uid", uid);
    }

    public LiveData<ApiResult<Object>> kick(long liveId, long uid) {
        return Requests.post("/live/kick", Object.class, "liveId", liveId, "uid", uid);
    }
}
