package com.brirovio.dd.data.model.manager;

import android.os.Looper;

import androidx.lifecycle.LiveData;

/**
 * Number of open task-center items (the red point on the task entry). Starts at 0, so readers can
 * unbox the value at any time.
 */
public class TaskCenterCountLiveData extends LiveData<Integer> {
    private static volatile TaskCenterCountLiveData instance;

    public static TaskCenterCountLiveData getInstance() {
        if (instance == null) {
            synchronized (TaskCenterCountLiveData.class) {
                if (instance == null) {
                    instance = new TaskCenterCountLiveData();
                }
            }
        }
        return instance;
    }

    private TaskCenterCountLiveData() {
        super(0);
    }

    public int getUnreadCount() {
        Integer value = getValue();
        return value == null ? 0 : value;
    }

    public void setUnreadCount(int count) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(count);
        } else {
            postValue(count);
        }
    }
}
