/*
 * Static helpers for logging, toasts, the quiet-hours check read from default preferences,
 * dose-time arithmetic, time and unit text, a network check and sharing an image to WeChat. The
 * dose-time methods turn each Timing into today's date at its hour and minute through timeMillis,
 * so all their comparisons are made against today.
 */
package com.mibetia.utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.gardelio.clock.Consts;
import com.mibetia.entity.Alarm;
import com.mibetia.entity.Timing;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendImageReq;

/**
 * 常用工具：日志、提示、免打扰判断、服药时间计算与显示、网络检查、微信分享。
 */
public class AppUtil {

	/** 分享缩略图边长（像素） */
	private static final int THUMB_SIZE = 32;

	public static void log(String msg) {
		Log.i(Consts.APP_NAME, msg);
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 现在是否处于免打扰时段（起止为小时，可跨过午夜，不含结束的那个小时） */
	public static boolean isInDnd(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if (!sp.getBoolean(Consts.KeyString.DND_SWITCH, false))
			return false;
		int start = sp.getInt(Consts.KeyString.DND_START, 0);
		int end = sp.getInt(Consts.KeyString.DND_END, 0);
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Example: start 22 and end 7 take the wrapping branch, so hours 23 and 6 are inside and 7
		// is not; start equal to end matches no hour.
		return start <= end ? h >= start && h < end : h >= start || h < end;
	}

	/** 一天中最晚的服药时间 */
	public static Timing getMaxTiming(ArrayList<Timing> tms) {
		Timing max = null;
		for (Timing tm : tms) {
			// Compares minutes since midnight, e.g. 20:00 is 1200 and 08:30 is 510; on a tie the
			// earlier entry stays, and an empty list gives null.
			if (max == null || tm.hour * 60 + tm.minutes > max.hour * 60 + max.minutes)
				max = tm;
		}
		return max;
	}

	/** 今天该服药时间的毫秒数 */
	public static long timeMillis(Timing tm) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, tm.hour);
		c.set(Calendar.MINUTE, tm.minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** 从现在起的下一个服药时间：今天还未到的最早一个，都已过则为明天最早的一个 */
	public static Timing getNextTm(ArrayList<Timing> tms) {
		long now = Calendar.getInstance().getTimeInMillis();
		Timing next = null, first = null;
		for (Timing tm : tms) {
			long t = timeMillis(tm);
			if (first == null || t < timeMillis(first))
				first = tm;
			// With 08:00 and 20:00: at 12:00 the result is 20:00; at 21:00 nothing later remains
			// today, so 08:00 comes back as tomorrow's first dose. An empty list gives null.
			if (t > now && (next == null || t < timeMillis(next)))
				next = tm;
		}
		return next != null ? next : first;
	}

	/** 结束日期已过，或结束日期是今天且没有未到的服药时间时返回false */
	public static boolean checkTime(String end, ArrayList<Timing> tms) {
		int cmp = CalendarUtil.compareTime(end);
		// A future end date means doses remain and a past one means none; only an end date of
		// today falls through to the clock check.
		if (cmp != 0)
			return cmp > 0;
		long now = Calendar.getInstance().getTimeInMillis();
		for (Timing tm : tms) {
			if (timeMillis(tm) > now)
				return true;
		}
		return false;
	}

	/** 下一次提醒（period + 1天后）在结束日期之后时返回true */
	public static boolean cmpEndWithNextAlarmTime(String end, int period) {
		// Example with period 0: the compared date is tomorrow, so an end date of tomorrow gives
		// false and an end date of today gives true.
		return !CalendarUtil.compareTwoDay(end, CalendarUtil.getInitTime(period + 1));
	}

	/** "HH:mm" */
	public static String getHmFromTm(Timing tm) {
		return String.format("%02d:%02d", tm.hour, tm.minutes);
	}

	/** "HH:mm"，没有闹钟时为空串 */
	public static String getHmFromAlarm(Alarm alarm) {
		if (alarm == null)
			return "";
		return String.format("%02d:%02d", alarm.hour, alarm.minutes);
	}

	/** 单行显示，如"下午\t03:05"；12点算上午 */
	public static String getItemTimeSingleline(Timing tm) {
		// Hours above 12 lose 12, so 15:05 shows as 03:05 in the afternoon, while 12:05 and 00:05
		// count as morning.
		return (tm.hour > 12 ? "下午" : "上午") + "\t"
				+ String.format("%02d:%02d", tm.hour > 12 ? tm.hour - 12 : tm.hour, tm.minutes);
	}

	/** 时间格子里的两行文字"h:mm\n上午|下午"，与TimeSetAdapter.getHour/getMinute对应 */
	public static String getItemTimeStr(Timing tm) {
		// Midnight shows as "00" and other hours have no padding, e.g. 15:05 gives "3:05" over the
		// afternoon label.
		String h = tm.hour == 0 ? "00" : "" + (tm.hour > 12 ? tm.hour - 12 : tm.hour);
		return h + ":" + String.format("%02d", tm.minutes) + "\n" + (tm.hour > 12 ? "下午" : "上午");
	}

	/** 单位的简写：有括号时取括号内的部分，如"冲剂(g)"为"g"，否则为单位本身 */
	public static String getUnitAlph(String unit) {
		int l = unit.indexOf("(");
		int r = unit.indexOf(")");
		// A closing parenthesis that comes before the opening one also yields the whole unit.
		return l >= 0 && r > l ? unit.substring(l + 1, r) : unit;
	}

	/** 是否有已连接的网络 */
	public static boolean checkNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 把图片连同缩略图发到微信：timeline为true发到朋友圈，否则发给朋友 */
	public static void weixinShare(Context context, boolean timeline, Bitmap bmp, IWXAPI api) {
		SendImageReq req = new SendImageReq();
		req.imageData = toBytes(bmp);
		req.thumbData = toBytes(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true));
		req.scene = timeline ? SendImageReq.SCENE_TIMELINE : SendImageReq.SCENE_SESSION;
		api.sendReq(req);
	}

	private static byte[] toBytes(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect; both the full image and the 32
		// by 32 thumbnail go through here.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

}
