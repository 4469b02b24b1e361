package com.brirovio.dd.event;

/**
 * Posted by the live room when the anchor starts the live.
 */
public class LiveStartEvent {
}
