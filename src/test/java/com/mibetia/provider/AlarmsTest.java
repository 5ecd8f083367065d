/*
 * Checks Alarms.calculateAlertMillis against expected times built from local midnights, for a dose
 * at 00:00 with start dates around today and one start date across a year end.
 */
package com.mibetia.provider;

import static org.junit.Assert.assertEquals;

import com.gardelio.clock.Consts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

	/** 今天加 days 天的零点 */
	private static Calendar midnight(int days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_YEAR, days);
		return c;
	}

	private static String date(Calendar c) {
		return new SimpleDateFormat(Consts.DATEFORMAT, Locale.getDefault()).format(c.getTime());
	}

	/** 服药时间 00:00 今天总已过去，下一次提醒落在之后的服药日 */
	@Test
	public void nextAlertCountsDaysAcrossYearEnd() {
		// 去年12月30日开始、每天一次：如 1月2日，下一次是明天零点，而不是将近一年后
		Calendar dec30 = midnight(0);
		// Only year, month and day are replaced and midnight is kept, so the start lies in the
		// previous year and the span to today always crosses a year end.
		dec30.set(dec30.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 30);
		long tomorrow = midnight(1).getTimeInMillis();
		assertEquals(tomorrow, Alarms.calculateAlertMillis(date(dec30), 0, 0, 0));
		// 平常日子：今天开始每天一次、昨天开始隔天一次、明天开始，都是明天；今天开始每三天一次是三天后
		assertEquals(tomorrow, Alarms.calculateAlertMillis(date(midnight(0)), 0, 0, 0));
		assertEquals(tomorrow, Alarms.calculateAlertMillis(date(midnight(-1)), 0, 0, 1));
		assertEquals(tomorrow, Alarms.calculateAlertMillis(date(midnight(1)), 0, 0, 1));
		// Starting today with period 2 lands three days out, because today's 00:00 has already
		// passed and the next dose day is today plus 3.
		assertEquals(midnight(3).getTimeInMillis(),
				Alarms.calculateAlertMillis(date(midnight(0)), 0, 0, 2));
	}
}
