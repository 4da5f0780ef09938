/*
 * Opens the app database through SQLiteOpenHelper as one shared instance per application context.
 * The schema is the single table whose create and drop statements come from KeyValueTable.
 */
package com.pelranor.woshoubank.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelranor.woshoubank.MyApplication;

/**
 * 数据库，目前只有 KeyValueTable 一张表
 */
public class SQLHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "woshoubank.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which drops the table and so
     * loses every stored key-value pair.
     */
    private static final int DB_VERSION = 1;

    private static SQLHelper instance;

    private final Context context;

    private SQLHelper(Context context) {
        // The null argument selects the default cursor factory.
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Made again when the application context has changed, so it never keeps a stale one.
     */
    public static synchronized SQLHelper getInstance() {
        Context context = MyApplication.getAppContext();
        if (instance == null || instance.context != context) {
            instance = new SQLHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(KeyValueTable.SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(KeyValueTable.SQL_DROP_TABLE);
        onCreate(db);
    }
}
