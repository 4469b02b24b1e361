package com.brirovio.dd.event;

import com.brirovio.dd.data.model.Gift;

/**
 * Posted by the gift dialog when a gift was picked; the play screen may offer quick sending.
 */
public class ClickGiftEvent {
    private final Gift gift;

    public ClickGiftEvent(Gift gift) {
        this.gift = gift;
    }

    public Gift getGift() {
        return gift;
    }
}
