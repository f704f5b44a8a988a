package com.norsazo.tech.database;

public final class CustomFilter extends TextHolder {
    
    public CustomFilter(String c, String v)
    {
    	column = c;
    	value5 = v;
    }
    
    public String column = "";
    
    public String value5 = "";
}
