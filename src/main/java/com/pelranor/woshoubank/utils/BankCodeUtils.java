/*
 * Maps a numeric bank code to its drawable icon and falls back to R.drawable.bank_default for any
 * code not listed.
 */
package com.pelranor.woshoubank.utils;

import com.pelranor.woshoubank.R;

/**
 * 银行编码对应的银行图标
 */
public class BankCodeUtils {

	/**
	 * The code arrives as an int, so a string bank code must be parsed first. Unlisted or negative
	 * values get the default icon.
	 */
	public static int getResourceId(int bankCode) {
		switch (bankCode) {
		case 102:// 工商银行
			return R.drawable.bank_icbc;
		case 103:// 农业银行
			return R.drawable.bank_abc;
		case 104:// 中国银行
			return R.drawable.bank_boc;
		case 105:// 建设银行
			return R.drawable.bank_ccb;
		case 301:// 交通银行
			return R.drawable.bank_bocom;
		case 308:// 招商银行
			return R.drawable.bank_cmb;
		default:
			return R.drawable.bank_default;
		}
	}
}
