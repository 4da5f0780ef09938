package com.pelranor.woshoubank.utils;

/**
 * 请求签名和加密用的密钥，由 native 库 pelranor 提供（src/main/jni/pelranor.c，MyApplication 加载）
 */
public class CryptoKeys {

	/**
	 * MD5 签名的盐
	 */
	public native String getM();

	/**
	 * DES 密钥
	 */
	public native String getD();
}
