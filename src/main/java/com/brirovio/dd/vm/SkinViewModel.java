package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.Skin;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.result.ApiResult;
import com.brirovio.dd.util.SkinCache;
import com.brirovio.dd.util.SkinInfo;

/**
 * The app skin. skinInfo holds the skin applied now (the bottom bar, the tab animations and the
 * home background follow it); it starts as the cached current skin and is replaced once a newly
 * downloaded skin is ready. getSkin/getChatSkin ask the server for the running skin events.
 */
public class SkinViewModel extends ViewModel {
    private final MutableLiveData<SkinInfo> skinInfo = new MutableLiveData<>(SkinCache.INSTANCE.getCurrent());

    public MutableLiveData<SkinInfo> getSkinInfo() {
        return skinInfo;
    }

    /** The main skin (bottom bar, tab icons, home background). */
    public LiveData<ApiResult<Skin>> getSkin() {
        return Requests.post("/skin/main", Skin.class);
    }

    /** The chat skin (red-pack and chat decorations). */
    public LiveData<ApiResult<Skin>> getChatSkin() {
        return Requests.post("/skin/chat", Skin.class);
    }
}
