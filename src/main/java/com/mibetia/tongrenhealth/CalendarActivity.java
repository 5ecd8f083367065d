/*
 * Date picker screen that hands a date back to its caller with result code 10 under the "date"
 * extra. Picking a day stores midnight of that day, and the confirm button returns it unless it
 * falls before today. The inherited back view and the system back key both return the current
 * moment instead.
 */
package com.mibetia.tongrenhealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;

import com.mibetia.utils.AppUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 日历选择器
 */
public class CalendarActivity extends SuperActivity {

	CalendarView calendarView;
	Calendar calendar;
	Date date=new Date();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_calendarview);
		title.setText("日期选择");
		calendar = Calendar.getInstance();
		calendarView = (CalendarView) findViewById(R.id.calendarView);
		calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

			@Override
			public void onSelectedDayChange(CalendarView view, int year,
					int month, int dayOfMonth) {
				// Hours and minutes are zeroed, while seconds and milliseconds keep whatever
				// getInstance gave.
				calendar.set(year, month, dayOfMonth, 0, 0);
				date = calendar.getTime();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
              data.putExtra("date", new Date());
      		 setResult(10, data);
				finish();
			}
		});
		nsa.setText("确定");
		nsa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Day of year comes from calendar and the year from date; both follow the last
				// picked day, and before any pick both hold the current time, so an immediate
				// confirm passes. Example: today is day 100, picking day 99 gives -1 and is
				// rejected, day 100 gives 0 and passes.
				int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
				Calendar c = Calendar.getInstance();
				int cy = c.get(Calendar.DAY_OF_YEAR);
				int thisYear = new Date().getYear();
				// A date counts as expired when its year is before this year, or when it is this
				// year and its day of year is before today's; day 40 of next year still passes.
				boolean isExpired = date.getYear() < thisYear
						|| date.getYear() == thisYear && dayOfYear - cy < 0;
				if (isExpired) {
					AppUtil.toast(CalendarActivity.this, "时间已过期");
				} else {
					Intent data = new Intent();
					data.putExtra("date", date);
					setResult(10, data);
					finish();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("date", new Date());
		setResult(10, data);
		super.onBackPressed();
	}
	/**
	 * 默认日期设置为当前日历的后一天
	 * @return
	 */
	public static Date getDefaultDate(){
		// Adding to DAY_OF_YEAR rolls over into the next year, so on the last day of a year this
		// returns the first day of the next.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, 1);
		return c.getTime();
	}
}
