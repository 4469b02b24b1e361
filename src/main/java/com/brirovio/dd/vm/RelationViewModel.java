/*
 * Sends requests about relations between users through Requests.post, and each method returns
 * LiveData of the ApiResult. Covered are following and unfollowing, blacklisting, the blacklist
 * page, visitors and counts. No state is kept between calls. Both follow overloads use one
 * endpoint with a comma-joined uid string, and setBlocked only forwards to black.
 */
package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.LiveUser;
import com.brirovio.dd.data.model.RelationCount;
import com.brirovio.dd.data.model.Visitor;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.result.ApiResult;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Relations between users: follow and unfollow (one or many), blacklist, visitors, and the counts
 * shown on the profile tab.
 */
public class RelationViewModel extends ViewModel {

    /**
     * Sends the single uid as a string under "uids", the same form the list overload builds, so
     * one endpoint serves both.
     */
    public LiveData<ApiResult<Object>> follow(boolean follow, long uid) {
        return Requests.post("/relation/follow", Object.class, "uids", String.valueOf(uid), "follow", follow);
    }

    public LiveData<ApiResult<Object>> follow(List<Long> uids, boolean follow) {
        // Joins the uids with commas and no trailing comma, so [3, 7] becomes "3,7"; an empty list
        // sends an empty string.
        StringBuilder joined = new StringBuilder();
        for (Long uid : uids) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(uid);
        }
        return Requests.post("/relation/follow", Object.class, "uids", joined.toString(), "follow", follow);
    }

    public LiveData<ApiResult<Object>> black(boolean black, long uid) {
        return Requests.post("/relation/black", Object.class, "uid", uid, "black", black);
    }

    public LiveData<ApiResult<Object>> setBlocked(boolean blocked, long uid) {
        return black(blocked, uid);
    }

    /**
     * offset and size page the blacklist; the anonymous TypeToken keeps the List<LiveUser> element
     * type for parsing.
     */
    public LiveData<ApiResult<List<LiveUser>>> getBlacklist(int offset, int size) {
        return Requests.post("/relation/blacklist", new TypeToken<List<LiveUser>>() {
        }.getType(), "offset", offset, "size", size);
    }

    public LiveData<ApiResult<Visitor>> getVisitors() {
        return Requests.post("/relation/visitors", Visitor.class);
    }

    /** Fans, follows and visitors of the signed-in user. */
    public LiveData<ApiResult<RelationCount>> getRelationCount() {
        return Requests.post("/relation/count", RelationCount.class);
    }
}
