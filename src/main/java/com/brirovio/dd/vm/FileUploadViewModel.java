package com.brirovio.dd.vm;

import android.util.Base64;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.network.api.result.ResultCode;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Uploads an image (avatar, cover) and hands its URL on the server to uploadResult.
 */
public class FileUploadViewModel extends ViewModel {
    private final MutableLiveData<ApiResult<String>> uploadResult = new MutableLiveData<>();

    public LiveData<ApiResult<String>> getUploadResult() {
        return uploadResult;
    }

    /**
     * Sends the file; the result (the URL, or the reason it failed) arrives in uploadResult while
     * owner is started.
     */
    public void upload(LifecycleOwner owner, File file) {
        byte[] content;
        try {
            content = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            uploadResult.setValue(ApiResult.failure(ResultCode.F_UNKNOWN, e.getMessage()));
            return;
        }
        LiveData<ApiResult<Uploaded>> sent = Requests.post("/file/upload", Uploaded.class,
                "name", file.getName(), "content", Base64.encodeToString(content, Base64.NO_WRAP));
        sent.observe(owner, result -> uploadResult.setValue(new ApiResult<>(result.getResultCode(),
                result.getMessage(), result.getData() == null ? null : result.getData().url)));
    }

    /** The server's answer: where the file is now. */
    private static class Uploaded {
        @SerializedName("url")
        String url;
    }
}
