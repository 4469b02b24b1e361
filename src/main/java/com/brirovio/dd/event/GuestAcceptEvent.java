package com.brirovio.dd.event;

/**
 * Posted when the anchor accepted this user's guest-live request.
 */
public class GuestAcceptEvent {
}
