/*
 * Wraps an SQLCipher open helper and gives typed access to it. The constructor loads the native
 * libraries once; later calls then get a readable or writable database from the helper. Table
 * subclasses supply the table name, key column, projection, and row conversion in both directions,
 * so delete, update, and query work for any mapped type.
 */
package com.liulishuo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 提供数据库访问服务
 * 
 */
public class DbManager {
	private static DbManager instance;
	private SQLiteOpenHelper helper = null;
	private String name = "";
	private boolean memoryOnly = false;
	/**
	 * Guards init so that it only runs once for each instance; the constructor is its only caller.
	 */
	private boolean isInit = false;
	
	public DbManager(Context context, SQLiteOpenHelper helper, String name, boolean onlyinmemory) {
		init(context, helper, name, onlyinmemory);
	}
	
	private void init(Context context, SQLiteOpenHelper helper, String name, boolean onlyinmemory) {
		if (!isInit) {
			isInit = true;
		} else {
			return;
		}
		memoryOnly = onlyinmemory;
		// The SQLCipher native libraries must be loaded before any database is opened through the
		// helper.
		SQLiteDatabase.loadLibs(context);
		this.helper = helper;
		this.name = name;
	}
	
	public SQLiteDatabase getDatabase(boolean isWrite) {
		// Returns null when name is empty, unless the manager is memory-only.
		if (TextUtils.isEmpty(name) && !memoryOnly) {
			return null;
		}
		if (isWrite) {
			// name is passed as the passphrase argument of SQLCipher's helper methods.
			return helper.getWritableDatabase(name);
		} else {
			return helper.getReadableDatabase(name);
		}
	}
	
	/**
	 * begin, setTransactionSuccessful, and end must be called in that order on the same writable
	 * database; ending without marking success rolls the transaction back.
	 */
	public void beginTransaction2() {
		SQLiteDatabase database = getDatabase(true);
		database.beginTransaction();
	}
	
	public void setTransactionSuccessful2() {
		SQLiteDatabase database = getDatabase(true);
		database.setTransactionSuccessful();
	}
	
	public void endTransaction2() {
		SQLiteDatabase database = getDatabase(true);
		database.endTransaction();
	}
	
	// =================================================================================
	// 以下是操作数据库的封装方法
	
	public <T> void delete(Table<T> table, String primaryKey) {
		SQLiteDatabase database = getDatabase(true);
		// Removes rows whose primary-key column equals the value, which is bound as an argument
		// rather than put into the SQL text.
		database.delete(table.TABLE_NAME, table.primaryKey + "=?", new String[] {String.valueOf(primaryKey)});
	}
	
	public <T> void update(Table<T> table, Object dto, String primaryKey) {
		SQLiteDatabase database = getDatabase(true);
		@SuppressWarnings("unchecked")
		T t = (T)dto;
		ContentValues values = table.toContentValues(t);
		database.update(table.TABLE_NAME, values, table.primaryKey + "=?", new String[] {String.valueOf(primaryKey)});
	}
	
	public <T> List<T> query(Table<T> table, String selection, String[] selectionArgs) {
		return query(table, selection, selectionArgs, null, null);
	}
	
	public <T> List<T> query(Table<T> table, String selection, String[] selectionArgs, String orderBy, String limit) {
		SQLiteDatabase database = getDatabase(false);
		Cursor cursor = database
				.query(table.TABLE_NAME, table.columns, selection, selectionArgs, null, null, orderBy, limit);
		List<T> items = new ArrayList<T>();
		if (cursor != null) {
			// For an empty result, moveToFirst fails and the count is 0, so the loop is skipped
			// and an empty list is returned. Otherwise fromCursor reads the row the cursor is
			// currently on, once per row.
			cursor.moveToFirst();
			for (int i = 0, count = cursor.getCount(); i < count; i++) {
				T t = table.fromCursor(cursor);
				items.add(t);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return items;
	}
	
}
