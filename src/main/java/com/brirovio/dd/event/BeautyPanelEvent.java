package com.brirovio.dd.event;

/**
 * Posted from the live screens (the settings page, the room's menu, the guest view) to switch between
 * the front and back camera: a CameraSwitchEvent, which the push screen takes.
 */
public class BeautyPanelEvent extends CameraSwitchEvent {
}
