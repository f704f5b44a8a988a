package com.norsazo.tech.view;

import com.norsazo.common.EventArgs;

/**
 * The camera could not be used at all.
 */
public final class CaptureSevereExceptionEventArgs extends EventArgs {
}
