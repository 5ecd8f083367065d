/*
 * Serves the user, medicine and time tables through the ContentResolver, plus a join of medicines
 * to their times that only query accepts. Each call matches the URI against the static UriMatcher
 * and picks a table. For a "/#" URI it also adds a key filter built from the id in the second path
 * segment, then runs the SQL on the database that DBHelper opens. Writes notify observers of the
 * URI, and query registers its cursor on that same URI, so those notifications reach open cursors.
 * onCreate must run before anything else, because every other method uses the helper it creates.
 */
package com.mibetia.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Content provider over the user, medicine and time tables; every URI must use the authority
 * com.gardelio.clock registered below.
 */
public class AlarmProvider extends ContentProvider {

	/**
	 * Appended to a table name so the matcher accepts exactly one numeric segment, e.g.
	 * medicine/5, for the single-row codes.
	 */
	public static final String suffix = "/#";

	public static final String TABLE_USER = "user";

	public static final String TABLE_MED = "medicine";

	/**
	 * No table by this name is created; the alarm path is answered from the ALARM_TABLES join.
	 */
	public static final String TABLE_ALARM = "alarm";

	public static final String TABLE_TIME = "time";

	/** The alarm view: medicine rows joined to their time rows by mid = tmid. */
	private static final String ALARM_TABLES = TABLE_MED + " inner join " + TABLE_TIME + " on  "
			+ TABLE_MED + ".mid = " + TABLE_TIME + ".tmid  ";

	// UriMatcher
	public static final int MEDICINES = 1;
	/**
	 * Each table has a collection code and a single-row code one higher, and the switch statements
	 * below branch on these values.
	 */
	public static final int MEDICINES_ID = 2;

	public static final int TIMES = 3;
	public static final int TIMES_ID = 4;

	public static final int USERS = 5;
	public static final int USER_ID = 6;

	public static final int ALARMS = 7;
	public static final int ALARMS_ID = 8;

	/**
	 * Built once when the class loads. A URI that matches nothing yields NO_MATCH, which falls to
	 * each switch's default and throws.
	 */
	private static final UriMatcher mMATCHER;
	static {
		mMATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		mMATCHER.addURI("com.gardelio.clock", TABLE_MED, MEDICINES);
		mMATCHER.addURI("com.gardelio.clock", TABLE_MED + suffix, MEDICINES_ID);
		
		mMATCHER.addURI("com.gardelio.clock", TABLE_TIME, TIMES);
		mMATCHER.addURI("com.gardelio.clock", TABLE_TIME + suffix, TIMES_ID);
		
		mMATCHER.addURI("com.gardelio.clock", TABLE_USER, USERS);
		mMATCHER.addURI("com.gardelio.clock", TABLE_USER + suffix, USER_ID);
		
		mMATCHER.addURI("com.gardelio.clock", TABLE_ALARM, ALARMS);
		mMATCHER.addURI("com.gardelio.clock", TABLE_ALARM + suffix, ALARMS_ID);
	}

	/**
	 * Assigned in onCreate; every CRUD method opens the database through it.
	 */
	private DBHelper dbHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int Count = 0;
		switch (mMATCHER.match(uri)) {
		case MEDICINES: {
			Count = db.delete(TABLE_MED, selection, selectionArgs);
			break;
		}

		case MEDICINES_ID: {
			// Path segments are [table, id], so index 1 is the id. For example, medicine/5 with
			// selection "tcount>0" deletes where mid=5 AND (tcount>0).
			String segment = uri.getPathSegments().get(1);
			Count = db.delete(
					TABLE_MED,
					TextUtils.isEmpty(selection) ? ("mid=" + segment)
							: ("mid=" + segment + " AND (" + selection + ")"),
					selectionArgs);
			break;
		}

		case TIMES: {
			Count = db.delete(TABLE_TIME, selection, selectionArgs);
			break;
		}

		case TIMES_ID: {
			String segment = uri.getPathSegments().get(1);
			// Time rows are keyed by _id rather than a table-specific column.
			Count = db.delete(
					TABLE_TIME,
					TextUtils.isEmpty(selection) ? "_id=" + segment : "_id="
	                        + segment + " AND (" + selection + ')', selectionArgs);
			break;
		}

		case USERS: {
			Count = db.delete(TABLE_USER, selection, selectionArgs);
			break;
		}

		case USER_ID: {
			String segment = uri.getPathSegments().get(1);
			Count = db.delete(TABLE_USER, TextUtils.isEmpty(selection) ? ("uid=" + segment)
	            : ("uid=" + segment
	                + " AND (" + selection + ')'), selectionArgs);
			break;
		}

		default: {
			// Alarm URIs end here too, since the join cannot be deleted from.
			throw new IllegalArgumentException("Cannot delete from URI: " + uri);
		}
		}

		// Observers are told about the URI even when Count is 0.
		getContext().getContentResolver().notifyChange(uri, null);

		return Count;
	}

	@Override
	public String getType(Uri uri) {
		// Alarm URIs have no type here and throw like unknown ones.
		String s;
		switch (mMATCHER.match(uri)) {
		case MEDICINES: {
			s = "vnd.android.cursor.dir/medicines";
			break;
		}

		case MEDICINES_ID: {
			s = "vnd.android.cursor.item/medicines";
			break;
		}

		case TIMES: {
			s = "vnd.android.cursor.dir/times";
			break;
		}

		case TIMES_ID: {
			s = "vnd.android.cursor.item/times";
			break;
		}

		case USERS: {
			s = "vnd.android.cursor.dir/users";
			break;
		}

		case USER_ID: {
			s = "vnd.android.cursor.item/users";
			break;
		}

		default:
			throw new IllegalArgumentException("Unknown uri");
		}
		return s;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		ContentValues vs = new ContentValues(values);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId;

		// Only collection URIs accept inserts; posting to an id URI throws.
		switch (mMATCHER.match(uri)) {
		case MEDICINES: {
			rowId = db.insert(TABLE_MED, null, vs);
			break;
		}

		case TIMES: {
			rowId = db.insert(TABLE_TIME, null, vs);
			break;
		}

		case USERS: {
			rowId = db.insert(TABLE_USER, null, vs);
			break;
		}

		default:
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);

		}

		// SQLiteDatabase.insert returns -1 when the row could not be written.
		if (rowId < 0)
			throw new SQLException("Failed to insert row into " + uri);

		// For example, a new medicine row with id 7 returns, and notifies, medicine/7.
		Uri new_uri = ContentUris.withAppendedId(uri, rowId);
		getContext().getContentResolver().notifyChange(new_uri, null);

		return new_uri;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DBHelper(getContext());
		// Returning true reports a successful start; the database itself is opened on the first
		// getWritableDatabase call.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		Cursor c = null;

		int match = mMATCHER.match(uri);

		switch (match) {
		case MEDICINES: {
			qb.setTables(TABLE_MED);
			break;
		}

		case MEDICINES_ID: {
			qb.setTables(TABLE_MED);
			// appendWhere adds raw text that the builder ANDs with the caller's selection, so
			// medicine/5 contributes medicine.mid=5.
			qb.appendWhere(TABLE_MED + ".mid=");
			qb.appendWhere(uri.getPathSegments().get(1));
			break;
		}

		case TIMES: {
			qb.setTables(TABLE_TIME);
			break;
		}

		case TIMES_ID: {
			qb.setTables(TABLE_TIME);
			qb.appendWhere(TABLE_TIME + "._id=");
			qb.appendWhere(uri.getPathSegments().get(1));
			break;
		}

		case USERS: {
			qb.setTables(TABLE_USER);
			break;
		}

		case USER_ID: {
			qb.setTables(TABLE_USER);
			qb.appendWhere(TABLE_USER + ".uid=");
			qb.appendWhere(uri.getPathSegments().get(1));
			break;
		}

		case ALARMS: {
			// The inner join yields one row per time row; a medicine with no time rows does not
			// appear.
			qb.setTables(ALARM_TABLES);
			break;
		}

		// A single alarm is the joined row of the time row with that _id.
		case ALARMS_ID: {
			// The filter is on the time row's _id, so the id in an alarm URI is a tid.
			qb.setTables(ALARM_TABLES);
			qb.appendWhere(TABLE_TIME + "._id=");
			qb.appendWhere(uri.getPathSegments().get(1));
			break;
		}

		default: {
			throw new IllegalArgumentException("Unknown uri");
		}
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// No grouping or having clause is used; the projection, selection and sort come straight
		// from the caller.
		c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		if (c != null) {
			// Ties the cursor to this URI so notifyChange calls from the write methods mark it
			// changed.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return c;
	}

	@SuppressWarnings("unused")
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;

		switch (mMATCHER.match(uri)) {
		// Medicine and user collection updates are accepted but change nothing and return 0;
		// the time table's collection update changes the rows its selection names.
		case MEDICINES: {
			break;
		}

		case MEDICINES_ID: {
			String segment = uri.getPathSegments().get(1);
			long id = Long.parseLong(segment);
			count = db.update(TABLE_MED, values,
					TextUtils.isEmpty(selection) ? ("mid=" + segment)
							: ("mid=" + segment + " AND (" + selection + ")"),
					selectionArgs);
			break;
		}

		case TIMES: {
			count = db.update(TABLE_TIME, values, selection, selectionArgs);
			break;
		}

		case TIMES_ID: {
			String tid = uri.getPathSegments().get(1);
			long id = Long.parseLong(tid);
			// Only the id selects the row here; a caller's selection string is not applied.
			count = db.update(TABLE_TIME, values, "_id=" + id, selectionArgs);
			break;
		}

		case USERS: {
			break;
		}

		case USER_ID: {
			String uid = uri.getPathSegments().get(1);
			long id = Long.parseLong(uid);
			count = db.update(TABLE_USER, values, "uid=" + id, selectionArgs);
			break;
		}

		default: {
			// Alarm URIs and unmatched ones end here.
			throw new UnsupportedOperationException("Cannot update URI: " + uri);
		}

		}

		// Notifies even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
