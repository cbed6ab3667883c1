package com.mt.mtgif;

public class ParseUtils {

	/**
	 * Parses a decimal int; null or text that is not a number gives 0.
	 */
	public static int toInt(String value) {
		try {
			// Surrounding spaces are allowed: " 42 " gives 42, while "4.2" gives 0.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
