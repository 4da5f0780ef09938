/*
 * Signs text by hashing it with a salt appended and returns the 32-character lowercase hex digest.
 */
package com.pelranor.woshoubank.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 签名
 */
public class MD5 {

	/**
	 * 对 text + salt 的 UTF-8 字节做 MD5，返回小写十六进制
	 */
	public static String encodeByMd5AndSalt(String text, String salt) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// The salt is appended, not prepended, so the result depends on that order.
			byte[] digest = md5.digest((text + salt).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte yields two hex digits, high nibble first. The 0xf mask drops sign
				// extension, so byte -1 gives "ff".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
