/*
 * Robolectric tests of the main screen, the long-press menu, the settings rows, basic settings
 * with quiet hours, and the instructions pager. Unlike in AddMedicineTest, idle() here also
 * advances the clock by 500 ms, so delayed posts run after each step. firstStart goes through
 * AppSteps with an optional runnable that inserts data before main first loads, and armedMids
 * shows which medicines have alarms scheduled. sp reads back what the settings screens saved.
 */
package com.mibetia.tongrenhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gardelio.clock.ClockApplication;
import com.gardelio.clock.Consts;
import com.mibetia.entity.Alarm;
import com.mibetia.entity.Medicine;
import com.mibetia.entity.Timing;
import com.mibetia.entity.User;
import com.mibetia.provider.ProviderManager;
import com.mibetia.utils.CalendarUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.TreeSet;
import java.util.concurrent.Executor;

/** 主界面、药品操作、设置、基本设置与使用说明 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Default shared preferences, where the settings screens store the tips text and the quiet
	 * hours.
	 */
	private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable r) {
				r.run();
			}
		});
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Checks that the intent targets c before building the activity.
	 */
	private <T extends android.app.Activity> T open(Intent it, Class<T> c) {
		assertEquals(c.getName(), it.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, it).setup().get();
		idle();
		return a;
	}

	/**
	 * Returns null when nothing was started, which the empty-feedback case relies on.
	 */
	private Intent next(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** 首次启动：先由加载界面建好默认数据，before 里可再加数据，再打开主界面 */
	private MainActivity firstStart(Runnable before) {
		MainActivity main = AppSteps.firstStart(before).get();
		idle();
		return main;
	}

	/** 已排定的闹钟所属药品 */
	private TreeSet<Integer> armedMids() {
		TreeSet<Integer> mids = new TreeSet<Integer>();
		for (Alarm al : AppSteps.armed(app))
			mids.add(al.mid);
		return mids;
	}

	@Test
	public void mainScreenShowsMedicinesAndSwitchingUserReArmsAlarms() {
		// Index 0 holds the new user's id and index 1 the timed medicine's id, since the anonymous
		// runnable cannot assign to locals.
		final int[] xm = new int[2];
		MainActivity main = firstStart(new Runnable() {
			@Override
			public void run() {
				xm[0] = (int) ContentUris.parseId(ProviderManager.insertUser(app, new User("小明", R.drawable.avatar_selected_2)));
				// 还没有服药时间的药，排在后面
				ProviderManager.insertMedicine(app, new Medicine(xm[0], "感冒灵", CalendarUtil.getInitTime(0),
						CalendarUtil.getInitTime(3), "饭后", "片", 1, 0, 10, Consts.ImgRes.shape_imgs[1],
						Consts.ImgRes.color_values[1], true, true, false, false, false));
				xm[1] = (int) ContentUris.parseId(ProviderManager.insertMedicine(app, new Medicine(xm[0], "板蓝根",
						CalendarUtil.getInitTime(0), CalendarUtil.getInitTime(3), "饭后", Consts.FLOAT_UNIT, 1, 0, 10,
						Consts.ImgRes.shape_imgs[0], Consts.ImgRes.color_values[0], true, true, false, false, false)));
				// Only 板蓝根 gets a timing: count "1.5" at 9:30.
				ProviderManager.insertTime(app, new Timing(xm[1], "1.5", 9, 30, 0));
			}
		});
		Gallery heads = (Gallery) main.findViewById(R.id.ume_headers);
		ListView list = (ListView) main.findViewById(R.id.med_listView);
		// The default user and 小明.
		assertEquals(2, heads.getAdapter().getCount());
		assertEquals("我", text(main, R.id.ume_urs));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ume_prompt).getVisibility());
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("防衰益寿丸", text(row, R.id.med_name));
		assertEquals("5天", text(row, R.id.med_days));
		// Values of the first default medicine created on first start.
		assertEquals("20:00", text(row, R.id.med_timer));
		assertEquals("10水蜜丸", text(row, R.id.med_count));
		assertEquals("饭后", text(row, R.id.med_desc));
		// My two medicine ids, kept to check that they are disabled and then re-armed.
		int m1 = ((Medicine) list.getAdapter().getItem(0)).mid, m2 = ((Medicine) list.getAdapter().getItem(1)).mid;

		// 换到小明：只有他的闹钟排定，我的药品不再启用
		heads.setSelection(1);
		idle();
		assertEquals("小明", text(main, R.id.ume_urs));
		assertEquals(xm[0], ClockApplication.getCurrentUser().uid);
		assertEquals(2, list.getChildCount());
		row = list.getChildAt(0);
		assertEquals("板蓝根", text(row, R.id.med_name));
		assertEquals("3天", text(row, R.id.med_days));
		assertEquals("09:30", text(row, R.id.med_timer));
		assertEquals("1.5g", text(row, R.id.med_count));
		assertEquals("感冒灵", text(list.getChildAt(1), R.id.med_name));
		// 感冒灵 has no timing, so its time and count cells are empty.
		assertEquals("", text(list.getChildAt(1), R.id.med_timer));
		assertEquals("", text(list.getChildAt(1), R.id.med_count));
		// 板蓝根 is the only one of his medicines with a timing, so it alone is armed.
		assertEquals("[" + xm[1] + "]", armedMids().toString());
		assertFalse(ProviderManager.getMedicine(app, m1).enabled);
		assertTrue(ProviderManager.getMedicine(app, xm[1]).enabled);

		// 换回我：小明的闹钟取消
		heads.setSelection(0);
		idle();
		// The set is sorted, so this order also shows that m2 has the smaller id.
		assertEquals("[" + m2 + ", " + m1 + "]", armedMids().toString());
		assertFalse(ProviderManager.getMedicine(app, xm[1]).enabled);
		assertTrue(ProviderManager.getMedicine(app, m2).enabled);
	}

	/** 长按第一行，点操作框里的 id，返回点之前的操作框 */
	private Dialog longPress(ListView list, int id) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		idle();
		Dialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (id != 0) {
			d.getWindow().findViewById(id).performClick();
			idle();
		}
		return d;
	}

	@Test
	public void longPressSilencesAndPausesMedicine() {
		MainActivity main = firstStart(null);
		ListView list = (ListView) main.findViewById(R.id.med_listView);
		int mid = ((Medicine) list.getAdapter().getItem(0)).mid;
		Dialog d = longPress(list, 0);
		assertEquals("防衰益寿丸", text(d.getWindow().getDecorView(), R.id.ma_title));
		assertEquals("静音", text(d.getWindow().getDecorView(), R.id.med_clk));
		assertEquals("暂停", text(d.getWindow().getDecorView(), R.id.med_pause));
		assertEquals(View.GONE, main.findViewById(R.id.ume_prompt).getVisibility());
		d.getWindow().findViewById(R.id.med_clk).performClick();
		idle();
		assertFalse(d.isShowing());
		assertEquals("闹钟静音", ShadowToast.getTextOfLatestToast());
		assertTrue(ProviderManager.getMedicine(app, mid).silent);

		longPress(list, R.id.med_pause);
		assertEquals("闹钟暂停", ShadowToast.getTextOfLatestToast());
		assertTrue(ProviderManager.getMedicine(app, mid).paused);

		// The menu is captured before its click, so its labels reflect the silenced and paused
		// state.
		d = longPress(list, R.id.med_clk);
		assertEquals("响铃", text(d.getWindow().getDecorView(), R.id.med_clk));
		assertEquals("开启", text(d.getWindow().getDecorView(), R.id.med_pause));
		assertEquals("取消静音", ShadowToast.getTextOfLatestToast());
		assertFalse(ProviderManager.getMedicine(app, mid).silent);
		longPress(list, R.id.med_pause);
		assertEquals("取消暂停", ShadowToast.getTextOfLatestToast());
		assertFalse(ProviderManager.getMedicine(app, mid).paused);
	}

	@Test
	public void settingsRowsOpenScreensMarketAndMail() {
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.baseset_layout).performClick();
		assertEquals(BasicSetActivity.class.getName(), next(s).getComponent().getClassName());
		s.findViewById(R.id.instructions_layout).performClick();
		assertEquals(Instructions.class.getName(), next(s).getComponent().getClassName());

		// 评分：没有应用市场时打开网页，有时打开市场链接
		s.findViewById(R.id.score_layout).performClick();
		// With nothing able to handle a market intent, the web address is opened.
		Intent it = next(s);
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("http://play.google.com/store/apps/details?id=com.mibetia.tongrenhealth", it.getDataString());
		// Registers a handler for a market search intent, so the app finds an app market and opens
		// the market link instead.
		ResolveInfo market = new ResolveInfo();
		market.activityInfo = new ActivityInfo();
		market.activityInfo.packageName = "com.android.vending";
		market.activityInfo.name = "Market";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=dummy")), market);
		s.findViewById(R.id.score_layout).performClick();
		assertEquals("market://details?id=com.mibetia.tongrenhealth", next(s).getDataString());

		// 反馈：空内容被拒，有内容时打开邮件
		s.findViewById(R.id.feedback_layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.fb_edit)).setText("   ");
		d.findViewById(R.id.positiveButton).performClick();
		idle();
		assertFalse(d.isShowing());
		assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
		assertNull(next(s));
		s.findViewById(R.id.feedback_layout).performClick();
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.fb_edit)).setText(" 提醒很准时 ");
		// 手机上没有邮件应用也不出错：打开的是选择器
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// checkActivities(true) makes startActivity throw for an intent nothing resolves, so a
		// chooser handler is registered for the send to go through.
		ResolveInfo chooser = new ResolveInfo();
		chooser.activityInfo = new ActivityInfo();
		chooser.activityInfo.packageName = "android";
		chooser.activityInfo.name = "Chooser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
		d.findViewById(R.id.positiveButton).performClick();
		// The chooser wraps the mail intent, which is taken out of EXTRA_INTENT.
		it = next(s).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, it.getAction());
		assertEquals("mailto:feedback@mail.example", it.getDataString());
		// The text is sent with its spaces trimmed.
		assertEquals("提醒很准时", it.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void tipTextAndQuietHoursAreSavedForTheAlert() {
		BasicSetActivity b = Robolectric.buildActivity(BasicSetActivity.class).setup().get();
		b.findViewById(R.id.prompt_box_set).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.fb_edit)).setText("记得饭后吃药");
		d.findViewById(R.id.positiveButton).performClick();
		idle();
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("记得饭后吃药", sp.getString("tips", null));
		// A newly built alert screen shows the saved tips.
		AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class).setup().get();
		assertEquals("记得饭后吃药", text(alert, R.id.alm_tips));

		b.findViewById(R.id.dnd_set).performClick();
		DndActivity dnd = open(next(b), DndActivity.class);
		// The time pickers stay hidden until the switch is turned on.
		assertEquals(View.GONE, dnd.findViewById(R.id.dnd_setting).getVisibility());
		dnd.findViewById(R.id.dnds_switch).performClick();
		assertEquals(View.VISIBLE, dnd.findViewById(R.id.dnd_setting).getVisibility());
		// 转动两个选择轮
		NumberPicker start = (NumberPicker) dnd.findViewById(R.id.dnd_start);
		NumberPicker end = (NumberPicker) dnd.findViewById(R.id.dnd_end);
		start.setValue(22);
		// setValue does not fire the change listener, so it is called by hand, as a user's scroll
		// would call it.
		shadowOf(start).getOnValueChangeListener().onValueChange(start, 0, 22);
		end.setValue(6);
		shadowOf(end).getOnValueChangeListener().onValueChange(end, 0, 6);
		assertEquals("22:00", text(dnd, R.id.dnd_from));
		// Hours are shown without a leading zero, so 6 reads "6:00".
		assertEquals("6:00", text(dnd, R.id.dnd_to));
		assertTrue(sp.getBoolean(Consts.KeyString.DND_SWITCH, false));
		assertEquals(22, sp.getInt(Consts.KeyString.DND_START, -1));
		assertEquals(6, sp.getInt(Consts.KeyString.DND_END, -1));

		// 再打开时显示已存的设置
		dnd = Robolectric.buildActivity(DndActivity.class).setup().get();
		assertTrue(((ToggleButton) dnd.findViewById(R.id.dnds_switch)).isChecked());
		assertEquals(View.VISIBLE, dnd.findViewById(R.id.dnd_setting).getVisibility());
		assertEquals("22:00", text(dnd, R.id.dnd_from));
		start = (NumberPicker) dnd.findViewById(R.id.dnd_start);
		assertEquals(22, start.getValue());
		assertEquals(6, ((NumberPicker) dnd.findViewById(R.id.dnd_end)).getValue());
		// 转了又停在原处：存的仍是22
		NumberPicker.OnScrollListener scroll = ReflectionHelpers.getField(start, "mOnScrollListener");
		// Reaching the idle scroll state saves the picker's current value again, which is still
		// 22.
		scroll.onScrollStateChange(start, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(22, sp.getInt(Consts.KeyString.DND_START, -1));
		// Turning the switch off stores false.
		dnd.findViewById(R.id.dnds_switch).performClick();
		assertFalse(sp.getBoolean(Consts.KeyString.DND_SWITCH, true));
	}

	@Test
	public void instructionsShowFivePagesWithTheirDot() {
		Instructions ins = Robolectric.buildActivity(Instructions.class).setup().get();
		ViewPager pager = (ViewPager) ins.findViewById(R.id.ins_pager);
		LinearLayout dots = (LinearLayout) ins.findViewById(R.id.dots_group);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(5, dots.getChildCount());
		// Visits pages 1 to 4 and then 0, so the first page is also checked after a page change
		// and not only as the starting page.
		int[] order = { 1, 2, 3, 4, 0 };
		for (int p : order) {
			pager.setCurrentItem(p);
			idle();
			// Pages are found by the tag format the support FragmentPagerAdapter gives its
			// fragments: "android:switcher:", the pager id and the position.
			View page = ins.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.ins_pager + ":" + p).getView();
			assertEquals(InstructFragment.imgs[p], shadowOf(page.findViewById(R.id.ins_item_im).getBackground()).getCreatedFromResId());
			for (int i = 0; i < 5; i++) {
				// Only the dot for the current page uses the selected shape.
				assertEquals("第" + p + "页的第" + i + "个点", i == p ? R.drawable.shape_indot_select : R.drawable.shape_indot,
						shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
			}
		}
	}
}
