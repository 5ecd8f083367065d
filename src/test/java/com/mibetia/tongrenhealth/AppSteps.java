/*
 * Steps shared by the Robolectric tests: bringing the app through its loading screen to a live
 * main screen, and listing the reminders scheduled with the alarm manager shadow. firstStart lets
 * a caller add data after the defaults exist but before main first loads; armed reads back the
 * Alarm each scheduled pending intent carries.
 */
package com.mibetia.tongrenhealth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mibetia.entity.Alarm;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** 几个测试共用的步骤：首次启动到主界面，读出已排定的提醒 */
final class AppSteps {

	/** 首次启动：加载界面建好默认数据，before 里可再加数据，再打开它转去的主界面 */
	static ActivityController<MainActivity> firstStart(Runnable before) {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Advances the main looper one second so the loading screen's delayed steps run and it
		// starts main.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Runs after the defaults exist and before main is built, so main's first load includes
		// anything it inserts.
		if (before != null)
			before.run();
		Intent it = shadowOf(loading).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), it.getComponent().getClassName());
		// The controller, not the activity, is returned so tests can pause and resume main.
		return Robolectric.buildActivity(MainActivity.class, it).setup();
	}

	/** 闹钟服务里已排定的提醒 */
	static List<Alarm> armed(Context app) {
		List<Alarm> alarms = new ArrayList<Alarm>();
		// Each scheduled alarm's PendingIntent keeps the intent it was made from, and the Alarm
		// travels as that intent's "alarm" extra.
		for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms())
			alarms.add((Alarm) shadowOf(a.operation).getSavedIntent().getParcelableExtra("alarm"));
		return alarms;
	}
}
