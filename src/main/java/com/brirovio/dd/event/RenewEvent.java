package com.brirovio.dd.event;

/**
 * Posted after a store item was renewed; the store page reloads.
 */
public class RenewEvent {
    private final boolean renewed;

    public RenewEvent(boolean renewed) {
        this.renewed = renewed;
    }

    public boolean isRenewed() {
        return renewed;
    }
}
