/*
 * Opens an SQLCipher database by name and version, and passes its creation and upgrade callbacks
 * to an optional DbUpgradeListener. Close and open only call the parent's behaviour.
 */
package com.liulishuo.database;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
	
	/**
	 * When this is null, onCreate and onUpgrade do nothing, so no tables are created or migrated.
	 */
	private DbUpgradeListener listener = null;
	
	public DbHelper(Context context, String dbName, int version, DbUpgradeListener listener) {
		super(context, dbName, null, version);
		this.listener = listener;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		if (listener != null) {
			listener.onCreate(db);
		}
	}
	
	@Override
	public synchronized void close() {
		super.close();
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (listener != null) {
			listener.onUpgrade(db, oldVersion, newVersion);
		}
	}
	
}
