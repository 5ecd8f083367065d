/*
 * Drives the alarm path under Robolectric. A medicine with one 20:00 dose is stored and armed, the
 * shadow AlarmManager fires the next scheduled alarm, and each test checks which screen opens and
 * what AlarmService plays, vibrates and schedules. The tests also cover confirming, playback
 * errors, kill broadcasts, pausing, quiet hours, a locked screen and boot. The wake lock and
 * current user are reset after each test because both are held statically.
 */
package com.mibetia.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelio.clock.ClockApplication;
import com.gardelio.clock.Consts;
import com.mibetia.entity.Alarm;
import com.mibetia.entity.Medicine;
import com.mibetia.entity.Timing;
import com.mibetia.entity.User;
import com.mibetia.provider.Alarms;
import com.mibetia.provider.ProviderManager;
import com.mibetia.service.AlarmAlertWakeLock;
import com.mibetia.service.AlarmService;
import com.mibetia.tongrenhealth.AlarmAlert;
import com.mibetia.tongrenhealth.AlarmFullScreenActivity;
import com.mibetia.tongrenhealth.LoadingActivity;
import com.mibetia.tongrenhealth.R;
import com.mibetia.utils.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

/** 提醒、开机重设闹钟的测试 */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

	private Application app;
	private ShadowAlarmManager alarms;
	/**
	 * Filled in creation order by the create listener, so index 0 is the first player created.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// 宿主设置：闹铃音量不为0，媒体播放器登记闹铃的媒体信息
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		// The MediaInfo gives a 1000 ms duration and no preparation delay for the default alarm
		// ringtone, so the shadow player accepts it as a data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
	}

	@After
	public void tearDown() {
		AlarmAlertWakeLock.releaseCpuLock();
		ClockApplication.setCurrentUser(null);
	}

	/** 新用户加一种每天20:00的药并设为当前用户、布置闹钟 */
	private Medicine arm(String end) {
		User u = new User("爸爸", R.drawable.default_header);
		u.uid = (int) ContentUris.parseId(ProviderManager.insertUser(app, u));
		Medicine m = new Medicine(u.uid, "维生素", CalendarUtil.getInitTime(0), end, "饭后", "片",
				1, 0, 30, Consts.ImgRes.shape_imgs[2], Consts.ImgRes.color_values[1],
				true, true, false, false, false);
		m.mid = (int) ContentUris.parseId(ProviderManager.insertMedicine(app, m));
		// The timing is stored before alarms are set up, so scheduling can see it.
		ProviderManager.insertTime(app, new Timing(m.mid, "2", 20, 0, 14));
		ClockApplication.setCurrentUser(u);
		Alarms.setCurrentUserAlarm(app);
		return m;
	}

	/** 由系统闹钟服务触发闹钟，返回打开的界面 */
	private Intent fire() {
		// Fires the earliest scheduled alarm, then idles the main looper so resulting broadcasts
		// are handled before the started activity is read; null means no screen opened.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private ServiceController<AlarmService> startService() {
		// Reads the next started service intent, so it belongs after fire, then runs onCreate and
		// onStartCommand with flags 0 and start id 1.
		return Robolectric.buildService(AlarmService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1);
	}

	private String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void firedAlarmOpensAlertRingsSetsNextAndConfirmStops() {
		Medicine m = arm(CalendarUtil.getInitTime(5));
		// Read before firing, since the scheduled list changes once the alarm is handled.
		long first = alarms.peekNextScheduledAlarm().triggerAtTime;
		Intent screen = fire();
		assertEquals(AlarmAlert.class.getName(), screen.getComponent().getClassName());
		AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class, screen).setup().get();
		assertEquals("维生素", text(alert, R.id.alarm_mname));
		assertEquals("20:00", text(alert, R.id.alm_tips));
		assertEquals(m.mshape, shadowOf(((ImageView) alert.findViewById(R.id.medicine_show))
				.getDrawable()).getCreatedFromResId());

		ServiceController<AlarmService> service = startService();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(first);
		// Adding a calendar day rather than 24 hours keeps the expected 20:00 across a
		// daylight-saving change.
		c.add(Calendar.DAY_OF_YEAR, 1);
		boolean next = false;
		for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
			// Cancelled entries may still be listed, so the loop looks for a live alarm exactly
			// one day after the first.
			next |= a.triggerAtTime == c.getTimeInMillis() && !shadowOf(a.operation).isCanceled();
		}
		assertTrue(next);

		alert.findViewById(R.id.alert_confirm).performClick();
		assertTrue(alert.isFinishing());
		assertEquals(AlarmService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Destroying the service is expected to release the player to END and free the wake lock.
		service.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void playerErrorThenConfirmStopsTheRest() {
		arm(CalendarUtil.getInitTime(5));
		fire();
		ServiceController<AlarmService> service = startService();
		// 如同真机：已释放的播放器不能再停
		shadowOf(players.get(0)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Simulates a playback error before destroy; the player must still end and vibration must
		// stop.
		shadowOf(players.get(0)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		service.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void alertScreenShowsANewAlarmAndOneWithoutAlarmIgnoresKills() {
		Medicine m = arm(CalendarUtil.getInitTime(5));
		ActivityController<AlarmAlert> shown = Robolectric.buildActivity(AlarmAlert.class,
				fire()).setup();
		// A new mid and name make an alarm distinct from the one on screen.
		m.mid = 99;
		m.mname = "钙片";
		Alarm next = new Alarm(m, new Timing(m.mid, "1", 7, 5, 1));
		// Delivered through onNewIntent, it is expected to switch the open screen to the new
		// medicine and time.
		shown.newIntent(new Intent().putExtra("alarm", next));
		assertEquals("钙片", text(shown.get(), R.id.alarm_mname));
		assertEquals("07:05", text(shown.get(), R.id.alm_tips));

		// Started without an extra, this screen holds no alarm.
		AlarmFullScreenActivity bare = Robolectric.buildActivity(AlarmFullScreenActivity.class)
				.setup().get();
		// The kill broadcast for next should close only the screen showing it; the bare screen
		// stays open.
		app.sendBroadcast(new Intent("alarm_killed").putExtra("alarm", next));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(bare.isFinishing());
		assertTrue(shown.get().isFinishing());
	}

	@Test
	public void lockedPhoneShowsTipsFullScreenAndLastDoseEndsAfter30s() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("tips", "该吃药了").commit();
		// Restricted input mode makes the keyguard report a locked phone, which is expected to
		// route the alert to AlarmFullScreenActivity.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE))
				.setinRestrictedInputMode(true);
		// 静音的药只振动不响铃
		ProviderManager.silentMedcine(app, arm(CalendarUtil.getInitTime(0)).mid, true);
		Intent screen = fire();
		assertEquals(AlarmFullScreenActivity.class.getName(), screen.getComponent().getClassName());
		AlarmFullScreenActivity full = Robolectric.buildActivity(AlarmFullScreenActivity.class,
				screen).setup().get();
		assertEquals("该吃药了", text(full, R.id.alm_tips));

		ServiceController<AlarmService> service = startService();
		assertTrue(players.isEmpty());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// With the end date today, every scheduled alarm is expected to be cancelled after this
		// dose.
		for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
			assertTrue(shadowOf(a.operation).isCanceled());
		}
		// Advancing the looper clock by 30 seconds lets the delayed finish and self-stop run.
		shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
		assertTrue(full.isFinishing());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void pausedMedicineOrQuietHoursOpenNoScreen() {
		Medicine m = arm(CalendarUtil.getInitTime(5));
		ProviderManager.pauseMedicine(app, m.mid, true);
		assertNull(fire());
		ProviderManager.pauseMedicine(app, m.mid, false);
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// The quiet window runs from one hour before to two hours after now, wrapping at midnight:
		// at hour 10 it is 9 to 12, at 0 it is 23 to 2, and at 23 it is 22 to 1.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("dnd_switch", true)
				.putInt("dnd_start", (h + 23) % 24).putInt("dnd_end", (h + 2) % 24).commit();
		assertNull(fire());
		// Even with the service started, quiet hours are expected to keep it from creating a
		// player.
		startService();
		assertTrue(players.isEmpty());
	}

	@Test
	public void bootCompletedRearmsDefaultUsersAlarmsOnly() {
		// 首次启动：默认用户“我”及两种药
		Robolectric.buildActivity(LoadingActivity.class).setup();
		// LoadingActivity is expected to have set the default user as current.
		User me = ClockApplication.getCurrentUser();
		// This medicine ended two days ago, so it should be marked expired rather than armed.
		Medicine old = new Medicine(me.uid, "旧药", CalendarUtil.getInitTime(-9),
				CalendarUtil.getInitTime(-2), "饭后", "片", 1, 0, 30, 0, 0,
				true, true, false, false, false);
		old.mid = (int) ContentUris.parseId(ProviderManager.insertMedicine(app, old));
		ProviderManager.insertTime(app, new Timing(old.mid, "1", 8, 0, 4));
		ClockApplication.setCurrentUser(null);
		// Nothing is armed before the boot broadcast, so the alarms counted after it come only
		// from boot handling.
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("我", ClockApplication.getCurrentUser().uname);
		// The two alarms match the default user's two medicines, and the expired one adds none.
		assertEquals(2, alarms.getScheduledAlarms().size());
		assertTrue(ProviderManager.getMedicine(app, old.mid).expired);
	}
}
