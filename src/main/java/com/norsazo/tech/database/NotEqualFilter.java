/*
 * Column and value; Database keeps rows where abs(column), compared numerically, differs from
 * value.
 */
package com.norsazo.tech.database;

public final class NotEqualFilter extends TextHolder {
    
    public NotEqualFilter(String c, String v)
    {
    	column = c;
    	value = v;
    }
    
    public String column = "";
    
    public String value = "";
}
