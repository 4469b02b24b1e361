package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.ApiCallback;
import com.brirovio.dd.network.api.result.ApiResult;
import com.google.gson.annotations.SerializedName;

/**
 * Footprints: the anchors whose rooms the user entered. Entering a room adds one; the profile tab
 * shows how many there are.
 */
public class FootprintViewModel extends ViewModel {
    private final MutableLiveData<Integer> footprintCount = new MutableLiveData<>();

    public LiveData<Integer> getFootprintCountLiveData() {
        return footprintCount;
    }

    /** Asks for the number of footprints; it arrives in getFootprintCountLiveData. */
    public void getFootprintCount() {
        Requests.<Count>call("/footprint/count", Count.class).enqueue(new ApiCallback<ApiResult<Count>>() {
            @Override
            public void onSucceed(ApiResult<Count> result) {
                if (result.isSuccess() && result.getData() != null) {
                    footprintCount.setValue(result.getData().count);
                }
            }

            @Override
            public void onFailed(String message) {
            }
        });
    }

    public void addFootprint(UserBase anchor) {
        if (anchor == null) {
            return;
        }
        Requests.call("/footprint/add", Object.class, "uid", anchor.getUid()).enqueue(Callbacks.ignore());
    }

    /** The server's answer to the count request. */
    private static class Count {
        @SerializedName("count")
        int count;
    }
}
