package com.brirovio.dd.data.model;

/**
 * How a live room may be entered: freely, with a passphrase, with a one-off ticket price, with a
 * price per period, or as a secret 1v1 room.
 */
public enum LiveRoomType {
    PUBLIC,
    PASSPHRASE,
    PRICE,
    PRICE_IN_PERIOD,
    LIVE_1V1
}
