package com.norsazo.client.http;

import com.norsazo.common.EventArgs;

/**
 * A request to the server got no answer.
 */
public class RequestExceptionEventArgs extends EventArgs {
}
