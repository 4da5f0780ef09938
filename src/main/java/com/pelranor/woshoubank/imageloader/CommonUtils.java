/*
 * Holds a static emptiness test for strings that treats null the same as empty.
 */
package com.pelranor.woshoubank.imageloader;

public class CommonUtils {

	/**
	 * null 或 "" 返回 true
	 */
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}
}
