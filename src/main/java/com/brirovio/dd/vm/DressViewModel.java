/*
 * Asks the server for the signed-in user's dress-up items and hands back observable LiveData that
 * carries the parsed list.
 */
package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.DressUpList;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.result.ApiResult;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Dress-up items (profile decorations) of the signed-in user, by type.
 */
public class DressViewModel extends ViewModel {

    public LiveData<ApiResult<List<DressUpList>>> getDressUpList() {
        // The anonymous TypeToken subclass keeps the List<DressUpList> element type at runtime, so
        // Gson can parse each entry as a DressUpList.
        return Requests.post("/dressup/mine", new TypeToken<List<DressUpList>>() {
        }.getType());
    }
}
