/*
 * Shows one editable dose count per Timing in a list row, with plus and minus buttons, and writes
 * every change straight back into the Timing objects held in timings. Typing reaches the model
 * through a TextChangedListener kept per recycled row, whose position getView re-points on each
 * bind. Button presses go through PlusMinus to the ctPlus and ctMinus overloads that take an
 * EditText. The step is 0.5 when isFloat is set and 1 otherwise. Increments are refused once
 * checkCountLimit finds the summed counts at or above maxLimit, so setFloat and setMaxLimit need
 * to be called before the user starts pressing.
 */
package com.mibetia.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetia.entity.Timing;
import com.mibetia.tongrenhealth.R;
import com.mibetia.utils.AppUtil;

import java.util.ArrayList;

public class CountmsAdapter extends BaseAdapter {

	private Context c;
	private LayoutInflater inflater;
	/**
	 * The list belongs to the caller, and counts are written into its Timing objects, so
	 * getTimings returns the edited values.
	 */
	private ArrayList<Timing> timings = new ArrayList<Timing>();
	private boolean isFloat;

	/**
	 * With this default of 0 and non-negative counts the total is always at least the limit, so
	 * plus presses change nothing until setMaxLimit gives a positive bound.
	 */
	private float maxLimit = 0;

	public CountmsAdapter(Context context, ArrayList<Timing> ms) {
		this.c = context;
		inflater = LayoutInflater.from(c);
		this.timings = ms;
	}

	/**
	 * 是否按0.5递增递减
	 * 
	 * @param f
	 */
	public void setFloat(boolean f) {
		this.isFloat = f;
	}

	/**
	 * 设置剂量总数上限
	 * 
	 * @param max
	 */
	public void setMaxLimit(float max) {
		this.maxLimit = max;
	}

	public void setTimings(ArrayList<Timing> timings) {
		this.timings = timings;
		notifyDataSetChanged();
	}

	public ArrayList<Timing> getTimings() {
		return timings;
	}

	@Override
	public int getCount() {
		return timings.size();
	}

	@Override
	public Timing getItem(int position) {
		return timings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Timing t = getItem(position);
		CountHolder mHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_count_layout, parent, false);
			mHolder = new CountHolder();
			mHolder.count = (EditText) convertView.findViewById(R.id.ic_count);
			mHolder.time = (TextView) convertView.findViewById(R.id.ic_time);
			mHolder.minus = (ImageView) convertView.findViewById(R.id.ic_minus);
			mHolder.plus = (ImageView) convertView.findViewById(R.id.ic_plus);
			convertView.setTag(mHolder);
			// The watcher is created only when a view is inflated and is then kept in the holder,
			// so a recycled row never gets a second listener added.
			mHolder.watcher = new TextChangedListener(mHolder.count, position);
			mHolder.count.addTextChangedListener(mHolder.watcher);
		} else {
			mHolder = (CountHolder) convertView.getTag();
		}
		// 复用的视图要指向当前项
		mHolder.watcher.p = position;
		mHolder.time.setText(AppUtil.getItemTimeSingleline(t));
		// The count argument is typed as EditText, which picks the EditText constructor, so only
		// the et branch of onClick runs; flag 1 adds and 2 subtracts.
		mHolder.plus.setOnClickListener(new PlusMinus(mHolder.count, 1, position));
		mHolder.minus.setOnClickListener(new PlusMinus(mHolder.count, 2, position));
		// setText fires onTextChanged, which writes the text into getItem(p); p was moved to this
		// position first, otherwise the previous row's item would receive this row's count.
		mHolder.count.setText(t.count);
		return convertView;
	}

	/**
	 * 累加所有timings的数量 判断总数量是否达到了 max
	 * 
	 * @param max
	 */
	private static boolean checkCountLimit(float max, ArrayList<Timing> tms) {
		float totalCount = 0;
		for (int i = 0; i < tms.size(); i++) {
			Timing tm = tms.get(i);
			// Every count is parsed as a float, so each Timing.count must hold numeric text. For
			// example, with max 3 and counts "1" and "1.5", the total is 2.5, so the result is
			// false and one more step is allowed; with a unit of 1 this reaches 3.5, because the
			// check runs before the step.
			float tmp = Float.valueOf(tm.count);
			totalCount += tmp;
		}
		return totalCount >= max;
	}

	/**
	 * 加
	 * 
	 * @param t
	 */
	private void ctPlus(TextView t, int position) {
		String count = t.getText().toString().trim();
		// Unlike the EditText overload, empty text is not mapped to 0 here before parsing.
		float ct = Float.valueOf(count);
		float unit = 1f;
		if (isFloat)
			unit = 0.5f;
		ct += unit;
		if (isFloat) {
			t.setText(ct + "");
			this.getItem(position).count = ct + "";
		} else {
			// The cast truncates: "2.5" plus 1 gives 3.5, which is shown and stored as "3". The
			// float branch keeps the decimal form, for example "1.5" or "2.0".
			int c = (int) ct;
			t.setText(c + "");
			this.getItem(position).count = c + "";
		}
	}

	private void ctPlus(EditText t, int position) {
		String count = t.getText().toString().trim();
		// Empty text counts as 0, so the first press on a cleared field gives exactly one unit.
		float ct = TextUtils.isEmpty(count) ? 0 : Float.valueOf(count);
		float unit = 1f;
		if (isFloat)
			unit = 0.5f;
		ct += unit;
		if (isFloat) {
			t.setText(ct + "");
			this.getItem(position).count = ct + "";
		} else {
			int c = (int) ct;
			t.setText(c + "");
			this.getItem(position).count = c + "";
		}
	}

	/**
	 * 减
	 * 
	 * @param t
	 */
	private void ctMinus(TextView t, int position) {
		String count = t.getText().toString().trim();
		float ct = Float.valueOf(count);
		float unit = 1f;
		if (isFloat)
			unit = 0.5f;
		ct -= unit;
		if (ct <= 0)
			ct = unit;
		if (isFloat) {
			t.setText(ct + "");
			this.getItem(position).count = ct + "";
		} else {
			int c = (int) ct;
			t.setText(c + "");
			this.getItem(position).count = c + "";
		}
	}

	private void ctMinus(EditText t, int position) {
		String count = t.getText().toString().trim();
		float ct = TextUtils.isEmpty(count) ? 0 : Float.valueOf(count);
		float unit = 1f;
		if (isFloat)
			unit = 0.5f;
		ct -= unit;
		// A result at or below zero resets to one unit: 0.5 minus 0.5 gives 0, which becomes 0.5.
		// Because of this, the buttons never take a count below one step.
		if (ct <= 0)
			ct = unit;
		if (isFloat) {
			t.setText(ct + "");
			this.getItem(position).count = ct + "";
		} else {
			int c = (int) ct;
			t.setText(c + "");
			this.getItem(position).count = c + "";
		}
	}

	class CountHolder {
		TextView time;
		EditText count;
		ImageView minus;
		ImageView plus;
		TextChangedListener watcher;
	}

	/**
	 * 加减的点击
	 * 
	 */
	private class PlusMinus implements View.OnClickListener {
		private int flag;
		private TextView tv;
		private EditText et;
		private int p;

		public PlusMinus(TextView t, int flag, int position) {
			this.tv = t;
			this.flag = flag;
			this.p = position;
		}

		public PlusMinus(EditText t, int flag, int position) {
			this.et = t;
			this.flag = flag;
			this.p = position;
		}

		@Override
		public void onClick(View v) {
			if (flag == 1) {// 加
				// The limit is checked against the sum over the whole list, not just this row.
				boolean chkcl = checkCountLimit(maxLimit, timings);
				if (!chkcl) {
					if (tv != null)
						ctPlus(tv, p);
					if (et != null)
						ctPlus(et, p);
				}
			} else {// 减
				if (flag == 2) {
					if (tv != null)
						ctMinus(tv, p);
					if (et != null)
						ctMinus(et, p);
				}

			}

		}
	}

	private class TextChangedListener implements TextWatcher {
		private EditText et;
		private int p;

		public TextChangedListener(EditText et, int p) {
			this.et = et;
			this.p = p;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Keeps the model in step with typing; empty text is stored as "0", so the total, the
			// summary and the list can parse it.
			String ct = s.toString().trim();
			getItem(p).count = TextUtils.isEmpty(ct) ? "0" : ct;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

}
