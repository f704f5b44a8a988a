/*
 * Event payload carrying one progress value, which starts at zero.
 */
package com.norsazo.tech.widget;

import com.norsazo.common.EventArgs;

public final class ProgressArgs extends EventArgs
{
    public int progress = 0;
}
