/*
 * Event arguments that carry one string of data in a public field.
 */
package com.norsazo.tech.database;

import com.norsazo.common.EventArgs;

public final class DataEventArgs extends EventArgs
{
	
	public String data;
}
