// Stand-in for a Getui SDK config task: loads table "config" into k (a.b(db)).
package com.igexin.push.a;

import android.database.sqlite.SQLiteDatabase;

public class b extends com.igexin.a.a.b.a {

	private final a config;

	public b(a config) {
		this.config = config;
	}

	@Override
	public void a(SQLiteDatabase db) {
		config.b(db);
	}
}
