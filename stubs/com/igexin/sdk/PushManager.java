// Stand-in for Getui PushManager: no push service; initialize opens the SDK's settings database and loads it.
package com.igexin.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class PushManager {

	/** Database file of the settings table "config". */
	public static final String DATABASE_NAME = "igexin.db";

	private static PushManager instance;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/**
	 * Opens (creating if needed) the database with table "config", attaches it to the task
	 * runner and queues the settings load, which runs before this returns.
	 */
	public void initialize(Context context) {
		com.igexin.push.core.g.ag = context.getFilesDir().getAbsolutePath();
		SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		db.execSQL("create table if not exists config (id integer primary key, value)");
		com.igexin.a.a.b.d.c().a(db);
		com.igexin.push.a.a.a().b();
	}
}
