/*
 * Binds each Medicine to a list row showing its name, remaining days, explanation, a shape image
 * tinted with its colour, and the next reminder's time and dose. The next reminder comes from
 * nextTimeArray, keyed by list position, so that array must be built in the same order as medics.
 * setNextTimeArray does not refresh the view, so setMedics or notifyDataSetChanged must follow
 * before new times appear. setItemPause and setItemSilent edit the Medicine in place and refresh.
 */
package com.mibetia.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelio.clock.Consts;
import com.mibetia.entity.Medicine;
import com.mibetia.entity.Timing;
import com.mibetia.provider.Alarms;
import com.mibetia.tongrenhealth.R;
import com.mibetia.utils.AppUtil;
import com.mibetia.utils.BitmapUtils;
import com.mibetia.utils.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MedicAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Medicine> medics = new ArrayList<Medicine>();

	/**
	 * Keys are row positions in medics, not medicine ids.
	 */
	private SparseArray<Timing> nextTimeArray = new SparseArray<Timing>();

	public MedicAdapter(Context context, ArrayList<Medicine> meds) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.medics = meds;
	}

	public void setMedics(ArrayList<Medicine> medics) {
		this.medics = medics;
		notifyDataSetChanged();
	}

	public void setNextTimeArray(SparseArray<Timing> nextTimeArray) {
		this.nextTimeArray = nextTimeArray;
	}

	@Override
	public int getCount() {
		return medics.size();
	}

	@Override
	public Medicine getItem(int position) {
		return medics.get(position);
	}

	/**
	 * 设置某一项暂停
	 * 
	 * @param pause
	 * @param index
	 */
	public void setItemPause(boolean pause, int index) {
		Medicine m = medics.get(index);
		m.paused = pause;
		notifyDataSetChanged();
	}

	public void setItemSilent(boolean slt, int index) {
		Medicine m = medics.get(index);
		m.silent = slt;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the Medicine's hashCode, so how stable they are depends on how Medicine
		// defines it.
		return getItem(position).hashCode();
	}

	class MviewHolder {
		TextView med_name;// 药品名字
		TextView med_days; // 距剩余天数
		TextView med_timer; // 下次提醒时间
		TextView med_desc; // 说明
		TextView med_count; // 服用数量
		TextView mclk; // 切换静音闹钟
		TextView mpause; // 切换暂停
		TextView mshare; // 分享
		ImageView med_pic; // 药品图片
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MviewHolder mholder;
		Medicine medic = getItem(position);
		if (convertView == null) {
			mholder = new MviewHolder();
			convertView = mInflater.inflate(R.layout.item_mediclist, parent, false);
			mholder.med_name = (TextView) convertView.findViewById(R.id.med_name);
			mholder.med_days = (TextView) convertView.findViewById(R.id.med_days);
			mholder.med_timer = (TextView) convertView.findViewById(R.id.med_timer);
			mholder.med_desc = (TextView) convertView.findViewById(R.id.med_desc);
			mholder.med_count = (TextView) convertView.findViewById(R.id.med_count);
			mholder.med_pic = (ImageView) convertView.findViewById(R.id.med_pic);
			convertView.setTag(mholder);
		} else {
			mholder = (MviewHolder) convertView.getTag();
		}
		mholder.med_name.setText(medic.mname);
		// getDifDays gives whole days, and the text is that number with a day suffix appended.
		mholder.med_days.setText(getDifDays(medic.etime) + "天");
		// 服用说明
		String desc = medic.explain.equals("不需要食物阐释") ? "无" : medic.explain;
		// One fixed explanation text is replaced by "无". explain must not be null, because equals
		// is called on it.
		mholder.med_desc.setText(desc);

		mholder.med_pic.setImageResource(medic.mshape);
		// The shape drawable is set first, then tinted with the medicine's colour.
		BitmapUtils.setColorFilter(mContext, medic.mcolor, mholder.med_pic);

		// With no entry for this position the timer and count views are cleared, so a recycled row
		// shows nothing of the medicine it showed before.
		if (nextTimeArray.get(position) != null) {
			Timing tm = nextTimeArray.get(position);
			String nt = AppUtil.getHmFromTm(tm);
			mholder.med_timer.setText(nt);
			// The dose shown is the count of the next Timing, formatted for this medicine's unit.
			mholder.med_count.setText(formatCount(tm.count, medic.munit));
		} else {
			mholder.med_timer.setText("");
			mholder.med_count.setText("");
		}

		return convertView;
	}

	private static String formatCount(String count, String unit) {
		// The unit is compared in its stored form before AppUtil.getUnitAlph converts it. Only
		// Consts.FLOAT_UNIT keeps the count text as is; every other unit truncates it, so "2.0"
		// shows as "2" and "1.5" as "1".
		boolean isGranule = unit.equals(Consts.FLOAT_UNIT);
		unit = AppUtil.getUnitAlph(unit);
		String s;
		if (isGranule)
			s = count + unit;
		else {
			float num = Float.valueOf(count);
			String intStr = (int) num + "";
			s = intStr + unit;
		}
		return s;
	}

	/**
	 * 获得距离现在到结束的天数
	 * 
	 * @param endTime
	 * @return
	 */
	public static int getDifDays(String endTime) {
		int difDay = 0;
		if (TextUtils.isEmpty(endTime))
			return difDay;
		Calendar calendar = Calendar.getInstance();
		Date endD = CalendarUtil.strToDate(endTime);
		// The gap to the end date is divided by Alarms.ONE_DAY, one is added, the result is
		// truncated, and negatives clamp to 0. For example, a gap of 1.5 times ONE_DAY gives 2. An
		// empty endTime returns 0 before any parsing.
		difDay = (int) ((endD.getTime() - calendar.getTimeInMillis()) / Alarms.ONE_DAY + 1);
		if (difDay < 0)
			difDay = 0;
		return difDay;
	}

}
