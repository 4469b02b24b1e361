package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.PkData;
import com.brirovio.dd.data.model.PkGrade;
import com.brirovio.dd.data.model.PkRecommend;
import com.brirovio.dd.data.model.PkRecord;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.ApiCall;
import com.brirovio.dd.network.api.result.ApiResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * PK between two live anchors: random match or invitation, the keep-alive while matching or
 * fighting, quitting, the opponents to invite (recommended, listed, searched), an anchor's PK
 * grades and the record of past PKs.
 */
public class PkViewModel extends ViewModel {
    private static final Type GRADES = new TypeToken<List<PkGrade>>() {
    }.getType();

    /**
     * Starts a random match (opponentUid 0) or, with invite, invites opponentUid.
     */
    public ApiCall<ApiResult<PkData>> requestPkMatch(long liveId, long opponentUid, boolean invite) {
        return Requests.call("/pk/match", PkData.class, "liveId", liveId, "opponentUid", opponentUid, "invite", invite);
    }

    /** Keeps the anchor's PK state alive while matching or fighting. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ApiCall<ApiResult> touchPk(long liveId) {
        return (ApiCall) Requests.call("/pk/touch", PkData.class, "liveId", liveId);
    }

    public LiveData<ApiResult<Object>> quitPk(long liveId) {
        return Requests.post("/pk/quit", Object.class, "liveId", liveId);
    }

    public LiveData<ApiResult<PkRecommend>> loadRecommend() {
        return Requests.post("/pk/recommend", PkRecommend.class);
    }

    public LiveData<ApiResult<List<PkGrade>>> getPkInviteList(long liveId, int offset, int size) {
        return Requests.post("/pk/invite-list", GRADES, "liveId", liveId, "offset", offset, "size", size);
    }

    public LiveData<ApiResult<List<PkGrade>>> searchPkUsers(long liveId, String keyword, int offset, int size) {
        return Requests.post("/pk/search", GRADES, "liveId", liveId, "keyword", keyword, "offset", offset, "size", size);
    }

    /** The PK grades of an anchor. */
    public LiveData<ApiResult<PkData>> getPkData(long liveId, long uid) {
        return Requests.post("/pk/data", PkData.class, "liveId", liveId, "uid", uid);
    }

    public LiveData<ApiResult<List<PkRecord>>> getPkRecords(long liveId, int offset, int size) {
        return Requests.post("/pk/records", new TypeToken<List<PkRecord>>() {
        }.getType(), "liveId", liveId, "offset", offset, "size", size);
    }
}
