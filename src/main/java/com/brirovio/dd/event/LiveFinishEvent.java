package com.brirovio.dd.event;

/**
 * Posted when a live finished; with finish set the live screens close. data carries what the
 * poster knows about the finished live, if anything.
 */
public class LiveFinishEvent {
    private final boolean finish;
    private final Object data;

    public LiveFinishEvent(boolean finish, Object data) {
        this.finish = finish;
        this.data = data;
    }

    public boolean isFinish() {
        return finish;
    }

    public Object getData() {
        return data;
    }
}
