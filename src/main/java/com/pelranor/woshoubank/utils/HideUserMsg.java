/*
 * Masks a phone number for display, keeping only its first three and last four characters.
 */
package com.pelranor.woshoubank.utils;

/**
 * 隐藏用户信息
 */
public class HideUserMsg {

	/**
	 * 隐藏手机号中间四位，例如 13812345678 返回 138****5678。
	 * null gives "", and a number shorter than 7 digits is returned unchanged.
	 */
	public static String hidePhone(String phone) {
		if (phone == null) {
			return "";
		}
		if (phone.length() < 7) {
			return phone;
		}
		// For an 11-digit number this hides positions 4 to 7. Longer input still keeps only the
		// first 3 and last 4 characters.
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}
}
