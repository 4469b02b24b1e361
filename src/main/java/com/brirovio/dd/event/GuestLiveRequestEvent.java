package com.brirovio.dd.event;

/**
 * Posted by the push screen when a guest-live request arrives.
 */
public class GuestLiveRequestEvent {
}
