package com.brirovio.dd.event;

/**
 * Sticky event posted once the stream pusher has initialised; the live settings page then enables its controls.
 */
public class PusherInitFinishEvent {
}
