// Stand-in for the Getui SDK task runner: runs queued tasks in order on the SQLite database attached to it.
package com.igexin.a.a.b;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.LinkedList;

/**
 * Tasks run one at a time, in the order they were queued, on the thread that queued them (or
 * that attached the database). A task queued while another runs, e.g. from inside it, runs right
 * after it. Without a database, tasks wait until one is attached.
 */
public class d {

	private static d instance;

	private final LinkedList<a> queue = new LinkedList<a>();
	private SQLiteDatabase db;
	private boolean running;

	public static synchronized d c() {
		if (instance == null) {
			instance = new d();
		}
		return instance;
	}

	/**
	 * Attaches db (null detaches) and runs the waiting tasks. A different database attached
	 * before is closed.
	 */
	public void a(SQLiteDatabase db) {
		SQLiteDatabase old;
		synchronized (this) {
			old = this.db;
			this.db = db;
		}
		if (old != null && old != db && old.isOpen()) {
			old.close();
		}
		runQueued();
	}

	/**
	 * Queues task and runs it unless no database is attached. The two scheduling flags change
	 * nothing here: every task runs in queue order.
	 */
	public void a(a task, boolean b1, boolean b2) {
		synchronized (this) {
			queue.add(task);
		}
		runQueued();
	}

	private void runQueued() {
		synchronized (this) {
			if (running) {
				return;
			}
			running = true;
		}
		while (true) {
			a task;
			SQLiteDatabase current;
			synchronized (this) {
				if (queue.isEmpty() || db == null) {
					running = false;
					return;
				}
				task = queue.removeFirst();
				current = db;
			}
			try {
				task.a(current);
			} catch (RuntimeException e) {
				Log.e("Getui", "task " + task.getClass().getName() + " failed", e);
			}
		}
	}
}
