package com.brirovio.dd.event;

/**
 * Posted when the server answers that the live restarted; the play screen offers to enter it again.
 */
public class LiveReenterEvent {
}
