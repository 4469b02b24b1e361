package com.brirovio.dd.event;

/**
 * Asks the play screen to enter the current live again (for example after the VIP level changed).
 */
public class ReenterLiveEvent {
}
