/*
 * Holds one report as four strings, set once in the constructor and only read back through the
 * getters, so a subscriber can keep the event without it changing.
 */
package com.brirovio.dd.event;

/**
 * The last gift message a web page reported through the JS bridge.
 */
public class LastMessageEvent {
    private final String giftName;
    private final String giftId;
    /**
     * The count is kept as text, and nothing here parses it.
     */
    private final String giftNum;
    private final String msg;

    public LastMessageEvent(String giftName, String giftId, String giftNum, String msg) {
        this.giftName = giftName;
        this.giftId = giftId;
        this.giftNum = giftNum;
        this.msg = msg;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public String getMsg() {
        return msg;
    }
}
