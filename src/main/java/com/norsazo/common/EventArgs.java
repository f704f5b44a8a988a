package com.norsazo.common;

/**
 * Base of every event's arguments.
 */
public class EventArgs {
}
