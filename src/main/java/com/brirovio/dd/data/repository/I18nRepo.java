package com.brirovio.dd.data.repository;

import android.text.TextUtils;

import com.brirovio.dd.MainApplication;
import com.brirovio.dd.network.api.ApiCallback;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.network.api.result.ResultCode;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * Texts the server sends by key (official messages, dress-up types, red-pack results...) in the
 * app's language. One pack per language is kept in files/i18n/&lt;lang&gt;.json; checkResource
 * asks the server whether a newer pack exists and stores it.
 */
public class I18nRepo {
    private static volatile I18nRepo sInstance;

    private final Gson gson = new Gson();
    private volatile Pack pack;

    public static I18nRepo getInstance() {
        if (sInstance == null) {
            synchronized (I18nRepo.class) {
                if (sInstance == null) {
                    sInstance = new I18nRepo();
                }
            }
        }
        return sInstance;
    }

    private I18nRepo() {
    }

    /**
     * Fetches the pack of the current language when the server has a newer one than the stored
     * pack.
     */
    public void checkResource() {
        final String lang = currentLanguage();
        Pack stored = loadPack(lang);
        Requests.<Pack>call("/app/i18n", Pack.class, "lang", lang, "version", stored.version)
                .enqueue(new ApiCallback<ApiResult<Pack>>() {
                    @Override
                    public void onSucceed(ApiResult<Pack> result) {
                        Pack fresh = result.getData();
                        // No texts means the stored pack is current.
                        if (!result.isSuccess() || fresh == null || fresh.texts == null) {
                            return;
                        }
                        fresh.lang = lang;
                        savePack(fresh);
                        pack = fresh;
                    }

                    @Override
                    public void onFailed(String message) {
                    }
                });
    }

    /**
     * The text for a key in the current language; "" when the key or its text is unknown.
     */
    public String getResource(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String text = loadPack(currentLanguage()).texts.get(key);
        return text == null ? "" : text;
    }

    /**
     * The text for a result code, keyed by the code's name ("F_BALANCE"...); "" when unknown.
     */
    public String getResource(ResultCode code) {
        return code == null ? "" : getResource(code.name());
    }

    private static String currentLanguage() {
        Locale locale = MainApplication.getInstance().getResources().getConfiguration().locale;
        String lang = locale == null ? null : locale.getLanguage();
        return TextUtils.isEmpty(lang) ? "en" : lang;
    }

    private static File packFile(String lang) {
        return new File(new File(MainApplication.getInstance().getFilesDir(), "i18n"), lang + ".json");
    }

    private Pack loadPack(String lang) {
        Pack current = pack;
        if (current != null && lang.equals(current.lang)) {
            return current;
        }
        Pack loaded = null;
        File file = packFile(lang);
        if (file.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                loaded = gson.fromJson(reader, Pack.class);
            } catch (IOException | RuntimeException ignored) {
                // An unreadable pack counts as none; the next check fetches it again.
            }
        }
        if (loaded == null || loaded.texts == null) {
            loaded = new Pack();
            loaded.texts = Collections.emptyMap();
        }
        loaded.lang = lang;
        pack = loaded;
        return loaded;
    }

    private void savePack(Pack fresh) {
        File file = packFile(fresh.lang);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(fresh, writer);
        } catch (IOException ignored) {
            // Kept in memory for this run; fetched again at the next start.
        }
    }

    /** The server's answer: the pack's version and its texts by key (null when unchanged). */
    static class Pack {
        @SerializedName("lang")
        String lang;
        @SerializedName("version")
        int version;
        @SerializedName("texts")
        Map<String, String> texts;
    }
}
