// Stand-in for the Getui SDK global state: cipher key, settings version and extension directory.
package com.igexin.push.core;

public class g {

	/** Key of the encrypted config rows (com.igexin.a.a.a.a). */
	public static String D = "igexin-config";

	/**
	 * SDK version the stored settings belong to. Unknown (null) until com.igexin.push.a.a's load
	 * runs once and records "2.4.0.0" through com.igexin.push.core.c.f.
	 */
	public static String P;

	/** Time the extensions were last checked (0: never). */
	public static long Q;

	/** Directory of the extension jars; set by PushManager.initialize. */
	public static String ag;
}
