/*
 * String helpers: zero-padding an int to two digits and a null-or-empty test.
 */
package com.mt.tools;

public class StringUtils {
	/**
	 * 将整形转换成两位数字符串
	 * 
	 */
	public static String formatTwoDigits(int digits) {
		String targetStr = "";
		// 7 becomes "07"; 42 stays "42".
		if (digits < 10) {
			targetStr = "0" + digits;
		} else {
			targetStr += digits;
		}
		return targetStr;
	}

    public static boolean isEmpty(String str) {
        // null and "" count as empty; whitespace does not.
        if (str == null || str.equals("")) {
            return true;
        }else {
            return false;
        }
    }
}
