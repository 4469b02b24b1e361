package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.Turntable;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.result.ApiResult;

import java.util.List;

/**
 * The anchor's turntable: a wheel of options a viewer pays to spin. The anchor sets it up and
 * turns it on and off; viewers load and play it.
 */
public class TurntableViewModel extends ViewModel {

    /** The turntable of the anchor uid (its visibility in the room). */
    public LiveData<ApiResult<Turntable>> loadTurntable(Long anchorUid) {
        return Requests.post("/turntable/get", Turntable.class, "uid", anchorUid);
    }

    public LiveData<ApiResult<Turntable>> getTurntable(long uid) {
        return Requests.post("/turntable/get", Turntable.class, "uid", uid);
    }

    /** Spins the turntable of the anchor uid (costs its price); the answer holds the result. */
    public LiveData<ApiResult<Turntable>> playTurntable(long uid) {
        return Requests.post("/turntable/play", Turntable.class, "uid", uid);
    }

    /** Sets the signed-in anchor's turntable: its title, the price of a spin and the options. */
    public LiveData<ApiResult<Turntable>> saveTurntable(String title, long price, List<String> options) {
        return Requests.post("/turntable/save", Turntable.class, "title", title, "price", price, "options", options);
    }

    /** Turns the signed-in anchor's turntable on or off. */
    public LiveData<ApiResult<Object>> toggleTurntable() {
        return Requests.post("/turntable/toggle", Object.class);
    }
}
