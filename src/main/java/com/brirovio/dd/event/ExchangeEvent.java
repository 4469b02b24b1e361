package com.brirovio.dd.event;

/**
 * Posted after free gifts were bought (exchanged); the live room adds their count to its combo.
 */
public class ExchangeEvent {
    private final int giftCount;

    public ExchangeEvent(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getGiftCount() {
        return giftCount;
    }
}
