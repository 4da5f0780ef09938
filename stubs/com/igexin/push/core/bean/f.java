// Stand-in for the Getui SDK extension list: extension id -> entry, as held in com.igexin.push.a.k.x.
package com.igexin.push.core.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class f {

	private final Map<String, e> extensions = new LinkedHashMap<String, e>();

	public Map<String, e> b() {
		return extensions;
	}
}
