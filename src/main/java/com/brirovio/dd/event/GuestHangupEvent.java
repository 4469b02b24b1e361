package com.brirovio.dd.event;

/**
 * Posted when a guest link ends (hung up by either side); live screens reset their guest state.
 */
public class GuestHangupEvent {
}
