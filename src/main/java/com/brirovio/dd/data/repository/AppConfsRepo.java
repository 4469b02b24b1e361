package com.brirovio.dd.data.repository;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brirovio.dd.data.model.AppConfs;
import com.brirovio.dd.network.api.ApiCallback;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.paths.CacheDirs;
import com.en.download.queue.DownloadQueue;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The app configuration the server hands out (home tab, game center, customer service, live-room
 * switches, free-gift image...) and the chat-bubble images by bubble style. Both are kept on disk,
 * so the last known values are there at the next start before the fetches answer.
 * <p>
 * A fetched configuration is posted sticky on EventBus (HomeFragment applies it); fetched bubbles
 * are posted as their Map (the live room hands them to BadgeResources). The images they name are
 * downloaded into the free-gift and bubble folders, where CacheFileResolver finds them.
 */
public class AppConfsRepo {
    private static final String FILE = "app_confs";
    private static final String KEY_CONFS = "confs";
    private static final String KEY_BUBBLES = "bubbles";
    private static final Type BUBBLES_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();

    private static volatile AppConfs sConfs;
    private static volatile Map<String, String> sBubbles;

    private final Gson gson = new Gson();
    private final SharedPreferences preferences = Prefs.of(FILE);

    /**
     * Asks the server for the configuration; on an answer it is stored, posted and its free-gift
     * image downloaded.
     */
    public void fetch() {
        Requests.<AppConfs>call("/app/confs", AppConfs.class).enqueue(new ApiCallback<ApiResult<AppConfs>>() {
            @Override
            public void onSucceed(ApiResult<AppConfs> result) {
                AppConfs confs = result.getData();
                if (!result.isSuccess() || confs == null) {
                    return;
                }
                sConfs = confs;
                preferences.edit().putString(KEY_CONFS, gson.toJson(confs)).apply();
                if (!TextUtils.isEmpty(confs.getFreeGiftMeta())) {
                    DownloadQueue.Companion.getInstance().download(confs.getFreeGiftMeta(), CacheDirs.getFreeGiftDir(), null);
                }
                EventBus.getDefault().postSticky(confs);
            }

            @Override
            public void onFailed(String message) {
            }
        });
    }

    /**
     * Asks the server for the bubble images (style -> image URL); on an answer they are stored,
     * downloaded and the map posted.
     */
    public void fetchBubble() {
        Requests.<Map<String, String>>call("/app/bubbles", BUBBLES_TYPE).enqueue(new ApiCallback<ApiResult<Map<String, String>>>() {
            @Override
            public void onSucceed(ApiResult<Map<String, String>> result) {
                Map<String, String> bubbles = result.getData();
                if (!result.isSuccess() || bubbles == null) {
                    return;
                }
                sBubbles = Collections.unmodifiableMap(new HashMap<>(bubbles));
                preferences.edit().putString(KEY_BUBBLES, gson.toJson(bubbles)).apply();
                for (String url : bubbles.values()) {
                    if (!TextUtils.isEmpty(url)) {
                        DownloadQueue.Companion.getInstance().download(url, CacheDirs.getBubbleDir(), null);
                    }
                }
                EventBus.getDefault().post(sBubbles);
            }

            @Override
            public void onFailed(String message) {
            }
        });
    }

    /**
     * The last configuration known, or an empty one (all defaults) before the first answer.
     */
    public AppConfs getConfs() {
        AppConfs confs = sConfs;
        if (confs == null) {
            String json = preferences.getString(KEY_CONFS, null);
            confs = json == null ? null : gson.fromJson(json, AppConfs.class);
            if (confs == null) {
                confs = new AppConfs();
            } else {
                sConfs = confs;
            }
        }
        return confs;
    }

    /**
     * The last bubble map known (style -> image URL), empty before the first answer.
     */
    public Map<String, String> getBubbles() {
        Map<String, String> bubbles = sBubbles;
        if (bubbles == null) {
            String json = preferences.getString(KEY_BUBBLES, null);
            Map<String, String> stored = json == null ? null : gson.fromJson(json, BUBBLES_TYPE);
            if (stored == null) {
                return Collections.emptyMap();
            }
            bubbles = Collections.unmodifiableMap(stored);
            sBubbles = bubbles;
        }
        return bubbles;
    }
}
