package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.NobleRank;
import com.brirovio.dd.data.model.NobleTitleRecord;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.ApiCallback;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.network.api.result.ResultCode;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Noble features: the noble rank list, and the custom title of a noble (its current text and the
 * diamond price of a change, the change itself and the titles used before).
 */
public class NobleViewModel extends ViewModel {
    private MutableLiveData<ApiResult<CustomTitle>> titleResult;

    public LiveData<ApiResult<NobleRank>> getNobleRank() {
        return Requests.post("/noble/rank", NobleRank.class);
    }

    public LiveData<ApiResult<List<NobleTitleRecord>>> getNobleTitles() {
        return Requests.post("/noble/title/records", new TypeToken<List<NobleTitleRecord>>() {
        }.getType());
    }

    /** The current custom title and the price of changing it; read when first observed. */
    public LiveData<ApiResult<CustomTitle>> getTitleResult() {
        if (titleResult == null) {
            titleResult = new MutableLiveData<>();
            loadTitle();
        }
        return titleResult;
    }

    private void loadTitle() {
        Requests.<CustomTitle>call("/noble/title", CustomTitle.class).enqueue(new ApiCallback<ApiResult<CustomTitle>>() {
            @Override
            public void onSucceed(ApiResult<CustomTitle> result) {
                titleResult.setValue(result);
            }

            @Override
            public void onFailed(String message) {
                titleResult.setValue(ApiResult.failure(ResultCode.F_UNKNOWN, message));
            }
        });
    }

    /** Changes the custom title (costs diamonds: F_BALANCE when short). */
    public LiveData<ApiResult<Object>> setTitle(String title) {
        return Requests.post("/noble/title/set", Object.class, "title", title);
    }

    /** The user's current custom title (blank when none) and the diamond price of a change. */
    public static class CustomTitle {
        @SerializedName("title")
        private String title;
        @SerializedName("price")
        private long price;

        public String getTitle() {
            return title;
        }

        public long getPrice() {
            return price;
        }
    }
}
