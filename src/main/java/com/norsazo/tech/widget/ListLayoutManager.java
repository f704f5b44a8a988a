package com.norsazo.tech.widget;

import com.norsazo.common.List;

/**
 * 属于RichEdit，应用于lines生成。
 * */
final class ListLayoutManager extends Renderable
{
	String text = "";
	
	private List lines = new List();//每行的容器。
	
	private RichEdit richEdit;//获取具体RichEdit传入。

	/**
	 * 构造函数。
	 * */
	public ListLayoutManager(RichEdit richEdit)	{
		super(richEdit);
		
		this.richEdit = richEdit;
	}

	/**
	 * 创建文本行。
	 * @return 自动生成为最末元素的EllipsizedText。
	 * */
	private EllipsizedText createLine(String text)
	{
		EllipsizedText newLine = new EllipsizedText();
		newLine.setVisible(true);
		newLine.disableEllipsis();
		newLine.setAutoSize(false);
		// Each line starts at the owner's current position (lineX as x, lineTop as y)
		// and takes the width that remains in the owner.
		newLine.setLeft(this.owner.lineX);
		newLine.setTop(this.owner.lineTop);

		//line是一个长条状。 
		newLine.setWidth(this.owner.getWidth() - this.owner.lineX);
		newLine.setHeight(RenderView.getInstance().getFontHeight());
		newLine.setText(text);

		lines.add(newLine);
		
		newLine.setParent(this.owner.contentPanel);
		
		return newLine;
	}
	
	@Override
	public void layout(RichEdit newOwner)
	{
		this.owner = newOwner;
		lines.items.removeAllElements();
		
		//适配滚动条。
		int width = newOwner.contentPanel.getWidth();
		if(newOwner.hasScrollbar)
		{
			// Leave 4 pixels for the scrollbar when one is shown.
			width = width - 4;
		}
		
		List newLines = Widget.wrapText(this.text, width, newOwner.lineX);
		int size = newLines.items.size();
		
		// Every line but the last calls endLine with its bottom. The last instead adds its
		// width through advanceLineX, so following content can continue after it.
		for (int i = 0; i < size - 1; i++)
		{
			EllipsizedText newLine = this.createLine((String)newLines.get(i));//创建line
			//添加到owner中。
			newOwner.addLine(newLine);
			newOwner.endLine(newLine.getBottom());
		}
		
		//最后一行。 
		EllipsizedText newLine = this.createLine((String)newLines.get(newLines.items.size() - 1));
		//把最后一行改为可自动调整尺寸。
		newLine.setAutoSize(true);
		newOwner.addLine(newLine);
		newOwner.advanceLineX(newLine.getWidth());
	}
}
/*---------<!-- ACTION-SCRIPT-DOCUMENTATION -->
 *
 * ListLayoutManager对象定义了文本在显示区域的布局方式。
 *
-----------------------------------------*/
