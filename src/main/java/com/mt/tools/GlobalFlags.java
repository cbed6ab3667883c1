/*
 * Holds one process-wide static switch, false until some code sets it.
 */
package com.mt.tools;

public class GlobalFlags {

	public static boolean enabled = false;
}
