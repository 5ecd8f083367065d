/*
 * Creates and versions the SQLite file trtclock.db, which holds the user, medicine and time tables
 * that AlarmProvider serves. onCreate runs only when the file does not yet exist. onUpgrade drops
 * all three tables and rebuilds them, so every stored row is lost when DB_VERSION rises.
 */
package com.mibetia.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "trtclock.db";
	private static int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + AlarmProvider.TABLE_USER + " ( " + "uid"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + "uname" + " TEXT, " + "uicon"
				+ " INTEGER);");

		db.execSQL("CREATE TABLE " + AlarmProvider.TABLE_MED + " ( " + "mid"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + "muid" + " INTEGER , "
				+ "mname" + " TEXT, " + "stime" + " TEXT, " + "etime" + " TEXT,"
				+ "ptype" + " INTEGER , " + "period" + " INTEGER, " + "explain"
				+ " TEXT, " + "mcolor" + " INTEGER ," + "mshape" + " INTEGER,"
				+ "munit" + " TEXT, " + "tcount" + " INTEGER, " + "vibrate"
				+ " INTEGER, " + "enabled" + " INTEGER, " + "paused" + " INTEGER, "
				+ "silent" + " INTEGER, " + "expired" + " INTEGER" + ");");

		// Time rows point to their medicine through tmid, the column the provider's alarm join
		// matches to medicine.mid; no foreign key constraint is declared.
		db.execSQL("CREATE TABLE " + AlarmProvider.TABLE_TIME + " ( " + "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + "tmid"
				+ " INTEGER , count TEXT,hour INTEGER, minutes INTEGER,"+
				"posintl"+" INTEGER"+  ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + AlarmProvider.TABLE_USER);
		db.execSQL("drop table if exists " + AlarmProvider.TABLE_TIME);
		db.execSQL("drop table if exists " + AlarmProvider.TABLE_MED);
		// Recreates the tables with the current schema after the drops.
		onCreate(db);
	}

}
