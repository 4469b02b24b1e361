package com.brirovio.dd.event;

/**
 * Asks an open turntable screen (viewer side) to close, e.g. when the anchor turns the turntable off.
 */
public class CloseEvent {
}
