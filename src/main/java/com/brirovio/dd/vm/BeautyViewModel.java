package com.brirovio.dd.vm;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.MainApplication;
import com.brirovio.dd.R;
import com.brirovio.dd.beauty.BeautyOption;
import com.brirovio.dd.beauty.BeautyParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchor's beauty settings (smoothing, whitening, rosiness, big eyes, slim face), kept on the
 * device. Changes reach the push screen as a BeautyOption; while the preview is pressed beauty is
 * off, and a reset returns every setting to its default.
 */
public class BeautyViewModel extends ViewModel {
    private static final String FILE = "beauty";

    /** key, name, default strength. */
    private static final Object[][] PARAMS = {
            {"blur_level", R.string.beauty_blur, 0.7f},
            {"color_level", R.string.beauty_white, 0.3f},
            {"red_level", R.string.beauty_red, 0.3f},
            {"eye_enlarging", R.string.beauty_eye, 0.4f},
            {"cheek_thinning", R.string.beauty_cheek, 0.4f},
    };

    private final MutableLiveData<List<BeautyParam>> beauties = new MutableLiveData<>();
    private final MutableLiveData<BeautyOption> beautyOption = new MutableLiveData<>();
    private final MutableLiveData<Boolean> beautyOff = new MutableLiveData<>();
    private final MutableLiveData<Boolean> beautyReset = new MutableLiveData<>();
    private final SharedPreferences preferences =
            MainApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);

    public LiveData<List<BeautyParam>> getBeauties() {
        return beauties;
    }

    public LiveData<BeautyOption> getBeautyOption() {
        return beautyOption;
    }

    /** True while the beauty is switched off to compare (preview pressed). */
    public LiveData<Boolean> getBeautyOff() {
        return beautyOff;
    }

    /** True once the settings were reset to their defaults. */
    public LiveData<Boolean> getBeautyReset() {
        return beautyReset;
    }

    /** Reads the stored settings and publishes them. */
    public void loadBeauties() {
        List<BeautyParam> params = new ArrayList<>();
        for (Object[] p : PARAMS) {
            String key = (String) p[0];
            float fallback = (Float) p[2];
            params.add(new BeautyParam(key, MainApplication.getInstance().getString((Integer) p[1]),
                    fallback, preferences.getFloat(key, fallback)));
        }
        beauties.setValue(params);
        beautyOption.setValue(new BeautyOption(params));
    }

    /** Stores a changed setting and applies the whole set. */
    public void updateBeauty(BeautyParam param) {
        preferences.edit().putFloat(param.getKey(), param.getValue()).apply();
        List<BeautyParam> params = beauties.getValue();
        if (params == null) {
            loadBeauties();
            return;
        }
        beautyOption.setValue(new BeautyOption(params));
    }

    public void previewBeauty() {
        beautyOff.setValue(true);
    }

    public void commitBeauty() {
        beautyOff.setValue(false);
    }

    public void resetBeauties() {
        SharedPreferences.Editor editor = preferences.edit();
        for (Object[] p : PARAMS) {
            editor.remove((String) p[0]);
        }
        editor.apply();
        beautyReset.setValue(true);
        loadBeauties();
    }
}
