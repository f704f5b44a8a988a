/*
 * Declares a field-less EventArgs subtype for hover events.
 */
package com.norsazo.menu;

import com.norsazo.common.EventArgs;

public final class HoverEventArgs extends EventArgs
{
}
