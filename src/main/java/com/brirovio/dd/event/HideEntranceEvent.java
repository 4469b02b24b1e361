package com.brirovio.dd.event;

/**
 * Asks the home screen to hide the task-center check-in entry for the rest of the day.
 */
public class HideEntranceEvent {
}
