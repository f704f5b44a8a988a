/*
 * Holds only a private static application-name string and no methods.
 */
package com.norsazo.common;

public class Tools {
	private static String appName = "Exampleco Utilities";
}
