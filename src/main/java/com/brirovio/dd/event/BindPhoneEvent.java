package com.brirovio.dd.event;

/**
 * Posted after a phone number was bound to the account; the account security screen reloads its data.
 */
public class BindPhoneEvent {
}
