package com.brirovio.dd.event;

/**
 * Posted when the anchor quits a running PK.
 */
public class QuitPkEvent {
}
