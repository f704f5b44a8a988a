/*
 * Event payload carrying nothing beyond the EventArgs base.
 */
package com.norsazo.tech.http;

import com.norsazo.common.EventArgs;

public final class EmptyEventArgs extends EventArgs
{
	
}
