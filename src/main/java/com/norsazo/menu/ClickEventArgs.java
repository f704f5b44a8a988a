/*
 * Declares an empty EventArgs subtype whose type alone marks a click.
 */
package com.norsazo.menu;

import com.norsazo.common.EventArgs;

public final class ClickEventArgs extends EventArgs
{
}
