/*
 * Shared SQL fragments for table schemas; the type constants start with a space so they can be
 * appended straight after a column name.
 */
package com.pelranor.woshoubank.db;

/**
 * Holds the SQL data types for a column
 */
public abstract class ITable {
    public static final String TYPE_INTEGER = " INTEGER";
    public static final String TYPE_TEXT = " TEXT";
    public static final String SEP_COMMA = ",";

}
