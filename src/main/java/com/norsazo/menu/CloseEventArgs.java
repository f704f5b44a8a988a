/*
 * Declares an empty EventArgs subtype that adds no data of its own.
 */
package com.norsazo.menu;

import com.norsazo.common.EventArgs;

public final class CloseEventArgs extends EventArgs
{
}
