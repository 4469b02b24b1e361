package com.brirovio.dd.data.repository;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brirovio.dd.MainApplication;
import com.brirovio.dd.data.model.SplashAd;
import com.brirovio.dd.network.api.ApiCallback;
import com.brirovio.dd.network.api.result.ApiResult;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The splash ad. The splash screen shows the ad fetched at the previous start (its image already
 * in Glide's disk cache) and fetches the one for the next start. The ids of the ads shown are sent
 * along, so the server moves on to an ad the user has not seen yet.
 */
public class AdRepo {
    private static final String FILE = "splash_ad";
    private static final String KEY_AD = "ad";
    private static final String KEY_SHOWED = "showed_ids";
    /** Enough history for the server to rotate through its ads without the list growing forever. */
    private static final int MAX_SHOWED = 50;

    private final Gson gson = new Gson();
    private final SharedPreferences preferences = Prefs.of(FILE);

    /**
     * The ad stored by the last fetch, or null when there is none or its time window is not open
     * now.
     */
    public SplashAd getCachedSplashAd() {
        String json = preferences.getString(KEY_AD, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        SplashAd ad;
        try {
            ad = gson.fromJson(json, SplashAd.class);
        } catch (RuntimeException e) {
            preferences.edit().remove(KEY_AD).apply();
            return null;
        }
        long now = System.currentTimeMillis();
        if (ad == null || ad.getStartTime() > now || (ad.getEndTime() > 0 && ad.getEndTime() <= now)) {
            return null;
        }
        return ad;
    }

    /**
     * Fetches the ad for the next start. An answer without an ad clears the stored one; a failed
     * request keeps it. The image is downloaded now, so the next start shows it without waiting.
     */
    public void fetchSplashAd() {
        Requests.<SplashAd>call("/ad/splash", SplashAd.class, "showedIds", TextUtils.join(",", getShowedIds()))
                .enqueue(new ApiCallback<ApiResult<SplashAd>>() {
                    @Override
                    public void onSucceed(ApiResult<SplashAd> result) {
                        if (!result.isSuccess()) {
                            return;
                        }
                        SplashAd ad = result.getData();
                        if (ad == null || TextUtils.isEmpty(ad.getImageUrl())) {
                            preferences.edit().remove(KEY_AD).apply();
                            return;
                        }
                        preferences.edit().putString(KEY_AD, gson.toJson(ad)).apply();
                        Glide.with(MainApplication.getInstance()).downloadOnly().load(ad.getImageUrl()).submit();
                    }

                    @Override
                    public void onFailed(String message) {
                    }
                });
    }

    /**
     * Records an ad as shown (called once its image is on screen).
     */
    public void appendShowedId(long id) {
        Set<String> ids = getShowedIds();
        String value = String.valueOf(id);
        ids.remove(value);
        ids.add(value);
        while (ids.size() > MAX_SHOWED) {
            ids.remove(ids.iterator().next());
        }
        preferences.edit().putString(KEY_SHOWED, TextUtils.join(",", ids)).apply();
    }

    /** Oldest first. */
    private Set<String> getShowedIds() {
        Set<String> ids = new LinkedHashSet<>();
        String stored = preferences.getString(KEY_SHOWED, "");
        for (String id : stored.split(",")) {
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }
}
