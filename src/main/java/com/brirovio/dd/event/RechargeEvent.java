package com.brirovio.dd.event;

/**
 * Result of a recharge: success, or canceled by the user.
 */
public class RechargeEvent {
    private final boolean success;
    private final boolean canceled;

    public RechargeEvent(boolean success, boolean canceled) {
        this.success = success;
        this.canceled = canceled;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
