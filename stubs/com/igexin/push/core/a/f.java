// Stand-in for the Getui SDK extension parser: reads {"<id>": "<jar file name>", ...} into an extension list.
package com.igexin.push.core.a;

import com.igexin.push.core.bean.e;

import java.util.Iterator;

import org.json.JSONObject;

public class f {

	private static f instance;

	public static synchronized f a() {
		if (instance == null) {
			instance = new f();
		}
		return instance;
	}

	public com.igexin.push.core.bean.f a(JSONObject json) {
		com.igexin.push.core.bean.f list = new com.igexin.push.core.bean.f();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String id = keys.next();
			list.b().put(id, new e(json.optString(id)));
		}
		return list;
	}
}
