// Stand-in for the Getui SDK cipher: AES-CTR with a key derived from a string; the same call encrypts and decrypts.
package com.igexin.a.a.a;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class a {

	/**
	 * XORs data with the AES-128/CTR key stream of key (first 16 bytes of the SHA-256 of its
	 * UTF-8 bytes, zero IV; null counts as ""). Applying it twice gives data back.
	 */
	public static byte[] a(byte[] data, String key) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest((key == null ? "" : key).getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"),
					new IvParameterSpec(new byte[16]));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
