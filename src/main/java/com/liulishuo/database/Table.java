/*
 * Maps one type to a table, holding its name, key column, and projection. Subclasses convert
 * objects to ContentValues and cursor rows back into objects.
 */
package com.liulishuo.database;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class Table<T> {
	public final String TABLE_NAME;
	public final String primaryKey;
	/**
	 * Used as the query projection, so fromCursor only sees these columns.
	 */
	public final String[] columns;
	
	protected Table(String tableName, String primaryKey, String[] columns) {
		this.TABLE_NAME = tableName;
		this.primaryKey = primaryKey;
		this.columns = columns;
	}
	
	public abstract ContentValues toContentValues(T t);
	
	public abstract T fromCursor(Cursor cursor);
}
