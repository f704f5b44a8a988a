package com.norsazo.tech.widget;

import com.norsazo.common.EventArgs;

/** 简单事件数据 */
public final class SimpleEventArgs extends EventArgs
{
}
