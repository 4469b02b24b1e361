/*
 * Plain data holder for a secret live's figures, filled and read only through its getters and
 * setters.
 */
package com.brirovio.dd.data.model;

/**
 * Figures of a paid (secret) live: audiences and the total taken.
 */
public class SecretLiveData {
    /**
     * Both counts are long and stay 0 until set.
     */
    private long liveAudiences;
    private long liveTotalAmount;

    public SecretLiveData() {
    }

    public long getLiveAudiences() {
        return liveAudiences;
    }

    public void setLiveAudiences(long liveAudiences) {
        this.liveAudiences = liveAudiences;
    }

    public long getLiveTotalAmount() {
        return liveTotalAmount;
    }

    public void setLiveTotalAmount(long liveTotalAmount) {
        this.liveTotalAmount = liveTotalAmount;
    }
}
