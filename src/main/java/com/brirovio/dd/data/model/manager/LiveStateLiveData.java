package com.brirovio.dd.data.model.manager;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.brirovio.dd.data.model.LiveState;

/**
 * State of the anchor's stream connection (connecting, connected, lost, reconnecting...), set by
 * whoever drives the stream and observed by the push screen. States set off the main thread are
 * posted.
 */
public class LiveStateLiveData extends LiveData<LiveState> {
    private static volatile LiveStateLiveData instance;

    public static LiveStateLiveData getInstance() {
        if (instance == null) {
            synchronized (LiveStateLiveData.class) {
                if (instance == null) {
                    instance = new LiveStateLiveData();
                }
            }
        }
        return instance;
    }

    private LiveStateLiveData() {
    }

    public void setState(LiveState state) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(state);
        } else {
            postValue(state);
        }
    }
}
