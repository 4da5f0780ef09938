// Stand-in for a Getui SDK config task: deletes row 20 (the extension list) from table "config", queued by a.b(db) after it clears k.x.
package com.igexin.push.a;

import android.database.sqlite.SQLiteDatabase;

public class h extends com.igexin.a.a.b.a {

	private final a config;

	public h(a config) {
		this.config = config;
	}

	@Override
	public void a(SQLiteDatabase db) {
		config.a(db, 20);
	}
}
