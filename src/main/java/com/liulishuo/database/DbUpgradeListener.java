/*
 * Callbacks that DbHelper forwards when a database is first created or its version changes.
 */
package com.liulishuo.database;

import net.sqlcipher.database.SQLiteDatabase;

public interface DbUpgradeListener {
	void onCreate(SQLiteDatabase db);
	
	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
