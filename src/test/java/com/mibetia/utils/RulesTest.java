/*
 * Checks the rules reminders depend on in CalendarUtil, AppUtil and TimeSetAdapter, with cases
 * chosen around the current time. The clock cannot be set, so at() changes the default time zone
 * until local time reads hour:minute, and restore() puts back the zone saved when the test
 * instance was built. times() builds Timing lists from hour/minute pairs, keeping the other
 * constructor values fixed.
 */
package com.mibetia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.preference.PreferenceManager;

import com.mibetia.adapters.TimeSetAdapter;
import com.mibetia.entity.Timing;

/** 提醒所依据的规则：日期比较、免打扰、下次服药时间、结束日期检查、显示文字 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private final TimeZone saved = TimeZone.getDefault();

	@After
	public void restore() {
		TimeZone.setDefault(saved);
	}

	/** 换默认时区，使本地“现在”为hour:minute */
	private static void at(int hour, int minute) {
		long day = 24 * 3600000L;
		// Target milliseconds into the day minus the current UTC milliseconds into the day,
		// wrapped into 0..day. Example: UTC 10:00, target 12:30 gives 45,000,000 - 36,000,000 =
		// 9,000,000 ms, so +2.5 h.
		long offset = ((hour * 60 + minute) * 60000L - System.currentTimeMillis() % day + day) % day;
		// Offsets over half a day are moved back by a day to stay within plus or minus 12 hours.
		// Example: UTC 00:00, target 23:30 gives 84,600,000, which becomes -1,800,000 ms (-30
		// min). SimpleTimeZone has no daylight saving, so the offset stays fixed.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "T"));
	}

	/**
	 * Arguments are taken as hour, minute pairs; an odd count throws on the last index.
	 */
	private static ArrayList<Timing> times(int... hm) {
		ArrayList<Timing> l = new ArrayList<Timing>();
		for (int i = 0; i < hm.length; i += 2)
			l.add(new Timing(1, "1", hm[i], hm[i + 1], 0));
		return l;
	}

	@Test
	public void dateComparesAndEndDateChecks() {
		// Dates use the yyyy年MM月dd日 form; compareTwoDay is true when the first date is on or after
		// the second, across a year end, across a leap day and for equal dates.
		assertTrue(CalendarUtil.compareTwoDay("2024年01月01日", "2023年12月31日"));
		assertFalse(CalendarUtil.compareTwoDay("2023年12月31日", "2024年01月01日"));
		assertTrue(CalendarUtil.compareTwoDay("2024年03月01日", "2024年02月29日"));
		assertFalse(CalendarUtil.compareTwoDay("2024年02月29日", "2024年03月01日"));
		assertTrue(CalendarUtil.compareTwoDay("2024年02月29日", "2024年02月29日"));

		// At 12:30 getInitTime(-1), (0) and (1) act as yesterday, today and tomorrow, and
		// compareTime's sign follows that order.
		at(12, 30);
		assertTrue(CalendarUtil.compareTime(CalendarUtil.getInitTime(-1)) < 0);
		assertEquals(0, CalendarUtil.compareTime(CalendarUtil.getInitTime(0)));
		assertTrue(CalendarUtil.compareTime(CalendarUtil.getInitTime(1)) > 0);

		// checkTime is false for an end date of yesterday, and for today when every dose (8:00,
		// 12:00) is already before 12:30; it is true when a dose is still ahead today (20:00) or
		// the end is tomorrow.
		assertFalse(AppUtil.checkTime(CalendarUtil.getInitTime(-1), times(20, 0)));
		assertFalse(AppUtil.checkTime(CalendarUtil.getInitTime(0), times(8, 0, 12, 0)));
		assertTrue(AppUtil.checkTime(CalendarUtil.getInitTime(0), times(8, 0, 20, 0)));
		assertTrue(AppUtil.checkTime(CalendarUtil.getInitTime(1), times(8, 0)));

		assertFalse(AppUtil.cmpEndWithNextAlarmTime(CalendarUtil.getInitTime(1), 0));
		assertTrue(AppUtil.cmpEndWithNextAlarmTime(CalendarUtil.getInitTime(1), 1));
		assertTrue(AppUtil.cmpEndWithNextAlarmTime(CalendarUtil.getInitTime(0), 0));
	}

	@Test
	public void quietHoursAcrossMidnight() {
		Context c = RuntimeEnvironment.getApplication();
		// Quiet hours run from 22 to 6, crossing midnight.
		PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean("dnd_switch", true)
				.putInt("dnd_start", 22).putInt("dnd_end", 6).commit();
		// 23:30 and 3:00 fall inside the range, and 6:30 and 12:00 fall outside it.
		at(23, 30);
		assertTrue(AppUtil.isInDnd(c));
		at(3, 0);
		assertTrue(AppUtil.isInDnd(c));
		at(6, 30);
		assertFalse(AppUtil.isInDnd(c));
		at(12, 0);
		assertFalse(AppUtil.isInDnd(c));

		// A same-day range from 9 to 17; the clock is still 12:00 from above, so it is inside.
		PreferenceManager.getDefaultSharedPreferences(c).edit().putInt("dnd_start", 9).putInt("dnd_end", 17).commit();
		assertTrue(AppUtil.isInDnd(c));
		at(20, 0);
		assertFalse(AppUtil.isInDnd(c));
		// With the switch off, 12:00 no longer counts as quiet even though it is inside 9 to 17.
		PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean("dnd_switch", false).commit();
		at(12, 0);
		assertFalse(AppUtil.isInDnd(c));
	}

	@Test
	public void nextAndLatestDoseTime() {
		// Deliberately unsorted, so the results cannot come from list order.
		ArrayList<Timing> tms = times(8, 0, 20, 0, 13, 15);
		at(12, 30);
		// At 12:30 the next dose is 13:15, the earliest one after now; assertSame requires the
		// list's own instance, not a copy.
		assertSame(tms.get(2), AppUtil.getNextTm(tms));
		at(21, 0);
		// At 21:00 nothing is left today, so it wraps to the earliest time, 8:00; getMaxTiming
		// returns the latest, 20:00.
		assertSame(tms.get(0), AppUtil.getNextTm(tms));
		assertSame(tms.get(1), AppUtil.getMaxTiming(tms));
	}

	@Test
	public void shownTexts() {
		// The unit inside the parentheses is extracted; a name without parentheses comes back
		// whole.
		assertEquals("g", AppUtil.getUnitAlph("冲剂(g)"));
		assertEquals("水蜜丸", AppUtil.getUnitAlph("水蜜丸"));
		// Each time must survive formatting by getItemTimeStr and parsing by TimeSetAdapter,
		// including the edges 0:05, 12:00 and 23:59.
		for (int[] hm : new int[][] { { 0, 5 }, { 8, 30 }, { 12, 0 }, { 13, 45 }, { 23, 59 } }) {
			String s = AppUtil.getItemTimeStr(new Timing(1, "1", hm[0], hm[1], 0));
			assertEquals(s, hm[0], TimeSetAdapter.getHour(s));
			assertEquals(s, hm[1], TimeSetAdapter.getMinute(s));
		}
	}
}
