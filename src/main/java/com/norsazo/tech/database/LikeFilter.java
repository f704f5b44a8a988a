/*
 * Column and prefix; Database keeps rows whose column starts with the value.
 */
package com.norsazo.tech.database;

public final class LikeFilter extends TextHolder {
    
    public LikeFilter(String c, String v)
    {
    	column = c;
    	value = v;
    }
    
    public String column = "";
    
    public String value = "";
}
