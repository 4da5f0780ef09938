/*
 * A one-table key/value store in SQLite, with key as the TEXT primary key and value as TEXT. Each
 * static method opens the database through the SQLHelper singleton, runs one statement and closes
 * it. The methods are synchronized on the class, so one call never closes the handle while another
 * is still using it. KeyValueEntry carries the column names and one pair. Callers choose between
 * insert and update themselves.
 */
package com.pelranor.woshoubank.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

public final class KeyValueTable extends ITable {
    /**
     * Expands to "CREATE TABLE KeyValue_DB (key TEXT PRIMARY KEY,value TEXT )".
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE "
            + KeyValueEntry.TABLE_NAME + " ("
            + KeyValueEntry.COLUMN_NAME_KEY + TYPE_TEXT + " PRIMARY KEY"
            + SEP_COMMA
            + KeyValueEntry.COLUMN_NAME_VALUE + TYPE_TEXT + " )";

    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS "
            + KeyValueEntry.TABLE_NAME;

    /**
     * Inner class that defines the table contents
     */
    public static class KeyValueEntry implements BaseColumns {
        public static final String TABLE_NAME = "KeyValue_DB";

        public static final String COLUMN_NAME_KEY = "key";

        public static final String COLUMN_NAME_VALUE = "value";

        private String mKey = null;
        private String mValue = null;

        public KeyValueEntry(String key, String value) {
            mKey = key;
            mValue = value;
        }

        public String getKey() {
            return mKey;
        }

        public String getValue() {
            return mValue;
        }

    }

    public static synchronized void deleteByKey(String key) {
        SQLiteDatabase db = SQLHelper.getInstance().getWritableDatabase();
        String whereClause = KeyValueEntry.COLUMN_NAME_KEY + "=?";
        // String.valueOf turns a null key into the text "null", so a null key matches a row stored
        // under the literal key "null".
        String[] whereArgs = new String[] { String.valueOf(key) };
        db.delete(KeyValueEntry.TABLE_NAME, whereClause, whereArgs);
        db.close();
    }

    public static synchronized void insertKeyValuePair(KeyValueEntry entry) {
        SQLiteDatabase db = SQLHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KeyValueEntry.COLUMN_NAME_KEY, entry.getKey());
        values.put(KeyValueEntry.COLUMN_NAME_VALUE, entry.getValue());
        // On a duplicate key, SQLiteDatabase.insert returns -1 instead of throwing, so the
        // existing value stays. Changing a value needs updateKeyValuePair.
        db.insert(KeyValueEntry.TABLE_NAME, null, values);
        db.close();
    }

    public static synchronized void updateKeyValuePair(KeyValueEntry entry) {
        SQLiteDatabase db = SQLHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KeyValueEntry.COLUMN_NAME_VALUE, entry.getValue());
        String whereClause = KeyValueEntry.COLUMN_NAME_KEY + "=?";
        String[] whereArgs = new String[] { entry.getKey() };
        // A key with no row matches zero rows and inserts nothing; the pair must have been
        // inserted first.
        db.update(KeyValueEntry.TABLE_NAME, values, whereClause, whereArgs);
        db.close();
    }

    public static synchronized String getValueByKey(String key) {

        SQLiteDatabase db = SQLHelper.getInstance().getReadableDatabase();

        String[] projection = {
                KeyValueEntry.COLUMN_NAME_VALUE
        };
        String selection = KeyValueEntry.COLUMN_NAME_KEY + "=?";
        String[] selectionArgs = new String[] { String.valueOf(key) };
        String ret = null;

        Cursor cursor = db.query(KeyValueEntry.TABLE_NAME, projection,
                selection, selectionArgs, null, null, null);

        try {
            // Returns null both when no row matches and when the stored value itself is null.
            if (cursor != null && cursor.moveToFirst()) {
                // 获得value列
                int iId = cursor.getColumnIndex(KeyValueEntry.COLUMN_NAME_VALUE);
                ret = cursor.getString(iId);
            }
        } catch (Exception e) {
            Log.e("KeyValueTable", e.getMessage());
        } finally {
            try {
                // The value is copied out of the cursor before the cursor and database are closed,
                // so the returned string outlives them.
                cursor.close();
                db.close();
            } catch (Exception e) {
                Log.e("KeyValueTable", e.getMessage());
            }
        }

        return ret;
    }
}
