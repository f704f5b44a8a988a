/*
 * Declares an empty EventArgs subtype that carries no refresh data.
 */
package com.norsazo.menu;

import com.norsazo.common.EventArgs;

public final class RefreshEventArgs extends EventArgs
{
}
