package com.norsazo.tech.database;

public final class CustomFilter extends TextHolder {
    
    public CustomFilter(String c, String v)
    {
    	column = c;
    	value5 = v;
    }
    
    private String column = "";
    
    private String value5 = "";
}
