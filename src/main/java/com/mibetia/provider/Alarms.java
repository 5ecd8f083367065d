/*
 * Schedules and cancels medicine reminders with AlarmManager, and keeps the medicine rows' enabled
 * and expired flags in step through the provider's URIs. Each time row gets one broadcast
 * PendingIntent, whose request code is its tid and which carries the Alarm as an extra.
 * enableAlert sets that intent repeating every period+1 days from the time calculateAlertMillis
 * works out, and disableAlert cancels the intent with the same tid. The disable methods first
 * cancel every time row of a medicine, found through getTidsByMid, and then update the medicine
 * row by mid. Several queries filter on the user returned by ClockApplication.getCurrentUser().
 */
package com.mibetia.provider;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.mibetia.entity.Alarm;
import com.mibetia.entity.Medicine;
import com.mibetia.entity.Timing;
import com.mibetia.utils.AppUtil;
import com.mibetia.utils.CalendarUtil;
import com.gardelio.clock.ClockApplication;

import java.util.ArrayList;
import java.util.Calendar;

public class Alarms {

	/**
	 * Milliseconds in 24 hours; used both as the repeat unit and as the day length in localDay.
	 */
	public static final long ONE_DAY = 24 * 60 * 60 * 1000L;

	/**
	 * For each of the current user's unexpired medicines, every time row is armed first, and then
	 * the medicine row is marked enabled once.
	 */
	public static void setCurrentUserAlarm(Context context) {
		ArrayList<Medicine> meds = ProviderManager.queryMedicines(context,
				ClockApplication.getCurrentUser());
		for (int i = 0; i < meds.size(); i++) {
			Medicine m = meds.get(i);
			if (!m.expired) {
				ArrayList<Timing> tms = ProviderManager.queryTimings(context, m);
				for (int j = 0; j < tms.size(); j++) {
					Timing tm = tms.get(j);
					Alarm a = new Alarm(m, tm);
					enableAlert(context, a);
				}
				enableByMid(context, m.mid);
			}
		}
	}

	/**
	 * enable and set
	 * 
	 * @param context
	 * @param alarm
	 */
	public static void enableAlarm(Context context, Alarm alarm) {
		enableAlert(context, alarm);
		ContentValues cvs = new ContentValues();
		cvs.put("enabled", 1);
		Uri uri = ContentUris.withAppendedId(ProviderManager.Medicines_URI, alarm.mid);
		// rowsUpdated is 0 when no medicine row has that mid.
		int rowsUpdated = context.getContentResolver().update(uri, cvs, null, null);
		AppUtil.log(" enableAlarm   rowsUpdated  " + rowsUpdated);
	}
	
	public static void enableByMid(Context context,int mid){
		ContentValues cvs = new ContentValues();
		cvs.put("enabled", 1);
		Uri uri = ContentUris.withAppendedId(ProviderManager.Medicines_URI, mid);
		int rowsUpdated = context.getContentResolver().update(uri, cvs, null, null);
		AppUtil.log(" enableByMid  rowsUpdated "+rowsUpdated);
	}

	public static void setNextAlert(Context context, Alarm alarm) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The action must equal the one used in disableAlert, so that cancel matches this intent.
		final Intent intent = new Intent("com.mibetia.tongrenhealth.ALARM_ALERT");

		// Moves the alarm's own time on by period+1 days; for example, period 1 moves it two days.
		// Adding calendar days keeps the same wall-clock time.
		alarm.time = calculateNextAlertMillis(alarm.time, alarm.period);
		intent.putExtra("alarm", alarm);
		// FLAG_CANCEL_CURRENT drops any earlier intent for this tid, so the new extra is the one
		// delivered.
		PendingIntent sender = PendingIntent.getBroadcast(context, alarm.tid, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, alarm.time, sender);
	}

	public static long calculateNextAlertMillis(long oldTimeMillis, int period) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(oldTimeMillis);
		c.add(Calendar.DAY_OF_YEAR, period + 1);
		return c.getTimeInMillis();
	}

	/**
	 * Returns today's hour:minutes shifted to the next dose day of a period+1 cycle counted from
	 * start. For example, with period 1 and a start three days ago, daysDiffer=3 and 3%2=1, so
	 * daysAdd=2-1=1, which gives tomorrow. With a start two days ago, today is a cycle day: the
	 * result is today if the time is still ahead, otherwise two days on. With a start four days
	 * ahead, daysAdd=4.
	 */
	public static long calculateAlertMillis(String start, int hour, int minutes, int period) {
		int daysAdd = 0;
		Calendar nowCal = Calendar.getInstance();
		Calendar alertTime = Calendar.getInstance();
		alertTime.set(Calendar.HOUR_OF_DAY, hour);
		alertTime.set(Calendar.MINUTE, minutes);
		alertTime.set(Calendar.SECOND, 0);
		alertTime.set(Calendar.MILLISECOND, 0);
		// Days are counted in local time from 1970, so the difference holds across a year end.
		int startDay = localDay(CalendarUtil.setCalendar(start));
		int nowDay = localDay(nowCal);
		int daysDiffer = nowDay - startDay;
		// cmp is 0 or more once the current moment has reached today's alert time.
		int cmp = nowCal.compareTo(alertTime);
		if (daysDiffer > 0) { // start_date is in the past
			if (daysDiffer % (period + 1) == 0) { // circle day,
				if (cmp >= 0) { // today's alert time already passed
					daysAdd = period + 1;
				}
			} else { // not circle day
				// For example, with period 2 and daysDiffer 4, 3-4%3=2 days until the next cycle
				// day.
				daysAdd = (period + 1) - daysDiffer % (period + 1);
			}
		} else if (daysDiffer == 0) { // today is the day begin to take it
			if (cmp >= 0) { // today's alert time already passed
				daysAdd = period + 1;
			}
		} else { // daysDiffer < 0,means start_date is in the future
			// daysDiffer is negative here, so this is the number of days until start.
			daysAdd = Math.abs(daysDiffer);
		}
		alertTime.add(Calendar.DAY_OF_YEAR, daysAdd);
		return alertTime.getTimeInMillis();
	}

	/** Days from 1970-01-01 to the calendar's date in local time. */
	private static int localDay(Calendar c) {
		// Adding the zone and DST offsets turns UTC millis into local wall-clock millis before the
		// integer division. As a result, every moment in the same local day maps to the same
		// number.
		return (int) ((c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET))
				/ ONE_DAY);
	}

	public static void enableAlert(Context context, Alarm alarm) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final Intent intent = new Intent("com.mibetia.tongrenhealth.ALARM_ALERT");

		// The time is stored on the alarm before it is put in the extra, so the receiver gets the
		// scheduled time.
		long atTimeInMillis = calculateAlertMillis(alarm.start_date, alarm.hour, alarm.minutes,
				alarm.period);
		alarm.time = atTimeInMillis;
		intent.putExtra("alarm", alarm);

		PendingIntent sender = PendingIntent.getBroadcast(context, alarm.tid, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// The repeat interval is one cycle; for example, period 2 repeats every 3*ONE_DAY.
		am.setRepeating(AlarmManager.RTC_WAKEUP, alarm.time, (alarm.period + 1) * ONE_DAY, sender);
	}

	/**
	 * if not enabled ,won't be excuted
	 * 
	 * @param context
	 * @param tid
	 */
	public static void disableAlert(Context context, int tid) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The new intent has the same action and request code as the scheduled one, and that pair
		// is what the match compares, not the extras.
		PendingIntent sender = PendingIntent.getBroadcast(context, tid, new Intent(
				"com.mibetia.tongrenhealth.ALARM_ALERT"), PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(sender);
	}

	public static void disableByMid(Context context, int mid) {
		// Holds the _id of every time row whose tmid is mid.
		Cursor cursor = getTidsByMid(context.getContentResolver(), mid);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				int tid = cursor.getInt(cursor.getColumnIndex("_id"));
				disableAlert(context, tid);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Cancels all of the medicine's reminders, then writes the given enabled and expired flags to
	 * its row.
	 */
	public static void disableAndExpiredAlarm(Context context, int mid, boolean enabled,
			boolean expired) {
		disableByMid(context, mid);
		ContentValues cvs = new ContentValues();
		cvs.put("enabled", enabled ? 1 : 0);
		cvs.put("expired", expired ? 1 : 0);
		Uri uri = ContentUris.withAppendedId(ProviderManager.Medicines_URI, mid);
		int rowsUpdated = context.getContentResolver().update(uri, cvs, null, null);
		AppUtil.log("  disableAndExpiredAlarm  rowsUpdated  " + rowsUpdated);
		AppUtil.log(" disableAndExpiredAlarm mid  " + mid);
	}

	public static void disableAlarm(Context context, int mid) {
		disableByMid(context, mid);
		ContentValues cvs = new ContentValues();
		cvs.put("enabled", 0);
		Uri uri = ContentUris.withAppendedId(ProviderManager.Medicines_URI, mid);
		int rowsUpdated = context.getContentResolver().update(uri, cvs, null, null);
		AppUtil.log(" disableAlarm rowsUpdated "+rowsUpdated);
		AppUtil.log(" disableAlarm mid "+mid);
	}

	/**
	 * Checks every medicine row, not just the current user's. A medicine whose etime
	 * CalendarUtil.compareTime reports as past is disabled and expired. When compareTime returns
	 * 0, the medicine is expired only once the millis AppUtil.timeMillis gives for the timing
	 * chosen by AppUtil.getMaxTiming are at or before now.
	 */
	public static void disableExpiredMedicines(Context context) {
		Cursor cursor = context.getContentResolver().query(ProviderManager.Medicines_URI, null, null,
				null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Medicine m = new Medicine(cursor);
				int compare = CalendarUtil.compareTime(m.etime);
				if (compare < 0) { // past etime
					// not only alarm alert should be disabled, but also medicines`enabled expired
					// columns should be updated
					Alarms.disableAndExpiredAlarm(context, m.mid, false, true);
				} else if (compare == 0) {
					ArrayList<Timing> tms = ProviderManager.getTimingsByMid(context, m.mid);
					Timing tm = AppUtil.getMaxTiming(tms);
					long tmMillis = AppUtil.timeMillis(tm);
					long now = Calendar.getInstance().getTimeInMillis();
					if (tmMillis <= now) {
						Alarms.disableAndExpiredAlarm(context, m.mid, false, true);
					}
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * The join returns one row per time row, so a medicine with several times is passed to
	 * disableAlarm once for each, repeating the same cancel and update.
	 */
	public static void disableOtherUsersAlarms(Context context) {
		Cursor cursor = Alarms.getOtherAlarmsCursor(context.getContentResolver());
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					int mid = cursor.getInt(cursor.getColumnIndex("mid"));
					Alarms.disableAlarm(context, mid);
					AppUtil.log(" disableOtherUsersAlarms  mid  " + mid);
				} while (cursor.moveToNext());
			} else {
				AppUtil.log("  disableOtherUsersAlarms  游标空 ");
			}
			cursor.close();
		}
	}

	/**
	 * Returns null when no joined row has that tid.
	 */
	public static Alarm getAlarmByTid(Context context, int tid) {
		Alarm a = null;
		Cursor cursor = getAlarmByTid(context.getContentResolver(), tid);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				a = new Alarm(cursor);
			}
			cursor.close();
		}
		return a;
	}

	static Cursor getALLEnabledAlarmsCursor(ContentResolver cr) {
		// The current user's uid is concatenated into the selection rather than bound as an
		// argument.
		return cr.query(ProviderManager.Alarm_URI, null, "medicine.expired = 0 and medicine."
				+ "muid" + " = " + ClockApplication.getCurrentUser().uid, null, null);
	}

	static Cursor getAlarmByTid(ContentResolver cr, int tid) {
		return cr.query(ProviderManager.Alarm_URI, Alarm.Columns.ALL_QUERY_COLUMNS, "time._id = ? ",
				new String[] { "" + tid }, null);
	}

	/**
	 * @param cr
	 * @param mid
	 * @return 该药未过期的闹钟游标
	 */
	static Cursor getAlarmByMid(ContentResolver cr, int mid) {
		// The unqualified mid and expired resolve because each name exists in only one of the
		// joined tables.
		return cr.query(ProviderManager.Alarm_URI, Alarm.Columns.ALL_QUERY_COLUMNS,
				" mid = ? and expired = ? ", new String[] { "" + mid, "0" }, null);
	}

	/**
	 * @param cr
	 * @return 当前用户未过期的药的闹钟游标
	 */
	static Cursor getCurrentUserUnexpiredCursor(ContentResolver cr) {
		return cr.query(ProviderManager.Alarm_URI, Alarm.Columns.ALL_QUERY_COLUMNS,
				"medicine.expired = 0 and medicine." + "muid" + " = "
						+ ClockApplication.getCurrentUser().uid, null, null);
	}

	static Cursor getOtherAlarmsCursor(ContentResolver cr) {
		String selection = "medicine.expired" + " = ? and " + "medicine.enabled" + " = ? and " + "medicine.paused"
				+ " = ? and " + "medicine.muid" + " != ?";
		String[] selectionArgs = { "0", "1", "0", "" + ClockApplication.getCurrentUser().uid };
		// Only mid is projected, which is all that disableOtherUsersAlarms reads.
		return cr.query(ProviderManager.Alarm_URI, new String[] { "mid" }, selection,
				selectionArgs, null);
	}

	static Cursor getCurUserAlarmsCursor(ContentResolver cr) {
		String selection = "medicine.expired" + " = ? and " + "medicine.muid" + " = ?";
		String[] selectionArgs = { "0", "" + ClockApplication.getCurrentUser().uid };
		return cr.query(ProviderManager.Alarm_URI, Alarm.Columns.ALL_QUERY_COLUMNS, selection,
				selectionArgs, null);
	}

	/**
	 * 用在disableByMid()
	 * 
	 * @param cr
	 * @param mid
	 * @return
	 */
	static Cursor getTidsByMid(ContentResolver cr, int mid) {
		// Queries the time table directly rather than the join, so a medicine's times are found
		// whatever its flags are.
		return cr.query(ProviderManager.Timings_URI, new String[] { "_id" },
				" tmid" + " = ?", new String[] { "" + mid }, null);
	}

}
