package com.norsazo.tech.widget;

import com.norsazo.common.EventArgs;

/**
 * 选择事件参数
 */
public final class SelectionEventArgs extends EventArgs {

}
