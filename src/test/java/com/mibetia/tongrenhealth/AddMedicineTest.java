/*
 * Robolectric tests that drive the medicine screens by clicking real views, then check the content
 * provider and the alarm manager shadow. Each flow starts from AppSteps.firstStart. It moves
 * between activities by reading the next started intent and building that activity from it, and
 * hands results back with giveBack. Background tasks run inline, so after each click idle() must
 * drain the main looper before assertions can see saved data or a new screen. saveNew skips the
 * step screens and saves through the summary screen alone, giving quick fixtures for the deletion
 * test.
 */
package com.mibetia.tongrenhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelio.clock.ClockApplication;
import com.gardelio.clock.Consts;
import com.mibetia.adapters.TimeSetAdapter;
import com.mibetia.entity.Alarm;
import com.mibetia.entity.Medicine;
import com.mibetia.entity.Timing;
import com.mibetia.provider.ProviderManager;
import com.mibetia.utils.CalendarUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeSet;
import java.util.concurrent.Executor;

/** 添加药品的各步和在详情里修改药品的测试 */
@RunWith(RobolectricTestRunner.class)
public class AddMedicineTest {

	/**
	 * Application context, fetched again before each test and used for provider queries and for
	 * building intents.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// 后台任务就地执行，结果仍经主线程返回
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable r) {
				r.run();
			}
		});
	}

	@After
	public void tearDown() {
		// ClockApplication keeps the current user as static state, so it is cleared here to keep
		// one test's user from leaking into the next.
		ClockApplication.setCurrentUser(null);
	}

	private static void idle() {
		// Runs only the main-looper tasks already due, without moving the clock, so work posted
		// with a delay does not run here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity a, int id) {
		// The click runs listeners at once; the idle that follows lets posted work and async-task
		// results finish before the caller asserts.
		a.findViewById(id).performClick();
		idle();
	}

	/** from 打开的下一个界面，须是 cls */
	private static Intent started(Activity from, Class<?> cls) {
		// Pops the intent from the activity's started queue, so a second call returns the next
		// launch rather than this one again.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return it;
	}

	private static <T extends Activity> T open(Intent it, Class<T> cls) {
		// setup() takes the activity through create, start, resume and makes it visible, so views
		// are laid out before the test touches them.
		T a = Robolectric.buildActivity(cls, it).setup().get();
		idle();
		return a;
	}

	/** 把 editor 的结果交回打开它的 from */
	private static void giveBack(Activity from, Intent it, Activity editor) {
		// The editor must have called finish() on its save path; the shadow then replays its
		// result code and data into from's onActivityResult, matched to the request by the same
		// intent it.
		assertTrue(editor.isFinishing());
		shadowOf(from).receiveResult(it, shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
		idle();
	}

	/** 首次启动：加载界面建好默认数据后打开主界面 */
	private ActivityController<MainActivity> firstStart() {
		// Passes no extra data, so main starts with only the default user and default medicines.
		ActivityController<MainActivity> main = AppSteps.firstStart(null);
		idle();
		return main;
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 药品 mid 已设的提醒的钟点 */
	private TreeSet<Integer> armedHours(int mid) {
		// A sorted set: its string form is in hour order whatever order the alarms were scheduled
		// in, and an hour scheduled twice appears once.
		TreeSet<Integer> hours = new TreeSet<Integer>();
		for (Alarm al : AppSteps.armed(app)) {
			if (al.mid == mid)
				hours.add(al.hour);
		}
		return hours;
	}

	/** 在详情里保存新药品，和添加的最后一步一样；返回它的 mid */
	private int saveNew(String name, int... hours) {
		ArrayList<Timing> tms = new ArrayList<Timing>();
		// One timing per hour at minute 0 with count "1"; mid is 0 because the medicine has no id
		// until it is saved.
		for (int h : hours)
			tms.add(new Timing(0, "1", h, 0, 0));
		// The course runs from getInitTime(0) to getInitTime(5); the other arguments are fixed
		// values shared by every fixture made here.
		Medicine m = new Medicine(ClockApplication.getCurrentUser().uid, name,
				CalendarUtil.getInitTime(0), CalendarUtil.getInitTime(5), "饭后", "片", 0, 0,
				hours.length, Consts.ImgRes.shape_imgs[0], Consts.ImgRes.color_values[0], true,
				true, false, false, false);
		// The summary screen receives the medicine, the user and the timings as extras, the same
		// three the add flow passes on its last step.
		MedicineActivity sum = open(new Intent(app, MedicineActivity.class)
				.putExtra("medicine", m).putExtra("user", ClockApplication.getCurrentUser())
				.putParcelableArrayListExtra("timing", tms), MedicineActivity.class);
		// Saving stores the medicine and its timings and arms their alarms; the id is then read
		// from the medicine the activity holds.
		click(sum, R.id.nsa);
		return sum.m.mid;
	}

	@Test
	public void deleteMedicineCancelsAllItsAlarmsAndLeavesOthersArmed() {
		// The controller is kept so main can be paused and resumed later to reload its list.
		ActivityController<MainActivity> mainCtl = firstStart();
		int danshen = saveNew("复方丹参滴丸", 6, 13, 22);
		int vitaminC = saveNew("维生素C", 9);
		// 丹参的第二个服药时间的行号和维生素C的 mid 相同
		assertEquals("[6, 13, 22]", armedHours(danshen).toString());
		assertEquals("[9]", armedHours(vitaminC).toString());

		// Pausing then resuming main makes it reload its list, which now holds both new medicines
		// beside the defaults.
		MainActivity main = mainCtl.pause().resume().get();
		idle();
		ListView meds = list(main, R.id.med_listView);
		// Rows are matched by mid rather than by position, so the test does not depend on list
		// order.
		for (int i = 0; i < meds.getAdapter().getCount(); i++) {
			if (((Medicine) meds.getAdapter().getItem(i)).mid == vitaminC)
				meds.performItemClick(null, i, i);
		}
		idle();
		MedicineActivity sum = open(started(main, MedicineActivity.class), MedicineActivity.class);
		// Deleting must finish the summary screen, remove the medicine and its timings, and cancel
		// only that medicine's alarms.
		click(sum, R.id.del_medicine);

		assertTrue(sum.isFinishing());
		assertEquals("[]", armedHours(vitaminC).toString());
		assertEquals("[6, 13, 22]", armedHours(danshen).toString());
		assertEquals(null, ProviderManager.getMedicine(app, vitaminC));
		assertEquals(0, ProviderManager.getTimingsByMid(app, vitaminC).size());
		assertEquals(3, ProviderManager.getTimingsByMid(app, danshen).size());
	}

	@Test
	public void addMedicineThroughAllStepsStoresArmsAndShowsIt() {
		ActivityController<MainActivity> mainCtl = firstStart();
		MainActivity main = mainCtl.get();
		// The defaults created on first start give two rows before anything is added.
		assertEquals(2, list(main, R.id.med_listView).getAdapter().getCount());
		click(main, R.id.main_add);

		AddMediActivity add = open(started(main, AddMediActivity.class), AddMediActivity.class);
		((EditText) add.findViewById(R.id.medic_edit)).setText("感冒灵");
		((Gallery) add.findViewById(R.id.shapes_flow)).setSelection(3);
		((Gallery) add.findViewById(R.id.colors_flow)).setSelection(4);
		// Gallery selection is reported through the looper, so it is drained here; indexes 3 and 4
		// come back below as shape_imgs[3] and color_values[4].
		idle();
		click(add, R.id.nsa);

		SetDateActivity date = open(started(add, SetDateActivity.class), SetDateActivity.class);
		click(date, R.id.sd_edate);
		Intent it = started(date, CalendarActivity.class);
		CalendarActivity cal = open(it, CalendarActivity.class);
		CalendarView cv = (CalendarView) cal.findViewById(R.id.calendarView);
		// The date-change listener is read by reflection from CalendarView's delegate and called
		// directly, the same call a tap on a day would make.
		CalendarView.OnDateChangeListener pick = ReflectionHelpers.getField(
				ReflectionHelpers.getField(cv, "mDelegate"), "mOnDateChangeListener");
		Calendar end = Calendar.getInstance();
		// 去年的最后一天已过
		pick.onSelectedDayChange(cv, end.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 31);
		click(cal, R.id.nsa);
		// A past date shows the expired toast and keeps the calendar open.
		assertEquals("时间已过期", ShadowToast.getTextOfLatestToast());
		assertFalse(cal.isFinishing());
		// Three days past today; once saved as the end time this must equal getInitTime(3).
		end.add(Calendar.DAY_OF_YEAR, 3);
		pick.onSelectedDayChange(cv, end.get(Calendar.YEAR), end.get(Calendar.MONTH),
				end.get(Calendar.DAY_OF_MONTH));
		click(cal, R.id.nsa);
		// The calendar's result goes back to the date screen before that screen's next button is
		// pressed.
		giveBack(date, it, cal);
		click(date, R.id.nsa);

		SetTimeActivity time = open(started(date, SetTimeActivity.class), SetTimeActivity.class);
		GridView grid = (GridView) time.findViewById(R.id.ts_gridview);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 2, 2); // 具体分钟
		Dialog exact = ShadowDialog.getLatestDialog();
		EditText minute = (EditText) exact.findViewById(R.id.set_minite);
		// Minute 75 is out of range, so the field shows an error and the dialog stays up; 30 is
		// then accepted and closes it.
		minute.setText("75");
		exact.findViewById(R.id.positiveButton).performClick();
		assertEquals("分钟格式有误", minute.getError().toString());
		assertTrue(exact.isShowing());
		minute.setText("30");
		exact.findViewById(R.id.positiveButton).performClick();
		assertFalse(exact.isShowing());
		// Cell 2 now carries the 30 minutes set through the dialog, while cell 14 keeps its whole
		// hour, so the saved timings are 8:30 and 20:00.
		grid.performItemClick(null, 2, 2); // 上午8:30
		grid.performItemClick(null, 14, 14); // 下午8:00
		click(time, R.id.nsa);

		MedicUnitActivity unit = open(started(time, MedicUnitActivity.class), MedicUnitActivity.class);
		View screen = unit.getWindow().getDecorView();
		assertEquals("片", text(screen, R.id.unit_tv));
		// Item 3 of the unit list is FLOAT_UNIT; after it, each plus and minus below moves a row's
		// count by 0.5.
		click(unit, R.id.unit_click);
		Dialog d = ShadowDialog.getLatestDialog();
		((ListView) d.findViewById(R.id.unit_list)).performItemClick(null, 3, 3);
		d.findViewById(R.id.positiveButton).performClick();
		idle();
		assertEquals(Consts.FLOAT_UNIT, text(screen, R.id.unit_tv));
		View row = list(unit, R.id.tp_listview).getChildAt(0);
		row.findViewById(R.id.ic_plus).performClick();
		assertEquals("总量0时数量加不上去", "1", text(row, R.id.ic_count));
		// Raises the total to 3, which caps the sum of all rows.
		for (int i = 0; i < 3; i++)
			click(unit, R.id.mu_plus);
		assertEquals("3", text(screen, R.id.unit_count));
		row.findViewById(R.id.ic_plus).performClick();
		assertEquals("1.5", text(row, R.id.ic_count));
		// Row 0 goes from 1.5 to 2.0 and then stops: 2.0 plus the other row's 1 reaches the total
		// of 3, so the third press changes nothing.
		row.findViewById(R.id.ic_plus).performClick();
		row.findViewById(R.id.ic_plus).performClick();
		assertEquals("各次之和到总量3即止", "2.0", text(row, R.id.ic_count));
		row.findViewById(R.id.ic_minus).performClick();
		assertEquals("1.5", text(row, R.id.ic_count));
		// 清空的数量按0加减
		EditText count = (EditText) row.findViewById(R.id.ic_count);
		count.setText("");
		row.findViewById(R.id.ic_minus).performClick();
		assertEquals("0.5", text(row, R.id.ic_count));
		// Cleared again, the three plus presses go 0.5, 1.0, 1.5, the count the first timing is
		// saved with.
		count.setText("");
		row.findViewById(R.id.ic_plus).performClick();
		row.findViewById(R.id.ic_plus).performClick();
		row.findViewById(R.id.ic_plus).performClick();
		// This choice is stored as the explanation "饭后".
		click(unit, R.id.after_meal);
		click(unit, R.id.nsa);

		MedicineActivity sum = open(started(unit, MedicineActivity.class), MedicineActivity.class);
		click(sum, R.id.nsa);

		Medicine m = null;
		// The flow does not expose the new id, so the medicine is found by name among the current
		// user's medicines.
		for (Medicine x : ProviderManager.queryMedicines(app, ClockApplication.getCurrentUser())) {
			if (x.mname.equals("感冒灵"))
				m = x;
		}
		assertEquals(Consts.FLOAT_UNIT, m.munit);
		assertEquals("饭后", m.explain);
		assertEquals(3, m.tcount);
		assertEquals(Consts.ImgRes.shape_imgs[3], m.mshape);
		assertEquals(Consts.ImgRes.color_values[4], m.mcolor);
		// Start is today; end is the day picked three days ahead.
		assertEquals(CalendarUtil.getInitTime(0), m.stime);
		assertEquals(CalendarUtil.getInitTime(3), m.etime);
		String counts = "";
		for (Timing t : ProviderManager.queryTimings(app, m))
			counts += t.hour + ":" + t.minutes + "=" + t.count + " ";
		// Timings come back in time order with their own counts: the first row at 1.5, the
		// untouched second row at 1.
		assertEquals("8:30=1.5 20:0=1 ", counts);
		assertEquals("[8, 20]", armedHours(m.mid).toString());

		// Pause and resume make main reload its list from the provider.
		mainCtl.pause().resume();
		idle();
		ListView meds = list(main, R.id.med_listView);
		String names = "";
		for (int i = 0; i < meds.getAdapter().getCount(); i++)
			names += ((Medicine) meds.getAdapter().getItem(i)).mname + " ";
		// Two default medicines plus the new one.
		assertEquals(3, meds.getAdapter().getCount());
		assertTrue(names, names.contains("感冒灵"));
	}

	@Test
	public void timeGridKeepsEachGivenTextInItsSlot() {
		// The adapter is tested alone, with no activity.
		TimeSetAdapter grid = new TimeSetAdapter(app);
		// Slots 3 and 7 get times in 12-hour form; setTimings reads the afternoon text as 13:30 (1
		// plus 12) and tags each timing with its slot.
		grid.addToChecked(new int[] { 3, 7 }, new String[] { "9:15\n上午", "1:30\n下午" });
		String got = "";
		for (Timing t : grid.setTimings(0))
			got += t.posintl + "=" + t.hour + ":" + t.minutes + " ";
		assertEquals("3=9:15 7=13:30 ", got);
	}

	@Test
	public void editDefaultMedicineNameKeepsShapeAndColourAndDosageChangesCounts() {
		// Row 0 is a default medicine created on first start.
		MainActivity main = firstStart().get();
		list(main, R.id.med_listView).performItemClick(null, 0, 0);
		idle();
		MedicineActivity sum = open(started(main, MedicineActivity.class), MedicineActivity.class);
		// The id is kept so the record can be read back after the summary screen saves.
		int mid = sum.m.mid;

		// Only the name is changed in this editor, so the stored shape and colour must stay at
		// index 7.
		click(sum, R.id.medname_rl);
		Intent it = started(sum, AddMediActivity.class);
		AddMediActivity add = open(it, AddMediActivity.class);
		((EditText) add.findViewById(R.id.medic_edit)).setText("益肾丸");
		click(add, R.id.nsa);
		giveBack(sum, it, add);

		click(sum, R.id.takecare_rl);
		it = started(sum, MedicUnitActivity.class);
		MedicUnitActivity unit = open(it, MedicUnitActivity.class);
		// Opened from the summary, the unit screen saves and closes instead of starting another
		// step, as the giveBack below requires.
		assertEquals("保存", unit.nsa.getText().toString());
		// One minus on the only timing row; the stored count ends at "9".
		list(unit, R.id.tp_listview).getChildAt(0).findViewById(R.id.ic_minus).performClick();
		// This choice stores the explanation "不需要食物阐释".
		click(unit, R.id.no_exp);
		click(unit, R.id.nsa);
		giveBack(sum, it, unit);
		// Saving on the summary writes the name and dosage edits returned by both editors.
		click(sum, R.id.nsa);

		Medicine m = ProviderManager.getMedicine(app, mid);
		assertEquals("益肾丸", m.mname);
		assertEquals(Consts.ImgRes.shape_imgs[7], m.mshape);
		assertEquals(Consts.ImgRes.color_values[7], m.mcolor);
		assertEquals("不需要食物阐释", m.explain);
		ArrayList<Timing> tms = ProviderManager.queryTimings(app, m);
		assertEquals(1, tms.size());
		assertEquals("9", tms.get(0).count);
	}
}
