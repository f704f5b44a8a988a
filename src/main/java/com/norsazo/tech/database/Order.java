/*
 * Column and direction for the order by clause that Database appends to selects.
 */
package com.norsazo.tech.database;

public final class Order
{

	public Order(String c, boolean d)
	{
		column = c;
		descending = d;
	}
	
	public String column = "";
	
	public boolean descending = false;
}
