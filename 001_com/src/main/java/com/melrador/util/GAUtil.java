/*
 * Holds one mutable static int, shared process-wide, starting at zero.
 */
package com.melrador.util;

public class GAUtil {
	
	public static int historyBackFrom = 0;
	
}
