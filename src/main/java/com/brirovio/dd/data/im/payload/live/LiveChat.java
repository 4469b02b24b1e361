package com.brirovio.dd.data.im.payload.live;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the room messages a user causes (texts, actions, gifts, entries): the user and where a
 * tap on the message leads. imageCount is not part of the JSON: the message list counts the
 * inline images (badges, titles) it put into the message's html while building it.
 */
public class LiveChat {
    @SerializedName("user")
    private LiveUser mUser;
    @SerializedName("jumpUrl")
    private String mJumpUrl;

    private transient int mImageCount;

    public LiveChat() {
    }

    public LiveUser getUser() {
        return mUser;
    }

    public void setUser(LiveUser user) {
        mUser = user;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        mJumpUrl = jumpUrl;
    }

    public int getImageCount() {
        return mImageCount;
    }

    public void setImageCount(int imageCount) {
        mImageCount = imageCount;
    }
}
