package com.brirovio.dd.event;

/**
 * Asks the live room to open its text input dialog.
 */
public class InputDialogEvent {
}
