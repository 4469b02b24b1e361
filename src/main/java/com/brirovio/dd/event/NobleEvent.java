package com.brirovio.dd.event;

/**
 * Sticky event telling the live room that a PK begins.
 */
public class NobleEvent {
}
