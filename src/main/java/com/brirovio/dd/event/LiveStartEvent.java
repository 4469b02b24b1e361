package com.brirovio.dd.event;

/**
 * Posted from the live room's menu (its camera mirror item) to toggle the mirroring of the camera
 * preview: a CameraMirrorEvent, which the push screen takes.
 */
public class LiveStartEvent extends CameraMirrorEvent {
}
