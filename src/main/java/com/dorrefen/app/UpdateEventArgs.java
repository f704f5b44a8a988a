package com.dorrefen.app;

import com.norsazo.common.EventArgs;

/**
 * Raised by AppGlobals.getUpdater() when an update is to be installed.
 */
public final class UpdateEventArgs extends EventArgs {
}
