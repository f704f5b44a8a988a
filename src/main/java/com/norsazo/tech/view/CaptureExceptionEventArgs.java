package com.norsazo.tech.view;

import com.norsazo.common.EventArgs;

/**
 * Capturing a photo failed.
 */
public final class CaptureExceptionEventArgs extends EventArgs {
}
