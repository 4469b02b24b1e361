package com.brirovio.dd.event;

import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.data.im.payload.live.LiveGift;

/**
 * A gift sent by the current user, handed to the live room so it shows before the IM echo.
 */
public class LiveGiftEvent {
    private final PayloadWrapper<LiveGift> wrapper;

    public LiveGiftEvent(PayloadWrapper<LiveGift> wrapper) {
        this.wrapper = wrapper;
    }

    public PayloadWrapper<LiveGift> getWrapper() {
        return wrapper;
    }
}
