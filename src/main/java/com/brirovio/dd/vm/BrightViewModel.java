package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.BrightNumber;
import com.brirovio.dd.data.model.CheckId;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.result.ApiResult;

/**
 * Bright (special) ids: the user's normal, premium and super ids with their prices and validity,
 * opening or renewing the premium id, registering a chosen premium/super id (after checking that it
 * is free) and choosing which id is shown. Each call sends a new request.
 */
public class BrightViewModel extends ViewModel {

    public LiveData<ApiResult<BrightNumber>> getBrightNumbers() {
        return Requests.post("/bright/numbers", BrightNumber.class);
    }

    /** Opens (or renews) the premium bright id, the one OpenIdDialog offers; costs diamonds. */
    public LiveData<ApiResult<Object>> getOpenIdResult() {
        return Requests.post("/bright/open", Object.class);
    }

    /** Shows the id of the given type ("super", "premium" or "normal"). */
    public LiveData<ApiResult<Object>> getUseState(String type) {
        return Requests.post("/bright/use", Object.class, "type", type);
    }

    /** Whether an id is already taken at a level ("super" or "premium"). */
    public LiveData<ApiResult<CheckId>> checkId(String level, Long id) {
        return Requests.post("/bright/check", CheckId.class, "level", level, "id", id);
    }

    /** Registers an id at a level; costs diamonds except for a first edit. */
    public LiveData<ApiResult<Object>> register(String level, Long id) {
        return Requests.post("/bright/register", Object.class, "level", level, "id", id);
    }
}
