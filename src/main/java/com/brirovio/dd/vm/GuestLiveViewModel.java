package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.GuestList;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.ApiCall;
import com.brirovio.dd.network.api.result.ApiResult;

/**
 * Guest (co-host) links in a live room. A viewer asks to join by voice or video, cancels, is
 * linked by the anchor or accepts the anchor's invitation, and hangs up; the anchor links and
 * hangs up guests. A room's id is its anchor's uid.
 */
public class GuestLiveViewModel extends ViewModel {

    /** The room's connected guests and those waiting. */
    public LiveData<ApiResult<GuestList>> fetchGuestList(long liveId) {
        return Requests.post("/guest/list", GuestList.class, "liveId", liveId);
    }

    public ApiCall<ApiResult<GuestList>> getGuestList(long liveId) {
        return Requests.call("/guest/list", GuestList.class, "liveId", liveId);
    }

    /** The viewer asks to join as a guest, with or without video. */
    public LiveData<ApiResult<Object>> joinGuest(long liveId, boolean video) {
        return Requests.post("/guest/join", Object.class, "liveId", liveId, "video", video);
    }

    /** The viewer withdraws the request. */
    public LiveData<ApiResult<Object>> cancelGuest(long liveId) {
        return Requests.post("/guest/cancel", Object.class, "liveId", liveId);
    }

    /** The guest ends the link. */
    public LiveData<ApiResult<Object>> hangupGuest(long liveId) {
        return hangup(liveId);
    }

    public LiveData<ApiResult<Object>> hangup(long liveId) {
        return Requests.post("/guest/hangup", Object.class, "liveId", liveId);
    }

    /** The guest ends the link (from the guest's own view in the room). */
    public LiveData<ApiResult<Object>> getGuestState(long liveId) {
        return hangup(liveId);
    }

    /** The anchor ends a guest's link. */
    public LiveData<ApiResult<Object>> getGuestUser(long liveId, long guestUid) {
        return Requests.post("/guest/hangup", Object.class, "liveId", liveId, "guestUid", guestUid);
    }

    /** The anchor links a waiting viewer. */
    public LiveData<ApiResult<Object>> linkGuest(long liveId, long guestUid) {
        return Requests.post("/guest/link", Object.class, "liveId", liveId, "guestUid", guestUid);
    }

    /** The viewer accepts the anchor's invitation to join. */
    public LiveData<ApiResult<Object>> acceptInvite(long liveId) {
        return Requests.post("/guest/accept", Object.class, "liveId", liveId);
    }

    /** The viewer starts a paid 1v1 call with the anchor uid in a secret room. */
    public LiveData<ApiResult<Object>> joinSecretLive(long liveId, long uid) {
        return Requests.post("/guest/join-1v1", Object.class, "liveId", liveId, "uid", uid);
    }

    /** The anchor of a 1v1 room calls the user uid to it. */
    public LiveData<ApiResult<Object>> invite1v1(long liveId, long uid) {
        return Requests.post("/guest/invite-1v1", Object.class, "liveId", liveId, "uid", uid);
    }

    /** Whether the caller's guest link still exists (F_NOT_FOUND when it ended). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ApiCall<ApiResult> checkGuestStatus(long liveId) {
        return (ApiCall) Requests.call("/guest/status", Object.class, "liveId", liveId);
    }
}
