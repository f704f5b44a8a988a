package com.norsazo.tech.widget;

import com.norsazo.common.EventArgs;

/**
 * Raised by a list item when it is chosen, and by a read-only TextBox on the centre key.
 */
public final class EditMode extends EventArgs
{
}
