package com.brirovio.dd.data.im.payload.live;

import com.brirovio.dd.data.model.WishPoolGift;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The anchor's wish list changed: the wished gifts with their progress and the users who helped
 * (the first is shown when every wish is fulfilled).
 */
public class LiveWish {
    @SerializedName("gifts")
    private List<WishPoolGift> mGifts;
    @SerializedName("users")
    private List<LiveUser> mUsers;

    public LiveWish() {
    }

    public List<WishPoolGift> getGifts() {
        return mGifts;
    }

    public void setGifts(List<WishPoolGift> gifts) {
        mGifts = gifts;
    }

    public List<LiveUser> getUsers() {
        return mUsers;
    }

    public void setUsers(List<LiveUser> users) {
        mUsers = users;
    }
}
