package com.brirovio.dd.event;

/**
 * Asks the live room to open its gift dialog (from a web page through the JS bridge).
 */
public class GiftDialogEvent {
}
