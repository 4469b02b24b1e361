package com.brirovio.dd.analytics;

import androidx.annotation.Nullable;

import com.brirovio.dd.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Analytics. The analytics service is not part of this build, so events and user properties are
 * recorded on the device only: written to the log and kept (the latest MAX_RECORDS) in memory.
 */
public final class EventTracker {
    private static final String TAG = "EventTracker";
    private static final int MAX_RECORDS = 500;
    private static final EventTracker INSTANCE = new EventTracker();

    private final List<Record> records = new ArrayList<>();
    private final Map<String, String> userProperties = new LinkedHashMap<>();

    /** One recorded event. */
    public static final class Record {
        public final String name;
        public final Map<String, ?> params;
        public final long time;

        Record(String name, Map<String, ?> params, long time) {
            this.name = name;
            this.params = params == null ? Collections.<String, Object>emptyMap() : Collections.unmodifiableMap(new LinkedHashMap<>(params));
            this.time = time;
        }
    }

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(TrackEvent event) {
        track(event.eventName(), null, null);
    }

    /** An event by name (as the web pages send them); onRecorded, if given, runs once it is kept. */
    public void track(String eventName, @Nullable Map<String, ?> params, @Nullable Runnable onRecorded) {
        if (eventName == null || eventName.isEmpty()) {
            return;
        }
        Record record = new Record(eventName, params, System.currentTimeMillis());
        synchronized (records) {
            records.add(record);
            if (records.size() > MAX_RECORDS) {
                records.remove(0);
            }
        }
        LogUtil.d(TAG, eventName + (record.params.isEmpty() ? "" : " " + record.params));
        if (onRecorded != null) {
            onRecorded.run();
        }
    }

    /** A gift was sent, with the number sent. */
    public void trackGiftSend(long count) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("count", count);
        track("gift_send", params, null);
    }

    /** Marks the user with this property (set to "true"). */
    public void setUserProperty(TrackEvent property) {
        synchronized (userProperties) {
            userProperties.put(property.eventName(), "true");
        }
        LogUtil.d(TAG, "user property " + property.eventName());
    }

    /** The events kept so far, oldest first. */
    public List<Record> getRecordedEvents() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    public Map<String, String> getUserProperties() {
        synchronized (userProperties) {
            return new LinkedHashMap<>(userProperties);
        }
    }
}
