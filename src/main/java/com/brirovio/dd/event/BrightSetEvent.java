package com.brirovio.dd.event;

/**
 * Posted after a bright (special) id was set; the bright id screen dismisses its dialogs and reloads.
 */
public class BrightSetEvent {
}
