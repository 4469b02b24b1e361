package com.brirovio.dd.data.im.payload.guestlive;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The guests currently on the anchor's guest seats; empty when the guest live ended.
 */
public class GuestLiveBoard {
    @SerializedName("users")
    private List<GuestLiveUser> mUsers;

    public GuestLiveBoard() {
    }

    public List<GuestLiveUser> getUsers() {
        return mUsers;
    }

    public void setUsers(List<GuestLiveUser> users) {
        mUsers = users;
    }
}
