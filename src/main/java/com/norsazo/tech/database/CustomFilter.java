/*
 * Holds a column and a value that Database matches by bound, case-insensitive equality.
 */
package com.norsazo.tech.database;

public final class CustomFilter extends TextHolder {
    
    public CustomFilter(String c, String v)
    {
    	column = c;
    	value = v;
    }
    
    public String column = "";
    
    public String value = "";
}
