package com.brirovio.dd.data.model.manager;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.brirovio.dd.data.model.IMState;

/**
 * App-wide state of the IM connection. The IM client reports it on its own thread, so a state
 * set off the main thread is posted; observers always see it on the main thread.
 */
public class IMStateLiveData extends LiveData<IMState> {
    private static volatile IMStateLiveData instance;

    public static IMStateLiveData getInstance() {
        if (instance == null) {
            synchronized (IMStateLiveData.class) {
                if (instance == null) {
                    instance = new IMStateLiveData();
                }
            }
        }
        return instance;
    }

    private IMStateLiveData() {
    }

    public void setState(IMState state) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(state);
        } else {
            postValue(state);
        }
    }
}
