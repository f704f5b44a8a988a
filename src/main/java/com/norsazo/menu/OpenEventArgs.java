/*
 * Declares a field-less EventArgs subtype used for open events.
 */
package com.norsazo.menu;

import com.norsazo.common.EventArgs;

public final class OpenEventArgs extends EventArgs
{
}
