/*
 * Renders the element's children once per data record, each time replacing the session variables
 * with the record's values plus an Id; the outer session variables are put back at the end. An Id
 * of "*" renders every record from loadList, and a backquote-separated Id renders the records
 * whose names match. If splitting Id yields no entries, one record is fetched by Type and Id from
 * DataManagerHolder. On a singleton page, "*" gives each record its own container, and a
 * ParseContext for Type is registered on the page.
 */
package com.norsazo.a.c.select;

import com.norsazo.common.List;
import com.norsazo.common.Map;
import com.norsazo.common.StringProcessor;
import com.norsazo.common.Trace;
import com.norsazo.common.XmlElement;
import com.norsazo.data.sync.DataManagerHolder;
import com.norsazo.data.sync.DataRecord;
import com.norsazo.menu.MenuPage;
import com.norsazo.menu.ParseContext;
import com.norsazo.tech.widget.Container;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

public final class DataParser extends ComponentStyler
{
	@Override
	public final void onApply(Widget pWidget, XmlElement pElement0,XmlElement parent)
	{
		String isHost=VariableManagers.getInstance().getAttributeOrDefault(pElement0,"Server","false",0);
		String type=VariableManagers.getInstance().getAttributeOrDefault(pElement0,"Type","",0);
		String id=VariableManagers.getInstance().getAttributeOrDefault(pElement0,"Id","",0);
		
Trace.writeLog("DataParser-----------------------------------"+id);
		
		// Without both Type and Id nothing renders, and the session variables are left as they
		// were.
		if(type.equals("")||id.equals("")) return;
		
		MenuPage page=this.getContext().getRenderingPage();
		
		//先记录本层时id的变量，比如内层page的id可能会覆盖外层page的id
		Map variablesOfOuterLayer=VariableManagers.getInstance().getSessionVariables();
		
		if(id.equals("*"))
		{
			// The items are DataRecords: each one's name is its id, and its values map supplies
			// the variables.
			List ids=this.loadList(pElement0);
			int count=ids.items.size();
			
			// Singleton page: each record gets its own container, remembered by id and registered
			// with the page as a listener for Type.
			if(page.isSingleton())
			{
Trace.writeLog("singleton-----------------------------------");
				List newIds=new List();
				
				Map myElements=new Map();
				
				for(int i=0;i<count;i++)
				{
					DataRecord dataRecord=(DataRecord)ids.get(i);
					String dataId=dataRecord.getName();
					Map variables=dataRecord.getValues();
					
					//加个Id
					variables.put("Id", dataId);
					
					// Children read the record's fields through the session variables during
					// renderChildren, so this replacement must come before rendering.
					VariableManagers.getInstance().replaceSessionVariables(variables);
					
					Container container=new Container();
					
					// The container starts at the parent's bounds and position, so children are
					// laid out relative to the parent's area.
					container.setLayoutBounds(pWidget.getLayoutBounds());//父亲的布局位置
					container.setLeft(pWidget.getLeft());
					container.setTop(pWidget.getTop());
					
					container.setParent(pWidget);
					
					this.getContext().renderChildren(container,pElement0,parent);
					
					// After rendering, the container moves to its first child's position; a first
					// child at left 10, top 40 puts the container at 10, 40. With no children it
					// keeps the parent's position.
					if(container.getChildren().items.size()>0)//可能为空
					{
						container.setLeft(((Widget)container.getChildren().get(0)).getLeft());
						container.setTop(((Widget)container.getChildren().get(0)).getTop());
					}
					
					newIds.add(dataId);
					myElements.put(dataId, container);
				}
				
				// ParseContext receives the ids in record order as its items, and the
				// id-to-container map as its variables.
				page.addListener(type, new ParseContext(newIds,pElement0,myElements));
			}
			else
			{
Trace.writeLog("singleton-------------not----------------------");
				for(int i=0;i<count;i++)
				{
					DataRecord dataRecord=(DataRecord)ids.get(i);
					String dataId=dataRecord.getName();
					Map variables=dataRecord.getValues();
					
					//加个Id
					variables.put("Id", dataId);
					
					VariableManagers.getInstance().replaceSessionVariables(variables);
					
					// Other pages: children are parsed straight into the parent once per record,
					// without containers.
					this.getContext().renderChildren(pWidget,pElement0,parent);
				}
			}
		}
		else
		{
Trace.writeLog("-----------------------------------"+id);
			
			//可能输入多个id
			String[] stringIds=StringProcessor.split(id, "`");
			List ids=this.loadList(pElement0);
			int count=ids.items.size();
			
			//根据传入的id取出相应的元素
			if(stringIds.length>0)
			{
				// Matches render in loadList order, not in the order given in Id. A name repeated
				// in Id renders that record once per repeat.
				for(int i=0;i<count;i++)
				{
					DataRecord dataRecord=(DataRecord)ids.get(i);
					String dataId=dataRecord.getName();
					
					for(String requestedId:stringIds)
					{
						if(dataId.equals(requestedId))//注意，相等字符串，用equals
						{
							Map variables=dataRecord.getValues();
							
							//加个Id
							variables.put("Id", dataId);
							
							VariableManagers.getInstance().replaceSessionVariables(variables);
							
							this.getContext().renderChildren(pWidget,pElement0,parent);
						}
					}
				}
			}
			else
			{
				if(isHost.equals("true")||isHost.equals("True"))//服务器端本人
				{
					// This record comes directly from DataManagerHolder by Type and Id, not from
					// loadList.
					Map variables=DataManagerHolder.getInstance().getData(type, id).getValues();
					
					//加个Id
					variables.put("Id", id);
					
					VariableManagers.getInstance().replaceSessionVariables(variables);
					
					this.getContext().renderChildren(pWidget,pElement0,parent);
Trace.writeLog("not *-----------------------------------");
				}
				else
				{
					Map variables=DataManagerHolder.getInstance().getData(type, id).getValues();
					
					//加个Id
					variables.put("Id", id);
					
					VariableManagers.getInstance().replaceSessionVariables(variables);
					
					this.getContext().renderChildren(pWidget,pElement0,parent);
Trace.writeLog("not *-----------------------------------");
				}
			}
		}
		
		//将本层的变量重新置回
		VariableManagers.getInstance().replaceSessionVariables(variablesOfOuterLayer);
	}
}
