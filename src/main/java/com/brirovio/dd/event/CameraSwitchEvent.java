package com.brirovio.dd.event;

/**
 * Asks the push screen to switch between the front and back camera.
 */
public class CameraSwitchEvent {
}
