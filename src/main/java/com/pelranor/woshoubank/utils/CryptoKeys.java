package com.pelranor.woshoubank.utils;

/**
 * 请求签名和加密用的密钥，由 native 库 pelranor 提供（src/main/jni/pelranor.c）
 */
public class CryptoKeys {

	static {
		// MyApplication loads it too; loading it again is a no-op.
		System.loadLibrary("pelranor");
	}

	/**
	 * MD5 签名的盐
	 */
	public native String getM();

	/**
	 * DES 密钥
	 */
	public native String getD();
}
