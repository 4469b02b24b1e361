package com.brirovio.dd.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.brirovio.dd.data.model.Anchor;
import com.brirovio.dd.data.model.LiveHotData;
import com.brirovio.dd.data.repository.Requests;
import com.brirovio.dd.network.api.result.ApiResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Lists of anchors that are live: hot (with banners; optionally by country and tag), latest,
 * friends, nearby, followed and recommended, and the search. Paged by offset and size.
 */
public class AnchorViewModel extends ViewModel {
    private static final Type ANCHORS = new TypeToken<List<Anchor>>() {
    }.getType();

    public LiveData<ApiResult<LiveHotData>> getHotAnchors(String country, String tag, int offset, int size) {
        return Requests.post("/live/hot", LiveHotData.class,
                "country", country, "tag", tag, "offset", offset, "size", size);
    }

    public LiveData<ApiResult<LiveHotData>> loadHotAnchors(String country, String tag, int offset, int size) {
        return getHotAnchors(country, tag, offset, size);
    }

    public LiveData<ApiResult<List<Anchor>>> loadLatestAnchors(int offset, int size) {
        return Requests.post("/live/latest", ANCHORS, "offset", offset, "size", size);
    }

    public LiveData<ApiResult<List<Anchor>>> loadFriendAnchors(int offset, int size) {
        return Requests.post("/live/friends", ANCHORS, "offset", offset, "size", size);
    }

    public LiveData<ApiResult<List<Anchor>>> loadNearbyAnchors(int offset, int size) {
        return Requests.post("/live/nearby", ANCHORS, "offset", offset, "size", size);
    }

    public LiveData<ApiResult<List<Anchor>>> loadFollowAnchors(int offset, int size) {
        return Requests.post("/live/following", ANCHORS, "offset", offset, "size", size);
    }

    /** Users whose name contains the keyword or whose short id is it; live ones first. */
    public LiveData<ApiResult<List<Anchor>>> searchAnchors(String keyword, int offset, int size) {
        return Requests.post("/live/search", ANCHORS, "keyword", keyword, "offset", offset, "size", size);
    }

    /** Anchors suggested after a live the viewer watched has ended. */
    public LiveData<ApiResult<List<Anchor>>> getRecommendAnchors(int offset, int size) {
        return Requests.post("/live/recommend", ANCHORS, "offset", offset, "size", size);
    }
}
