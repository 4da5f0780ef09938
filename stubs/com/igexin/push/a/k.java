// Stand-in for the Getui SDK settings holder: the values com.igexin.push.a.a loads from and saves to table "config".
package com.igexin.push.a;

/** null means "not set"; a saves it as the text "null". Row ids are in a.b(db). */
public class k {

	public static Integer e;
	public static Integer f;
	public static Long g;
	public static Integer h;
	public static Integer i;
	public static Boolean j;
	public static Boolean k;
	public static Boolean l;
	public static Boolean m;
	public static Boolean n;
	public static Boolean o;
	public static Boolean p;
	public static Boolean q;
	public static Boolean r;
	public static Boolean s;
	public static Long t;
	public static Boolean u;
	public static Boolean v;
	public static Boolean w;
	/** Installed extensions (row 20, encrypted JSON). */
	public static com.igexin.push.core.bean.f x;
	/** Row 21 (encrypted). */
	public static String y;
	/** Row 22 (encrypted). */
	public static String z;
	public static Boolean A;
}
