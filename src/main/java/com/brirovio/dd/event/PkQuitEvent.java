package com.brirovio.dd.event;

/**
 * Asks the live room to dismiss its PK process views. It is the anchor quitting a running PK, so
 * it reaches QuitPkEvent's subscribers too.
 */
public class PkQuitEvent extends QuitPkEvent {
}
