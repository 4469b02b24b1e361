package com.brirovio.dd.vm;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.MainApplication;
import com.brirovio.dd.data.model.AppRedPointCount;
import com.brirovio.dd.data.model.CountryTag;
import com.brirovio.dd.data.model.IpToCountry;
import com.brirovio.dd.data.model.ReportType;
import com.brirovio.dd.data.model.VersionInfo;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.result.ApiResult;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Requests that belong to no single screen: the update check, the red-point counts of the task
 * center, the resources to preload, the country of the caller's IP, the country tags of the
 * discover page and reports.
 */
public class MiscViewModel extends ViewModel {

    /**
     * Sends this build's version; the answer says whether an update exists and whether it is
     * forced.
     */
    public LiveData<ApiResult<VersionInfo>> checkVersion() {
        String versionName = "";
        long versionCode = 0;
        MainApplication app = MainApplication.getInstance();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException ignored) {
            // Our own package is always installed.
        }
        return Requests.post("/app/version", VersionInfo.class,
                "versionCode", versionCode, "versionName", versionName, "platform", "android");
    }

    public LiveData<ApiResult<AppRedPointCount>> getRedPointCount() {
        return Requests.post("/app/red-point", AppRedPointCount.class);
    }

    public LiveData<ApiResult<AppRedPointCount>> getAppRedPointCount() {
        return getRedPointCount();
    }

    /**
     * URLs of animation and image files the app downloads in the background after start.
     */
    public LiveData<ApiResult<List<String>>> getPreloadResources() {
        return Requests.post("/app/preload", new TypeToken<List<String>>() {
        }.getType());
    }

    public LiveData<ApiResult<IpToCountry>> getIpCountry() {
        return Requests.post("/app/ip-country", IpToCountry.class);
    }

    /**
     * The country tags of the discover page; the first one marked selected is the caller's.
     */
    public LiveData<ApiResult<List<CountryTag>>> getCountries() {
        return Requests.post("/live/countries", new TypeToken<List<CountryTag>>() {
        }.getType());
    }

    public LiveData<ApiResult<Object>> report(long targetId, ReportType type, String reason, String remarks) {
        return Requests.post("/report", Object.class,
                "targetId", targetId, "type", type, "reason", reason, "remarks", remarks);
    }
}
