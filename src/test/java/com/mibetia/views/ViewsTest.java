/*
 * Checks two custom views: SlideView snapping open or shut after a drag, and the calendar popup of
 * SetDateActivity moving between months and picking a day. The slide test sizes the view by hand
 * and feeds MotionEvents straight to onRequireTouchEvent, watching the status reported to the
 * listener. The calendar test keeps its own Calendar in step with each click and compares the
 * popup's texts against it.
 */
package com.mibetia.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mibetia.tongrenhealth.R;
import com.mibetia.tongrenhealth.SetDateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	/** 拖过 holder 一半松手停在打开（状态 2），不足一半收回（状态 0），shrink 收回 */
	@Test
	public void slideOpensPastHalfAndShrinks() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SlideView sv = new SlideView(a);
		sv.setContentView(new TextView(a));
		// An array so the anonymous listener can write to it; -1 means the listener was never
		// called.
		final int[] status = { -1 };
		sv.setOnSlideListener(new SlideView.OnSlideListener() {
			@Override
			public void onSlide(View view, int s) {
				status[0] = s;
			}
		});
		// The view is not attached to a window, so it is measured and laid out by hand as 320x60;
		// without this the holder's width would be 0.
		sv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
		sv.layout(0, 0, 320, 60);
		int w = sv.findViewById(R.id.holder).getWidth();

		// Drags left by a third of the holder width, less than half, so it snaps back. Example: w
		// = 90 drags from 300 to 270, giving status 0 and scroll 0.
		drag(sv, 300, 300 - w / 3);
		assertEquals(0, status[0]);
		assertEquals(0, sv.getScrollX());
		// A 300 px drag is more than the holder width, yet the scroll stops at w with status 2.
		drag(sv, 300, 0);
		assertEquals(2, status[0]);
		assertEquals(w, sv.getScrollX());
		// The scroll is back to 0 as soon as shrink returns, without advancing the clock.
		sv.shrink();
		assertEquals(0, sv.getScrollX());
	}

	private static void drag(SlideView sv, int from, int to) {
		// Down, move and up at 0, 10 and 20 ms, all at y = 30, the middle of the 60 px height.
		sv.onRequireTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 30, 0));
		sv.onRequireTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 30, 0));
		sv.onRequireTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 30, 0));
	}

	/** 日历弹窗：翻到下月、再回两个月，文字随之变化；点 15 号写入开始日期并关闭弹窗 */
	@Test
	public void calendarMovesMonthsAndPicksDay() {
		SetDateActivity a = Robolectric.buildActivity(SetDateActivity.class).setup().get();
		a.createPopCalender(1);
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View pop = pw.getContentView();
		TextView month = (TextView) pop.findViewById(R.id.cur_sel_date);
		SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
		Calendar c = Calendar.getInstance();
		// Starting from day 1 gives the weekday of the 1st used below, and avoids month-end
		// clamping when months are added.
		c.set(Calendar.DAY_OF_MONTH, 1);

		pop.findViewById(R.id.next_cal).performClick();
		c.add(Calendar.MONTH, 1);
		assertEquals(f.format(c.getTime()), month.getText().toString());
		pop.findViewById(R.id.pre_cal).performClick();
		pop.findViewById(R.id.pre_cal).performClick();
		c.add(Calendar.MONTH, -2);
		assertEquals(f.format(c.getTime()), month.getText().toString());

		// 1 号落在它星期几的那一列，本月之外的格子不可点
		ViewGroup cal = (ViewGroup) pop.findViewById(R.id.calender);
		// Child 0 is skipped, as in dayCell; the first week row is at index 1.
		ViewGroup week1 = (ViewGroup) cal.getChildAt(1);
		// Columns start on Sunday: DAY_OF_WEEK runs from SUNDAY = 1, so the 1st sits in column
		// DAY_OF_WEEK - 1.
		TextView first = (TextView) week1.getChildAt(c.get(Calendar.DAY_OF_WEEK) - 1);
		assertEquals("1", first.getText().toString());
		// Column 0 is clickable only when the 1st is a Sunday, that is when that cell belongs to
		// the month.
		assertEquals(c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY, week1.getChildAt(0).isClickable());

		// dayCell returns the first cell reading "15", scanning row by row.
		dayCell(cal, "15").performClick();
		c.set(Calendar.DAY_OF_MONTH, 15);
		// Picking a day writes the date in yyyy年MM月dd日 form into sd_date and closes the popup.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(c.getTime()),
				((TextView) a.findViewById(R.id.sd_date)).getText().toString());
		assertFalse(pw.isShowing());
	}

	/**
	 * Returns null when no cell has the text, which would make the caller's performClick throw.
	 */
	private static View dayCell(ViewGroup cal, String day) {
		for (int r = 1; r < cal.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) cal.getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++) {
				if (day.equals(((TextView) row.getChildAt(i)).getText().toString())) {
					return row.getChildAt(i);
				}
			}
		}
		return null;
	}
}
