/*
 * Converts between day strings and dates. Parsing and formatting both use Consts.DATEFORMAT, so a
 * formatted value carries no time of day and comparisons work by whole days.
 */
package com.mibetia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.gardelio.clock.Consts;

/**
 * 日期工具，日期字符串格式为Consts.DATEFORMAT（yyyy年MM月dd日）。
 */
public class CalendarUtil {

	/** 日期字符串转为当天零点的Calendar */
	public static Calendar setCalendar(String date) {
		Calendar c = Calendar.getInstance();
		c.setTime(strToDate(date));
		return c;
	}

	/** 日期字符串转为当天零点的Date，格式不对时返回null */
	public static Date strToDate(String date) {
		try {
			return new SimpleDateFormat(Consts.DATEFORMAT, Locale.getDefault()).parse(date);
		} catch (ParseException e) {
			AppUtil.log("日期格式有误 " + date);
			return null;
		}
	}

	/** 今天加上days天的日期字符串 */
	public static String getInitTime(int days) {
		Calendar c = Calendar.getInstance();
		// Adding to DAY_OF_YEAR rolls over month and year, so one day after December 31 is January
		// 1 of the next year.
		c.add(Calendar.DAY_OF_YEAR, days);
		return new SimpleDateFormat(Consts.DATEFORMAT, Locale.getDefault()).format(c.getTime());
	}

	/** 与今天比较：早于今天返回负数，今天返回0，晚于今天返回正数 */
	public static int compareTime(String date) {
		return strToDate(date).compareTo(strToDate(getInitTime(0)));
	}

	/** 日期a不早于日期b时返回true */
	public static boolean compareTwoDay(String a, String b) {
		// Equal days do not count as earlier, so a date compared with itself gives true.
		return !strToDate(a).before(strToDate(b));
	}

}
