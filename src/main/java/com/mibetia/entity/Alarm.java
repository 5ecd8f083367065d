/*
 * Joins one dose time with the medicine it belongs to into a single alarm record. The record can
 * be built from a cursor over the alarm table, from a Medicine and Timing pair, or from a Parcel.
 * Columns holds the SQL column names, the content Uri taken from ProviderManager, column sets for
 * different queries, and the sort order. Parcel writes and reads follow the same field order, so a
 * field added to one must be added at the same place in the other.
 */
package com.mibetia.entity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.mibetia.provider.ProviderManager;

public class Alarm implements Parcelable {

	// Parcelable
	public static final Parcelable.Creator<Alarm> CREATOR = new Creator<Alarm>() {

		@Override
		public Alarm createFromParcel(Parcel source) {
			// Reads in the exact order writeToParcel writes: hour, minutes, period, time, the ids,
			// shape, colour, three strings, then three flags.
			Alarm alarm = new Alarm();
			alarm.hour = source.readInt();
			alarm.minutes = source.readInt();
			alarm.period = source.readInt();
			alarm.time = source.readLong();
			alarm.tid = source.readInt();
			alarm.mid = source.readInt();
			alarm.mshape = source.readInt();
			alarm.mcolor = source.readInt();
			alarm.mname = source.readString();
			alarm.start_date = source.readString();
			alarm.end_date = source.readString();
			// Flags travel as ints; only 1 becomes true, and any other value becomes false.
			alarm.silent = source.readInt() == 1 ? true : false;
			alarm.vibrate = source.readInt() == 1 ? true : false;
			alarm.paused = source.readInt() == 1 ? true : false;
			return alarm;
		}

		@Override
		public Alarm[] newArray(int size) {
			return new Alarm[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(hour);
		dest.writeInt(minutes);
		dest.writeInt(period);
		dest.writeLong(time);
		dest.writeInt(tid);
		dest.writeInt(mid);
		dest.writeInt(mshape);
		dest.writeInt(mcolor);
		dest.writeString(mname);
		dest.writeString(start_date);
		dest.writeString(end_date);
		dest.writeInt(silent ? 1 : 0);
		dest.writeInt(vibrate ? 1 : 0);
		dest.writeInt(paused ? 1 : 0);
	}

	// Timing
	public int tid;
	public int hour;
	public int minutes;

	// Medicine
	public int mid;
	public int period;
	public int mshape;
	public int mcolor;
	public String mname;
	public String start_date;
	public String end_date;
	public boolean silent;
	public boolean vibrate;
	public boolean paused;

	/**
	 * Not read from the cursor or from a Medicine, so it stays 0 unless set by the caller or
	 * restored from a Parcel.
	 */
	public long time;

	public Alarm() {

	}

	public Alarm(Cursor c) {
		// Each column index is looked up by name, so the cursor must include every column read
		// here, as ALL_QUERY_COLUMNS does; a missing column gives index -1.
		hour = c.getInt(c.getColumnIndex(Columns.HOUR));
		minutes = c.getInt(c.getColumnIndex(Columns.MINUTES));
		period = c.getInt(c.getColumnIndex(Columns.PERIOD));

		// Columns._ID from BaseColumns is the same "_id" name as TID.
		tid = c.getInt(c.getColumnIndex(Columns._ID));
		mid = c.getInt(c.getColumnIndex(Columns.MID));
		mshape = c.getInt(c.getColumnIndex(Columns.SHAPE));
		mcolor = c.getInt(c.getColumnIndex(Columns.COLOR));
		mname = c.getString(c.getColumnIndex(Columns.MNAME));
		start_date = c.getString(c.getColumnIndex(Columns.START_DATE));
		end_date = c.getString(c.getColumnIndex(Columns.END_DATE));
		// Stored as integers; 1 reads as true, while 0, 2 or any other value reads as false.
		silent = c.getInt(c.getColumnIndex(Columns.SILENT)) == 1 ? true : false;
		vibrate = c.getInt(c.getColumnIndex(Columns.VIBRATE)) == 1 ? true
				: false;
		paused = c.getInt(c.getColumnIndex(Columns.PAUSED)) == 1 ? true : false;
	}

	/**
	 * Copies the schedule and tid from tm and everything else from m; start_date and end_date take
	 * the medicine's stime and etime.
	 */
	public Alarm(Medicine m, Timing tm) {
		hour = tm.hour;
		minutes = tm.minutes;
		period = m.period;
		tid = tm._id;
		mid = m.mid;
		mshape = m.mshape;
		mcolor = m.mcolor;
		mname = m.mname;
		start_date = m.stime;
		end_date = m.etime;
		silent = m.silent;
		vibrate = m.vibrate;
		paused = m.paused;
	}

	@Override
	public String toString() {
		return "Alarm [tid=" + tid + ", hour=" + hour + ", minutes=" + minutes
				+ ", period=" + period + ", time=" + time + ", mid=" + mid
				+ ", mshape=" + mshape + ", mcolor=" + mcolor + ", mname="
				+ mname + ", end_date=" + end_date + ", start_date="
				+ start_date + ", silent=" + silent + ", vibrate=" + vibrate
				+ ", paused=" + paused + "]";
	}

	// ===================定时器================
	public static class Columns implements BaseColumns {

		/**
		 * Same name as BaseColumns._ID; it is the row id read into tid.
		 */
		public static final String TID = "_id"; // SQLColumn
		public static final String MID = "mid";
		public static final String HOUR = "hour";
		public static final String MINUTES = "minutes";
		public static final String START_DATE = "stime";
		public static final String END_DATE = "etime";
		public static final String PERIOD = "period";
		public static final String MNAME = "mname";
		public static final String SHAPE = "mshape";
		public static final String COLOR = "mcolor";
		public static final String VIBRATE = "vibrate";
		public static final String SILENT = "silent";
		public static final String PAUSED = "paused";

		public static final Uri ALARM_URI = ProviderManager.Alarm_URI;

		/**
		 * Subset for scheduling: which medicine, what time, how often and until what end date.
		 */
		public static final String[] ALARM_QUERY_COLUMNS = new String[] { MID,
				HOUR, MINUTES, PERIOD, END_DATE };

		/**
		 * Subset for what the alert shows and how it signals: name, shape, colour, vibrate and
		 * silent.
		 */
		public static final String[] ALERT_QUERY_COLS = new String[] { MNAME,
				SHAPE, COLOR, VIBRATE, SILENT };

		public static final String[] ALL_QUERY_COLUMNS = new String[] { TID,
				MID, HOUR, MINUTES, START_DATE, END_DATE, PERIOD, MNAME, SHAPE,
				COLOR, VIBRATE, SILENT, PAUSED };

		/**
		 * Expands to "hour, minutes ASC", and hour also sorts ascending by SQL default, so 8:30
		 * comes before 9:05 and 9:05 before 9:40.
		 */
		public static final String DEFAULT_SORT_ORDER = HOUR + ", " + MINUTES
				+ " ASC";
	}
}
