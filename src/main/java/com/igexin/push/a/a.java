/*
 * Keeps a set of push settings, held in static fields of k, in step with a SQLite table named
 * config that has one row per numeric id. c(db) writes ids 1 to 19 as text. b(db) reads every row
 * back into the same fields; ids 20 to 22 are read as blobs and decoded with g.D before use. Each
 * public no-argument method hands a new task built on this object to com.igexin.a.a.b.d.c(). The
 * shared instance comes from a().
 */
package com.igexin.push.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

public class a implements com.igexin.push.core.c.a {
	
	private static a a;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static a a() {
		if (a == null) {
			a = new a();
		}
		return a;
	}
		
	/**
	 * 根据id删除配置项
	 */
	final void a(SQLiteDatabase db, int id) {
		// Removes the row whose id matches; if no row matches, nothing changes.
		db.delete("config", "id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * 插入或更新配置项，字符串类型
	 */
	private void a(SQLiteDatabase db, int id, String value) {
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("value", value);
		
		// replace runs INSERT OR REPLACE, so a row that conflicts on a unique column is swapped
		// for this one instead of raising an error.
		db.replace("config", null, cv);
	}
	
	/**
	 * 插入或更新配置项，二进制类型
	 */
	private void a(SQLiteDatabase db, int id, byte[] value) {
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("value", value);
		
		db.replace("config", null, cv);
	}
	
	@Override
	public void a(SQLiteDatabase db) {
	}

	public void b(){
		com.igexin.a.a.b.d.c().a(new b(this),false,true);
	}
	
	@Override
	public void b(SQLiteDatabase db) {
		
		Cursor c = null;
		// Any exception in the loop, such as text that won't parse as a number, ends the reading.
		// Fields already set keep their new values, and the cursor is still closed in finally.
		try {
			c = db.rawQuery("select id, value from config order by id", null);
			if (c != null) {
				while (c.moveToNext()) {
					int id = c.getInt(0);
					String svalue = null;
					byte[] avalue = null;
					// 当配置项对应的值是二进制类型时
					if (id == 20 || id == 21 || id == 22) {
						avalue = c.getBlob(1);
					} else { // 字符串类型
						svalue = c.getString(1);
					}
					
					switch (id) {
						// The text "null" is what String.valueOf gives in c(db) for a null field,
						// so here it restores null. A null k.e is stored as "null" and comes back
						// as null, while "30" comes back as 30.
						case 1:
							k.e = svalue.equals("null") ? null : Integer.valueOf(svalue);
							break;
						case 2:
							k.f = svalue.equals("null") ? null : Integer.valueOf(svalue);
							break;
						case 3:
							k.g = svalue.equals("null") ? null : Long.valueOf(svalue);
							break;
						case 4:
							// For ids 4 to 19 and 23, "null" leaves the field's current value in
							// place instead of clearing it.
							if (!svalue.equals("null")) {
								k.j = Boolean.valueOf(svalue);
							}
							break;
						case 5:
							if (!svalue.equals("null")) {
								k.k = Boolean.valueOf(svalue);
							}
							break;
						case 6:
							if (!svalue.equals("null")) {
								k.l = Boolean.valueOf(svalue);
							}
							break;
						case 7:
							if (!svalue.equals("null")) {
								k.m = Boolean.valueOf(svalue);
							}
							break;
						case 8:
							if (!svalue.equals("null")) {
								k.n = Boolean.valueOf(svalue);
							}
							break;
						case 9:
							if (!svalue.equals("null")) {
								k.o = Boolean.valueOf(svalue);
							}
							break;
						case 10:
							if (!svalue.equals("null")) {
								k.r = Boolean.valueOf(svalue);
							}
							break;
						case 11:
							if (!svalue.equals("null")) {
								k.s = Boolean.valueOf(svalue);
							}
							break;
						case 12:
							if (!svalue.equals("null")) {
								k.t = Long.valueOf(svalue);
							}
							break;
						case 13:
							if (!svalue.equals("null")) {
								k.p = Boolean.valueOf(svalue);
							}
							break;
						case 14:
							if (!svalue.equals("null")) {
								k.q = Boolean.valueOf(svalue);
							}
							break;
						case 15:
							if (!svalue.equals("null")) {
								k.h = svalue.equals("null") ? null : Integer.valueOf(svalue);
							}
							break;
						case 16:
							if (!svalue.equals("null")) {
								k.i = svalue.equals("null") ? null : Integer.valueOf(svalue);
							}
							break;
						case 17:
							if (!svalue.equals("null")) {
								k.u = Boolean.valueOf(svalue);
							}
							break;
						case 18:
							if (!svalue.equals("null")) {
								k.v = Boolean.valueOf(svalue);
							}
							break;
						case 19:
							if (!svalue.equals("null")) {
								k.w = Boolean.valueOf(svalue);
							}
							break;
						case 20:
							if (avalue != null) {
								// The blob is decoded with g.D and the text is parsed as JSON. A
								// parse failure jumps to the catch below, so rows after it are not
								// read.
								String paras = new String(com.igexin.a.a.a.a.a(avalue,com.igexin.push.core.g.D));
								if (paras != null) {
									k.x = com.igexin.push.core.a.f.a().a(new JSONObject(paras));
								}
							}
							break;
						case 21:
							if (avalue != null) {
								k.y = new String(com.igexin.a.a.a.a.a(avalue,com.igexin.push.core.g.D));
							}
							break;
						case 22:
							if (avalue != null) {
								k.z = new String(com.igexin.a.a.a.a.a(avalue,com.igexin.push.core.g.D));
							}
							break;
						case 23:
							if (!svalue.equals("null")) {
								k.A = Boolean.valueOf(svalue);  
							}
							break;
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
			
		// Runs when g.P differs from the literal. Files under g.ag named by the entries of k.x are
		// deleted, k.x is cleared and h() is called; then the literal and 0 are handed to
		// com.igexin.push.core.c.f. This block runs after the cursor closes, even if reading
		// stopped early.
		if (!"2.4.0.0".equals(com.igexin.push.core.g.P)) {
			if (k.x != null) {
				if (k.x.b().size() > 0) {
					Iterator it = k.x.b().keySet().iterator();
					while(it.hasNext()){
						String paraName = k.x.b().get(it.next()).c();
						String path = com.igexin.push.core.g.ag + "/" + paraName;
						File jarFile =new File(path);
						if(jarFile.exists()) {
							jarFile.delete();
						}
					}
				}
				k.x = null;
				h();
			}
			com.igexin.push.core.c.f.a().b("2.4.0.0");
			com.igexin.push.core.c.f.a().f(0L);
		}
	}
	
	public void c(){
		com.igexin.a.a.b.d.c().a(new c(this),false,true);
	}

	@Override
	public void c(SQLiteDatabase db) {
		
		// Ids must pair with fields exactly as in b(db), and the pairing is not alphabetical: id
		// 10 is k.r and id 13 is k.p. Ids 20 to 23 are not written here, so their rows keep
		// whatever was stored before.
		a(db, 1, String.valueOf(k.e));
		a(db, 2, String.valueOf(k.f));
		a(db, 3, String.valueOf(k.g));
		a(db, 4, String.valueOf(k.j));
		a(db, 5, String.valueOf(k.k));
		a(db, 6, String.valueOf(k.l));
		a(db, 7, String.valueOf(k.m));
		a(db, 8, String.valueOf(k.n));
		a(db, 9, String.valueOf(k.o));
		a(db, 10, String.valueOf(k.r));
		a(db, 11, String.valueOf(k.s));
		a(db, 12, String.valueOf(k.t));
		a(db, 13, String.valueOf(k.p));
		a(db, 14, String.valueOf(k.q));
		a(db, 15, String.valueOf(k.h));
		a(db, 16, String.valueOf(k.i));
		a(db, 17, String.valueOf(k.u));
		a(db, 18, String.valueOf(k.v));
		a(db, 19, String.valueOf(k.w));
	}
	
	public void d(){
		com.igexin.a.a.b.d.c().a(new d(this),false,true);
	}
	
	public void e(){
		com.igexin.a.a.b.d.c().a(new e(this),false,true);
	}
	
	public void f(){
		com.igexin.a.a.b.d.c().a(new f(this),false,true);
	}
	
	public void g() {
		com.igexin.a.a.b.d.c().a(new g(this),true,false);
	}
	
	public void h() {
		com.igexin.a.a.b.d.c().a(new h(this),true,false);
	}
}
