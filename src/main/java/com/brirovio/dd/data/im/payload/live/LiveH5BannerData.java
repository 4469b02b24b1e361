package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;

/**
 * Data for one of the room's web banners: id names the banner, json is handed to its page.
 */
public class LiveH5BannerData {
    @SerializedName("id")
    private String mId;
    @SerializedName("json")
    private String mJson;

    public LiveH5BannerData() {
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getJson() {
        return mJson;
    }

    public void setJson(String json) {
        mJson = json;
    }
}
