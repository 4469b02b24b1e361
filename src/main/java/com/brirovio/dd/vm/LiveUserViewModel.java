package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.LiveUserInfo;
import com.brirovio.dd.data.model.UserRelation;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.result.ApiResult;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Users as seen in a live room (the audience, a profile card) and what the room's anchor and
 * admins may do to them: make admin, forbid chat, kick.
 */
public class LiveUserViewModel extends ViewModel {

    /** The viewers of a room now, with the caller's relation to each. */
    public LiveData<ApiResult<List<UserRelation>>> getAudiences(long liveId, int offset, int size) {
        return Requests.post("/live/audiences", new TypeToken<List<UserRelation>>() {
        }.getType(), "liveId", liveId, "offset", offset, "size", size);
    }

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
