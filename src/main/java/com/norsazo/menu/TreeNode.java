/*
 * Wraps a widget with up, down, left and right links to neighboring nodes, all starting null.
 */
package com.norsazo.menu;

import com.norsazo.tech.widget.Widget;

public final class TreeNode
{
	Widget widget;
	
	TreeNode up=null;
	TreeNode down=null;
	TreeNode left=null;
	TreeNode right=null;
		
	public TreeNode(Widget widget)
	{
		this.widget=widget;
	}
}
