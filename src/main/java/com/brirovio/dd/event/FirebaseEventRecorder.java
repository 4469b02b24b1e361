package com.brirovio.dd.event;

import com.brirovio.dd.data.model.PkData;

/**
 * Carries a new PK state to the live room, with the data of that state (a PkUser while waiting
 * for an invited anchor).
 */
public class FirebaseEventRecorder {
    private final PkData.State state;
    private final Object data;

    public FirebaseEventRecorder(PkData.State state, Object data) {
        this.state = state;
        this.data = data;
    }

    public PkData.State getState() {
        return state;
    }

    public Object getData() {
        return data;
    }
}
