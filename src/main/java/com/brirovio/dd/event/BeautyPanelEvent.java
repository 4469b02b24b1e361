package com.brirovio.dd.event;

/**
 * Posted from the live screens to toggle the beauty panel or switch the camera of the local preview. Carries no data.
 */
public class BeautyPanelEvent {
}
