/*
 * Encrypts text with DES and returns it as single-line Base64. The key text is cut or zero-padded
 * to exactly eight bytes first.
 */
package com.pelranor.woshoubank.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES 加密
 */
public class Des {

	/**
	 * DES/ECB/PKCS5Padding 加密 text 的 UTF-8 字节，密钥取 key 的 UTF-8 前 8 字节，
	 * 结果做 Base64（NO_WRAP）
	 */
	public static String encryptDES(String text, String key) {
		try {
			// Arrays.copyOf makes the key exactly 8 bytes: a 12-byte key loses its last 4, and a
			// 5-byte key gets 3 zero bytes appended.
			byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 8);
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
			// PKCS5 padding always adds a block's worth at most: 5 input bytes encrypt to 8, and 8
			// bytes encrypt to 16.
			byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Both failure kinds are rethrown unchecked, so callers see no checked exception.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
