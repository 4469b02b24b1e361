package com.brirovio.dd.event;

/**
 * Cancels a pending PK invitation or match in the live room.
 */
public class LiveStopEvent {
}
