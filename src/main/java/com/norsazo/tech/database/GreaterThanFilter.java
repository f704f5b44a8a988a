/*
 * Column and value; Database keeps rows where abs(column) > value, compared numerically.
 */
package com.norsazo.tech.database;

public final class GreaterThanFilter extends TextHolder {
    
    public GreaterThanFilter(String c, String v)
    {
    	column = c;
    	value = v;
    }
    
    public String column = "";
    
    public String value = "";
}
