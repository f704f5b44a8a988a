/*
 * Event-argument type that adds nothing to EventArgs and carries no data.
 */
package com.norsazo.tech.widget;

import com.norsazo.common.EventArgs;

public final class ContentEventArgs extends EventArgs {

}
