package com.brirovio.dd.event;

/**
 * Asks the live room to dismiss its PK process views.
 */
public class PkQuitEvent {
}
