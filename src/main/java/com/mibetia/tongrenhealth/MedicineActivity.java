/*
 * Shows one medicine plan (name, date period, notes, member name, each dose time and the dose
 * amounts with their total) and saves it to the provider with one alarm per timing. The medicine
 * m, user u, timing list timings and the openEdit flag are inherited fields, read after
 * checkAndSetData(getIntent()) in onCreate. In edit mode, tapping a row opens an editor activity
 * through startUpdateActivity. onActivityResult swaps in the returned medicine and timings and
 * redraws the screen. Save either rewrites the medicine and its timings and re-arms alarms, or
 * inserts everything as new; delete removes the medicine, its alarms and its timings.
 */
package com.mibetia.tongrenhealth;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetia.entity.Alarm;
import com.mibetia.entity.Timing;
import com.mibetia.provider.Alarms;
import com.mibetia.provider.ProviderManager;
import com.mibetia.utils.AppUtil;
import com.gardelio.clock.ActicityStacks;
import com.gardelio.clock.Consts;

/**
 * 药品列表 每个药品条目：开始和结束时间， 服用时间段
 *
 * 
 *         function: A new medicine; Delete an exist medicine; Edit an exist
 *         medicine
 */

public class MedicineActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout medname_rl, medperiod_rl, taktime_rl, takecare_rl; // 药品名称，药品时间段，服用时间，服用计量
	private LinearLayout tmsLayout, careLayout; // 服用时间，服用计量
	private TextView mName, datePeriod, tc_tcount, mem_name, tc_exp; // 药品名称，时间段
	/**
	 * Sum of every timing's count; inflateTimesLayout resets it to zero on each call so that
	 * redraws do not accumulate.
	 */
	private float total_count = 0;
	private TextView del_medicine; // 删除按钮

	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to choose which
	 * returned extras to apply and which views to refresh.
	 */
	class ReqCode {
		public static final int CODE_ADDMED = 1;
		public static final int CODE_SETDAT = 2;
		public static final int CODE_SETTIM = 3;
		public static final int CODE_SETUNI = 4;
	}

	public MedicineActivity() {
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicine);
		checkAndSetData(getIntent());
		nsa.setText(getResources().getString(R.string.save));
		title.setText(getResources().getString(R.string.formlist));
		back.setOnClickListener(this);
		nsa.setOnClickListener(this);
		// 时期
		mName = (TextView) findViewById(R.id.adm_mdname);
		datePeriod = (TextView) findViewById(R.id.adm_period);
		mName.setText(m.mname);
		datePeriod.setText(m.stime + "-" + m.etime);

		// 服用时间
		tmsLayout = (LinearLayout) findViewById(R.id.form_tms);
		// 饮食须知
		tc_exp = (TextView) findViewById(R.id.tc_exp);
		tc_exp.setText(m.explain);

		// 服药计量
		careLayout = (LinearLayout) findViewById(R.id.form_tmcare);
		// 服药计量 栏目右侧
		tc_tcount = (TextView) findViewById(R.id.tc_tcount);
		// 服药成员
		mem_name = (TextView) findViewById(R.id.mem_name);
		mem_name.setText(u.uname);

		medname_rl = (RelativeLayout) findViewById(R.id.medname_rl);
		medperiod_rl = (RelativeLayout) findViewById(R.id.medperiod_rl);
		taktime_rl = (RelativeLayout) findViewById(R.id.taktime_rl);
		takecare_rl = (RelativeLayout) findViewById(R.id.takecare_rl);
		del_medicine = (TextView) findViewById(R.id.del_medicine);

		// Click listeners and the delete button are set up only in edit mode, so a new medicine's
		// screen responds only to back and save.
		if (openEdit) {
			del_medicine.setVisibility(View.VISIBLE);
			del_medicine.setOnClickListener(this);
			mName.setOnClickListener(this);
			datePeriod.setOnClickListener(this);
			tmsLayout.setOnClickListener(this);
			careLayout.setOnClickListener(this);

			medname_rl.setOnClickListener(this);
			medperiod_rl.setOnClickListener(this);
			takecare_rl.setOnClickListener(this);
			taktime_rl.setOnClickListener(this);

			// Edit mode loads the stored timings for m from the provider, replacing the inherited
			// list before the tables are drawn below.
			timings = ProviderManager.queryTimings(this, m); // 定时 查询timings

		} else {
			del_medicine.setVisibility(View.GONE);
		}
		inflateTimesLayout(); // 绘制服药时间治疗
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.medname_rl:
		case R.id.adm_mdname:
			startUpdateActivity(AddMediActivity.class, ReqCode.CODE_ADDMED);
			break;
		case R.id.medperiod_rl:
		case R.id.adm_period:
			startUpdateActivity(SetDateActivity.class, ReqCode.CODE_SETDAT);
			break;
		case R.id.taktime_rl:
		case R.id.form_tms:
			startUpdateActivity(SetTimeActivity.class, ReqCode.CODE_SETTIM);
			break;
		case R.id.takecare_rl:
		case R.id.form_tmcare:
			startUpdateActivity(MedicUnitActivity.class, ReqCode.CODE_SETUNI);
			break;
		case R.id.del_medicine:
			// The medicine row is deleted first, then the alarms keyed by m.mid are disabled, then
			// the timing rows are deleted; the row counts are only logged.
			int delMed = ProviderManager.deleteMedicine(this, m);
			Alarms.disableByMid(this, m.mid);
			int rows = ProviderManager.deleteTimingByMid(this, m.mid);
			Log.i("delete rows", "medicine dels:" + delMed + " timing dels: "
					+ rows);
			finish();
			break;
		case R.id.mback:
			finish();
			break;
		case R.id.nsa:
			if (openEdit) {
				// Saving an edit needs both start and end dates; AppUtil.checkTime then judges the
				// end date against the timings, and only a pass clears expired and writes.
				if (!TextUtils.isEmpty(m.stime) && !TextUtils.isEmpty(m.etime)) {
					boolean isOkTm = AppUtil.checkTime(m.etime, timings);
					if (isOkTm) {
						m.expired = false;
						updateData();
					} else {
						AppUtil.toast(this, "时间点或日期已过");
					}

				} else {
					AppUtil.toast(this, "开始或者结束时间为空");
				}

			} else {
				insertAllNewData(); // insert medicine and timings data
				ActicityStacks.clearStacks();
			}
			break;
		}

	}

	/**
	 * update medicine and timing data
	 */
	private void updateData() {
		// Timings are replaced rather than matched: every stored timing for m.mid is deleted and
		// the current list is reinserted, so rows removed in an editor disappear.
		int mrows = ProviderManager.updateMedcine(this, m);
		System.out.println(" updated medicine rows :" + mrows);
		ProviderManager.deleteTimingByMid(this, m.mid);
		Alarm a = null;
		Uri tUri = null;
		for (int i = 0; i < timings.size(); i++) {
			timings.get(i).tmid = m.mid; // set the m.mid for timings
			tUri = ProviderManager.insertTime(this, timings.get(i));
			// If the insert returns no Uri, the timing keeps its previous _id and an alert is
			// still set for it.
			if (tUri != null) {
				long rowid = ContentUris.parseId(tUri);
				timings.get(i)._id = (int) rowid;
			}

			a = new Alarm(m, timings.get(i));
			Alarms.enableAlert(this, a);
		}
		// After each timing's alert is set, enableByMid turns on the medicine's alarms as a group;
		// the activity closes only after all of this is written.
		Alarms.enableByMid(this, m.mid);
		finish();

	}

	/**
	 * insert All New data to the database
	 */
	private void insertAllNewData() {
		m.enabled = true; // enabled
		m.vibrate = true;
		m.silent = false;
		m.paused = false;
		Uri uri = ProviderManager.insertMedicine(this, m);// 首先插入药品
		// The generated row id becomes the medicine's mid and each timing's tmid, so alarms and
		// later deletes by mid find them.
		long mid = ContentUris.parseId(uri);
		m.mid = (int) mid;
		System.out.println(" inserted medicine :" + m.toString());
		int i = 0;
		// All timings are stored before any alert is set, so no alert points at a timing that is
		// not yet saved. Their row ids are read back, as in updateData, so each alert has its own id.
		while (i < timings.size()) {
			timings.get(i).tmid = (int) mid; // set the m.mid for timings
			timings.get(i)._id = (int) ContentUris.parseId(ProviderManager.insertTime(this, timings.get(i)));
			i++;
		}
		Timing tm = null;
		Alarm a = null;
		i = 0;
		while (i < timings.size()) {
			tm = timings.get(i);
			a = new Alarm(m, tm);
			Alarms.enableAlert(this, a);
			i++;
		}

	}

	/**
	 * 开启编辑表格
	 */
	@SuppressWarnings("unchecked")
	private void startUpdateActivity(Class cls, int requestCode) {
		// The editor receives OPEN_UPDATE with the current medicine, user and timing list, and
		// returns edits as the "medicine" and "timing" extras that onActivityResult reads.
		Intent intent = new Intent(this, cls);
		intent.putExtra("open_type", Consts.OPEN_UPDATE);
		intent.putExtra("medicine", m);
		intent.putExtra("user", u);
		intent.putParcelableArrayListExtra("timing", timings);

		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, as when an editor closes without setting a result, changes nothing; the
		// result code itself is not checked.
		if (data != null) {
			switch (requestCode) {
			case ReqCode.CODE_ADDMED:
				if (data.hasExtra("medicine")) {
					m = data.getParcelableExtra("medicine");
					mName.setText(m.mname);
				}
				break;
			case ReqCode.CODE_SETDAT:
				if (data.hasExtra("medicine")) {
					m = data.getParcelableExtra("medicine");
					datePeriod.setText(m.stime + "-" + m.etime);
				}
				break;
			case ReqCode.CODE_SETTIM:
			// The time and dosage editors share this handling: either may return a new medicine,
			// whose notes are redrawn, and a new timing list, which redraws both tables.
			case ReqCode.CODE_SETUNI:
				if (data.hasExtra("medicine")) {
					m = data.getParcelableExtra("medicine");
					tc_exp.setText(m.explain);
				}
				if (data.hasExtra("timing")) {
					timings = data.getParcelableArrayListExtra("timing");
					inflateTimesLayout(); // 日期时间时间若有改变则绘制服药时间和治疗
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 绘制服药时间表格
	 */
	private void inflateTimesLayout() {

		// Both tables are cleared first, so the method can run again after an edit without
		// duplicating rows.
		total_count = 0;
		careLayout.removeAllViews();
		tmsLayout.removeAllViews();
		// munit must be non-null; only FLOAT_UNIT keeps fractional counts, and every other unit is
		// shown as whole numbers.
		boolean isFloat = m.munit.equals(Consts.FLOAT_UNIT);

		TextView tv = null;
		Timing tm = null;
		for (int i = 0; i < timings.size(); i++) { // 添加服药时间
			tv = new TextView(this);
			tm = timings.get(i);
			tv.setText(AppUtil.getItemTimeSingleline(tm));
			tmsLayout.addView(tv);
		}
		for (int i = 0; i < timings.size(); i++) { // 添加每一次服药计量
			tv = new TextView(this);
			tm = timings.get(i);
			tv.setText(getTimeAppendCount(tm, isFloat, m.munit));
			careLayout.addView(tv);
			// Each count must parse as a float; counts "1" and "2.5" give a total of 3.5.
			float c = Float.valueOf(tm.count);
			total_count += c;
			// 添加总计量
		}
		if (isFloat) {
			tc_tcount.setText("共" + total_count + m.munit);
		} else {
			// Whole-number units truncate the sum, so 3.5 shows as 共3 followed by the getUnitAlph
			// text, while a float unit shows 共3.5 and the raw unit.
			int tc = (int) total_count;
			tc_tcount.setText("共" + tc + AppUtil.getUnitAlph(m.munit));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 在服药时间后面追加服用计量
	 */
	private String getTimeAppendCount(Timing tm, boolean isf, String unit) {
		// Example: hour 14, minutes 5 and count "1.5" with a non-float unit give 下午, 02:05 and
		// 服用1, joined by tabs and followed by the unit text.
		String minutes = tm.minutes + "";
		if (minutes.length() == 1) {
			minutes = "0" + minutes;
		}
		int hour = tm.hour;
		String ampm = "上午";
		// Hours above 12 are shifted down by 12 and labelled 下午; the hour and the minutes are both
		// padded to two digits.
		if (hour > 12) {
			hour -= 12;
			ampm = "下午";
		}
		String h = hour + "";
		if (h.length() == 1) {
			h = "0" + h;
		}
		String c = tm.count;
		if (!isf) {
			// Non-float units drop the fraction by casting, not by rounding.
			float cc = Float.valueOf(tm.count);
			c = (int) cc + "";
		}
		return ampm + "\t" + h + ":" + minutes + "\t服用" + c
				+ AppUtil.getUnitAlph(unit);
	}
}
