package com.brirovio.dd.network.api;

/**
 * A request that runs when enqueued: vm.touchPk(id).enqueue(new ApiCallback<ApiResult>() {...}).
 */
public interface ApiCall<T> {
    void enqueue(ApiCallback<T> callback);
}
