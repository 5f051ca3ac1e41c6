/*
 * Lazily opens and caches one writable SQLite database for the app, with subclasses supplying its
 * name, version and create/upgrade logic. getDatabase builds an SQLiteOpenHelper on first use or
 * when the cached handle is closed; the helper then forwards onCreate and onUpgrade to the
 * abstract hooks.
 */
package org.calnolor.weightlossrecipesplans;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class SQLiteDbProvider {
	private SQLiteDatabase mDatabase;

	public synchronized SQLiteDatabase getDatabase(Context context) {
		// Synchronized so concurrent callers share one handle instead of racing to open two.
		if (mDatabase == null || !mDatabase.isOpen()) {
			DatabaseHelper dbHelper = new DatabaseHelper(context,
					getDatabaseName());
			mDatabase = dbHelper.getWritableDatabase();
			if (mDatabase != null) {
				mDatabase.setLockingEnabled(true);
				// SQLite enforces foreign keys per connection, so this is reissued every time a
				// new handle is opened.
				mDatabase.execSQL("PRAGMA foreign_keys=ON;");
			}
		}
		return mDatabase;
	}

	public abstract void onUpgradeDb(SQLiteDatabase db, int oldVersion,
			int newVersion);

	public abstract void onCreateDb(SQLiteDatabase db);

	public abstract String getDatabaseName();
	
	public abstract int getDatabaseVersion();

	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context, String name) {
			// The version comes from the subclass; a higher value than the stored one triggers
			// onUpgradeDb.
			super(context, name, null, getDatabaseVersion());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			onCreateDb(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onUpgradeDb(db, oldVersion, newVersion);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {

		}
	}
}
