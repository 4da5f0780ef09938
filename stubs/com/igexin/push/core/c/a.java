// Stand-in for the Getui SDK table interface: a(db) sets up, b(db) loads and c(db) saves a table's rows.
package com.igexin.push.core.c;

import android.database.sqlite.SQLiteDatabase;

public interface a {

	void a(SQLiteDatabase db);

	void b(SQLiteDatabase db);

	void c(SQLiteDatabase db);
}
