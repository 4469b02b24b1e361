package com.brirovio.dd.event;

import java.util.List;

/**
 * Carries the PK event payloads the live room collected when a match was found.
 */
public class PkStateEvent {
    private final List<Object> payloads;

    public PkStateEvent(List<Object> payloads) {
        this.payloads = payloads;
    }

    public List<Object> getPayloads() {
        return payloads;
    }
}
