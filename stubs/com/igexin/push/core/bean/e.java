// Stand-in for the Getui SDK extension entry: names the jar file of one extension.
package com.igexin.push.core.bean;

public class e {

	private final String jarName;

	public e(String jarName) {
		this.jarName = jarName;
	}

	/** The jar file name, inside com.igexin.push.core.g.ag. */
	public String c() {
		return jarName;
	}
}
