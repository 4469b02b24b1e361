package com.brirovio.dd.vm;

import com.brirovio.dd.network.api.ApiCallback;

/**
 * Callbacks for requests whose answer nobody waits for (notifications to the server).
 */
final class Callbacks {
    private Callbacks() {
    }

    static <T> ApiCallback<T> ignore() {
        return new ApiCallback<T>() {
            @Override
            public void onSucceed(T result) {
            }

            @Override
            public void onFailed(String message) {
            }
        };
    }
}
