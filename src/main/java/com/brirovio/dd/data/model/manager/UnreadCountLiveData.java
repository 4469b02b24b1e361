package com.brirovio.dd.data.model.manager;

import android.os.Looper;

import androidx.lifecycle.LiveData;

/**
 * Total number of unread private messages, shown as badges on the message tab and in the live
 * room's more menu. Starts at 0, so readers can unbox the value at any time.
 */
public class UnreadCountLiveData extends LiveData<Integer> {
    private static volatile UnreadCountLiveData instance;

    public static UnreadCountLiveData getInstance() {
        if (instance == null) {
            synchronized (UnreadCountLiveData.class) {
                if (instance == null) {
                    instance = new UnreadCountLiveData();
                }
            }
        }
        return instance;
    }

    private UnreadCountLiveData() {
        super(0);
    }

    public void setUnreadCount(int count) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(count);
        } else {
            postValue(count);
        }
    }
}
