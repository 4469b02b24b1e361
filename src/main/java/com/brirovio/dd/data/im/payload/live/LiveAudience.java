package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The room's audience changed: the total and the first faces of the audience row.
 */
public class LiveAudience {
    @SerializedName("count")
    private long mCount;
    @SerializedName("audiences")
    private List<LiveSimpleUser> mAudiences;

    public LiveAudience() {
    }

    public long getCount() {
        return mCount;
    }

    public void setCount(long count) {
        mCount = count;
    }

    public List<LiveSimpleUser> getAudiences() {
        return mAudiences;
    }

    public void setAudiences(List<LiveSimpleUser> audiences) {
        mAudiences = audiences;
    }
}
