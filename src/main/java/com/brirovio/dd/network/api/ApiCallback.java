package com.brirovio.dd.network.api;

/**
 * Receives the outcome of an {@link ApiCall}, on the main thread. onSucceed gets every reply the
 * server gave (an ApiResult whose code may still be a failure); onFailed gets the reason when no
 * reply came (network error, unparsable answer).
 */
public interface ApiCallback<T> {
    void onSucceed(T result);

    void onFailed(String message);
}
