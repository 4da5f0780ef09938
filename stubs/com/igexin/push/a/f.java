// Stand-in for a Getui SDK config task: saves k into table "config" (a.c(db)); nothing in the app queues it.
package com.igexin.push.a;

import android.database.sqlite.SQLiteDatabase;

public class f extends com.igexin.a.a.b.a {

	private final a config;

	public f(a config) {
		this.config = config;
	}

	@Override
	public void a(SQLiteDatabase db) {
		config.c(db);
	}
}
