// Stand-in for the Getui SDK runtime record: keeps the settings' SDK version and the last extension check time in g.
package com.igexin.push.core.c;

import com.igexin.push.core.g;

public class f {

	private static f instance;

	public static synchronized f a() {
		if (instance == null) {
			instance = new f();
		}
		return instance;
	}

	/** Records the SDK version the stored settings belong to. */
	public void b(String version) {
		g.P = version;
	}

	/** Records when the extensions were last checked (0: never). */
	public void f(long time) {
		g.Q = time;
	}
}
