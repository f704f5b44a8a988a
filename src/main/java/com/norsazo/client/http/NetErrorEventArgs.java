package com.norsazo.client.http;

import com.norsazo.common.EventArgs;

/**
 * A request to the server timed out.
 */
public class NetErrorEventArgs extends EventArgs {
}
