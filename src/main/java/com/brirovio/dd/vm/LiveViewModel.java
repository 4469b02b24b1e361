package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.LiveEntryData;
import com.brirovio.dd.data.model.LiveOnConfig;
import com.brirovio.dd.data.model.LiveOnData;
import com.brirovio.dd.data.model.LivePrepare;
import com.brirovio.dd.data.model.LiveSecretState;
import com.brirovio.dd.data.model.SecretLiveData;
import com.brirovio.dd.data.model.WishPoolGift;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.ApiCall;
import com.brirovio.dd.network.api.result.ApiResult;

import java.util.List;

/**
 * A live room, from both sides. The anchor prepares, starts, changes and stops a live and sets its
 * wish pool; a viewer enters (plainly, with a passphrase or a ticket), writes, reports watch time
 * and leaves. A room's id is its anchor's uid.
 * <p>
 * It also carries the room's shared state between the live screen and its fragments: the entry
 * data of the room being watched, the anchor's live-on data and the secret-room state.
 */
public class LiveViewModel extends ViewModel {
    private final MutableLiveData<LiveEntryData> liveEntryData = new MutableLiveData<>();
    private final MutableLiveData<LiveOnData> liveOnData = new MutableLiveData<>();
    private final MutableLiveData<LiveSecretState> secretState = new MutableLiveData<>();
    private boolean renderingStarted;

    /** The anchor's start data: stream name and push URLs, tags, what the anchor may do. */
    public LiveData<ApiResult<LivePrepare>> prepareLive() {
        return Requests.post("/live/prepare", LivePrepare.class);
    }

    /** Opens the room with the anchor's settings; the answer is the room's entry data. */
    public LiveData<ApiResult<LiveEntryData>> startLive(LiveOnConfig config) {
        return Requests.post("/live/start", LiveEntryData.class, "config", config);
    }

    /** Ends the anchor's live; the answer is the final entry data (with the live's totals). */
    public LiveData<ApiResult<LiveEntryData>> stopLive(long liveId) {
        return Requests.post("/live/stop", LiveEntryData.class, "liveId", liveId);
    }

    /**
     * Changes the room type of a running live: private with a passphrase or a ticket price, or
     * public again. The answer is the new live-on data.
     */
    public LiveData<ApiResult<LiveOnData>> setRoomType(long liveId, boolean secret, String pwd, int price, int period) {
        return Requests.post("/live/room-type", LiveOnData.class,
                "liveId", liveId, "secret", secret, "pwd", pwd, "price", price, "period", period);
    }

    /** Turns a private (1v1 or ticket) room public again. */
    public LiveData<ApiResult<Object>> cancelSecretLive(long liveId) {
        return Requests.post("/live/secret/cancel", Object.class, "liveId", liveId);
    }

    /** Makes the room a secret one, paid per period at the chosen ticket price: its live-on data. */
    public LiveData<ApiResult<LiveOnData>> changeSecretLive(long liveId, int price) {
        return Requests.post("/live/secret/change", LiveOnData.class, "liveId", liveId, "price", price);
    }

    /** Viewers and income of the anchor's private room so far. */
    public LiveData<ApiResult<SecretLiveData>> getSecretLiveData(long liveId) {
        return Requests.post("/live/secret/data", SecretLiveData.class, "liveId", liveId);
    }

    /** Enters a room: its entry data (live, pull URLs, the viewer's rights in it). */
    public LiveData<ApiResult<LiveEntryData>> getLiveEntry(long liveId) {
        return Requests.post("/live/enter", LiveEntryData.class, "liveId", liveId);
    }

    public LiveData<ApiResult<LiveEntryData>> enterWithPassword(long liveId, String pwd) {
        return Requests.post("/live/enter", LiveEntryData.class, "liveId", liveId, "pwd", pwd);
    }

    /** Buys a ticket for the whole live and enters. */
    public LiveData<ApiResult<LiveEntryData>> enterPaidRoom(long liveId) {
        return Requests.post("/live/enter", LiveEntryData.class, "liveId", liveId, "ticket", "live");
    }

    /** Buys a ticket for a period of the live and enters. */
    public LiveData<ApiResult<LiveEntryData>> enterPeriodPaidRoom(long liveId) {
        return Requests.post("/live/enter", LiveEntryData.class, "liveId", liveId, "ticket", "period");
    }

    /** Tells the room (and its anchor) that the viewer came in. */
    public void notifyEnter(long liveId) {
        Requests.call("/live/notify-enter", Object.class, "liveId", liveId).enqueue(Callbacks.ignore());
    }

    public void leaveLive(long liveId) {
        Requests.call("/live/leave", Object.class, "liveId", liveId).enqueue(Callbacks.ignore());
    }

    /** The watch heartbeat; watching earns task points and, in a 1v1 room, costs by the minute. */
    public LiveData<ApiResult<Object>> reportWatchTime(long liveId, long anchorUid, boolean secret1v1) {
        return Requests.post("/live/watch", Object.class,
                "liveId", liveId, "anchorUid", anchorUid, "secret1v1", secret1v1);
    }

    /**
     * Writes in the room: type 0 = chat, 1 = bullet screen (costs diamonds), 2 = VIP bullet,
     * 3 = noble bullet; atUids are the users mentioned.
     */
    public LiveData<ApiResult<Object>> sendChat(long liveId, String text, int type, List<Long> atUids) {
        return Requests.post("/live/chat", Object.class, "liveId", liveId, "text", text, "type", type, "atUids", atUids);
    }

    /** Sets the anchor's wish pool: the gifts wished and how many of each. */
    public LiveData<ApiResult<Object>> saveWish(long liveId, List<WishPoolGift> gifts) {
        return Requests.post("/live/wish/save", Object.class, "liveId", liveId, "gifts", gifts);
    }

    /** Counts a share of the anchor's room. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ApiCall<ApiResult> shareLive(long anchorUid) {
        return (ApiCall) Requests.call("/live/share", Object.class, "anchorUid", anchorUid);
    }

    public MutableLiveData<LiveEntryData> getLiveEntryData() {
        return liveEntryData;
    }

    public MutableLiveData<LiveEntryData> getEntryData() {
        return liveEntryData;
    }

    public void setLiveEntryData(LiveEntryData data) {
        liveEntryData.setValue(data);
    }

    public MutableLiveData<LiveOnData> getLiveOnData() {
        return liveOnData;
    }

    public void setLiveOnData(LiveOnData data) {
        liveOnData.setValue(data);
    }

    public MutableLiveData<LiveSecretState> getSecretState() {
        return secretState;
    }

    public void setSecretState(LiveSecretState state) {
        secretState.setValue(state);
    }

    /** Set once the first video frame of the room is on screen. */
    public void setRenderingStarted(boolean started) {
        renderingStarted = started;
    }
}
