/*
 * Holds a layer's start coordinates and spacing for a JpegDecoder owner.
 */
package com.norsazo.tech.widget;

/** 层布局信息的描述符 */

final class LayoutInfo
{
	/** 层的起始位置，即X坐标 */
	int startX;
	
	/** 层的起始位置，即Y坐标 */
	int startY;

	int spacing;
	
	/** 外部JpegDecoder对象 */
	private JpegDecoder owner;	
	LayoutInfo(JpegDecoder owner)
	{
		this.owner=owner;
	}
}
