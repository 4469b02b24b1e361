package com.brirovio.dd.event;

/**
 * Posted when loading the chat bubbles failed; the badge cache is cleared.
 */
public class ShareEvent {
}
