// Stand-in for Umeng update UpdateConfig: keeps the debug flag used by the UmengUpdateAgent stand-in.
package com.umeng.update;

public class UpdateConfig {

	static boolean debug;

	public static void setDebug(boolean debug) {
		UpdateConfig.debug = debug;
	}
}
