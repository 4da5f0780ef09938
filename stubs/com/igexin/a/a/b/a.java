// Stand-in for the Getui SDK task type: a unit of work the runner d executes on its SQLite database.
package com.igexin.a.a.b;

import android.database.sqlite.SQLiteDatabase;

public abstract class a {

	/** Does the work on db, the database attached to the runner. */
	public abstract void a(SQLiteDatabase db);
}
