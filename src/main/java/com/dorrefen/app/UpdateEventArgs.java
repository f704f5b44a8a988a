package com.dorrefen.app;

import com.norsazo.common.EventArgs;

/**
 * What Application takes from AppGlobals.getUpdater()'s event; nothing in this app raises it.
 */
public final class UpdateEventArgs extends EventArgs {
}
