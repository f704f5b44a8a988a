/*
 * Declares an empty EventArgs subtype that carries no size data.
 */
package com.norsazo.menu;

import com.norsazo.common.EventArgs;

public final class ResizeEventArgs extends EventArgs
{
}
