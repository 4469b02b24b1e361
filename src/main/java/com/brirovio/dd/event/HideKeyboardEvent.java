package com.brirovio.dd.event;

/**
 * Asks the PK invite page to hide its soft keyboard.
 */
public class HideKeyboardEvent {
}
