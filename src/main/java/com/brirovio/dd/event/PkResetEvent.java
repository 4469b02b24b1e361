package com.brirovio.dd.event;

/**
 * Posted when the PK state of the live room was reset.
 */
public class PkResetEvent {
}
