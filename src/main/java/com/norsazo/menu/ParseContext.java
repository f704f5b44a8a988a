/*
 * Bundles an item list, an XML element and a variables map; DataParser builds one for each
 * listener it registers on a singleton page. The name and parent start null, and visible starts
 * true.
 */
package com.norsazo.menu;

import com.norsazo.common.List;
import com.norsazo.common.Map;
import com.norsazo.common.XmlElement;
import com.norsazo.tech.widget.Widget;

public final class ParseContext
{
    String name;
    Widget parent;
    private List items; //contains keys whose type is string
    XmlElement element;
    Map variables;
    boolean visible=true;
    
    public ParseContext(List itemList,XmlElement element,Map variables)
    {
        this.items=itemList;
        this.element=element;
        this.variables=variables;
    }
}
