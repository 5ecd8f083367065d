/*
 * Builds a 7 by 7 grid of TextViews in code: the first row holds weekday labels starting on
 * Sunday, and the 42 cells below show the six weeks that cover the displayed month. The month
 * field stays on day 1, and each month change refills the cells and returns the year-and-month
 * title.
 */
package com.mibetia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 月历：一行星期、六行日期格，显示一个月的日期；点击某天回调 OnItemClickListener，
 * clickLeftMonth / clickRightMonth 切换到上个月 / 下个月。
 */
public class DcalendarView extends LinearLayout implements View.OnClickListener {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/** 当前显示月份的 1 号 */
	private Calendar month = Calendar.getInstance();
	/**
	 * Six rows of seven are enough for any month: a 31-day month starting on a Saturday needs 6
	 * leading cells plus 31, which is 37.
	 */
	private TextView[] cells = new TextView[42];
	private OnItemClickListener onItemClickListener;

	public DcalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		for (int r = 0; r < 7; r++) {
			LinearLayout row = new LinearLayout(context);
			addView(row);
			for (int c = 0; c < 7; c++) {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(pad, pad, pad, pad);
				row.addView(tv, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				if (r == 0) {
					tv.setText(WEEK[c]);
				} else {
					tv.setOnClickListener(this);
					cells[(r - 1) * 7 + c] = tv;
				}
			}
		}
		month.set(Calendar.DAY_OF_MONTH, 1);
		showMonth();
	}

	/** 按当前月份填写日期格，不属于本月的格子留空且不可点击，返回月份文字 */
	private String showMonth() {
		Calendar day = (Calendar) month.clone();
		// Steps back to the Sunday on or before the 1st: if the 1st is a Wednesday (4), the offset
		// is SUNDAY (1) minus 4, which is -3.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - month.get(Calendar.DAY_OF_WEEK));
		for (TextView tv : cells) {
			boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
			tv.setText(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
			// Blank cells are tagged too; the Date keeps the time of day at which this view was
			// created, not midnight.
			tv.setTag(day.getTime());
			// This runs after setOnClickListener in the constructor, which would otherwise leave
			// the blank cells clickable.
			tv.setClickable(inMonth);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(month.getTime());
	}

	/** 上一个月 */
	public String clickLeftMonth() {
		// Because month stays on day 1, changing the month never clamps the day, e.g. January 1
		// minus one month is December 1 of the previous year.
		month.add(Calendar.MONTH, -1);
		return showMonth();
	}

	/** 下一个月 */
	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		return showMonth();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public void onClick(View v) {
		// The listener is not checked, so setOnItemClickListener must be called before the first
		// tap on a day.
		onItemClickListener.onItemClick((Date) v.getTag());
	}

	/** 日期点击回调 */
	public interface OnItemClickListener {
		void onItemClick(Date date);
	}
}
