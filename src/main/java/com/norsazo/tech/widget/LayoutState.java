package com.norsazo.tech.widget;

/** 布局状态。记录了当前收集的布局节点，和布局参数 */
final class LayoutState
{
	/** 当前的文档对象 */
	final JpegDecoder owner;
	/**
	 * 构造函数
	 * @param owner 当前的文档对象.
	 */
	LayoutState(JpegDecoder owner)
	{
		// Only owner is fixed; children, position, size and margins are filled in later.
		this.owner = owner;		
	}	
	
	/** 当前布局收集的子框 */
	Region[] children;

	/** X坐标 */
	int x;
	
	/** y坐标 */
	int y;
	
	/** 宽度 */
	int width;
	
	/** 高度 */
	int height;
	
	/** 左边空*/
	int marginLeft;
	
	/** 顶边空*/
	int marginTop;
}
