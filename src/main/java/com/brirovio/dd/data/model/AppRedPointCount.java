package com.brirovio.dd.data.model;

/**
 * Red-point counts of the app, fetched from the server and also pushed over IM. Posted sticky
 * on EventBus so late subscribers get the latest counts. A task count of -1 means "unknown,
 * leave the badge as it is".
 */
public class AppRedPointCount {
    private int taskCount;

    public AppRedPointCount() {
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }
}
