package com.brirovio.dd.event;

/**
 * Asks the push screen to toggle the mirroring of its camera preview.
 */
public class CameraMirrorEvent {
}
