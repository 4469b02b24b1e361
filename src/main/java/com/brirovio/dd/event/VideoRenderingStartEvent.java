package com.brirovio.dd.event;

/**
 * Posted when the first video frame of the stream was rendered.
 */
public class VideoRenderingStartEvent {
}
