/*
 * Edits the dosage of the medicine in m: unit, total count, per-timing counts shown through
 * CountmsAdapter, and the meal instruction chosen by radio buttons. Every change is written
 * straight into m, and the total is also pushed to the adapter as its upper limit. The next/save
 * button either hands the results back or moves on to the medicine details screen.
 */
package com.mibetia.tongrenhealth;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardelio.clock.Consts;
import com.mibetia.adapters.CountmsAdapter;
import com.mibetia.views.CustomDialog;

import java.util.Arrays;

/**
 * 服药剂量：单位、总量、每个服药时间的数量和饮食须知；
 * 添加时进入药品详情，修改时把药品和服药时间返回给调用者。
 */
public class MedicUnitActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Result code the caller receives together with the medicine and timing list when editing
	 * ends.
	 */
	private static final int MU_RESULT_CODE = 41;
	/** 与 med_explain 数组一一对应的单选按钮 */
	private static final int[] EXP_IDS = {R.id.before_meal, R.id.after_meal, R.id.in_meal, R.id.no_exp};

	private TextView unit_tv, unit_count;
	private CountmsAdapter mAdapter;
	private CustomDialog mDialog;
	private String[] units, explains;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_med_unit);
		checkAndSetData(getIntent());
		setSaveAction();
		title.setText(getResources().getString(R.string.dosage));
		units = getResources().getStringArray(R.array.med_unit);
		explains = getResources().getStringArray(R.array.med_explain);
		// 新药品默认第一个单位和第一个饮食须知
		if (TextUtils.isEmpty(m.munit))
			m.munit = units[0];
		if (TextUtils.isEmpty(m.explain))
			m.explain = explains[0];

		unit_tv = (TextView) findViewById(R.id.unit_tv);
		unit_tv.setText(m.munit);
		unit_count = (TextView) findViewById(R.id.unit_count);
		unit_count.setText(m.tcount + "");

		ListView tp_listview = (ListView) findViewById(R.id.tp_listview);
		mAdapter = new CountmsAdapter(this, timings);
		// Fractional counts are on only when the unit equals Consts.FLOAT_UNIT, and the current
		// total bounds the per-timing counts from the start.
		mAdapter.setFloat(Consts.FLOAT_UNIT.equals(m.munit));
		mAdapter.setMaxLimit(m.tcount);
		tp_listview.setAdapter(mAdapter);

		RadioGroup exp_group = (RadioGroup) findViewById(R.id.exp_group);
		// The saved instruction's index in med_explain picks the radio button at the same index;
		// an instruction not in the array leaves no button checked.
		int e = Arrays.asList(explains).indexOf(m.explain);
		if (e >= 0)
			exp_group.check(EXP_IDS[e]);
		exp_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked id back to its index, e.g. in_meal, the third id, stores
				// explains[2]; an id outside EXP_IDS changes nothing.
				for (int i = 0; i < EXP_IDS.length; i++) {
					if (EXP_IDS[i] == checkedId)
						m.explain = explains[i];
				}
			}
		});

		findViewById(R.id.unit_click).setOnClickListener(this);
		findViewById(R.id.mu_minus).setOnClickListener(this);
		findViewById(R.id.mu_plus).setOnClickListener(this);
		back.setOnClickListener(this);
		nsa.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unit_click:
			createUnitDialog();
			break;
		case R.id.mu_minus:
			// The minus button stops at 0, so the total never goes negative; plus has no upper
			// bound here.
			if (m.tcount > 0)
				setTotal(m.tcount - 1);
			break;
		case R.id.mu_plus:
			setTotal(m.tcount + 1);
			break;
		case R.id.mback:
			dealBack();
			finish();
			break;
		case R.id.nsa:
			nextOrSave();
			break;
		default:
			break;
		}
	}

	/** 设置总量，它也是各次数量之和的上限 */
	private void setTotal(int total) {
		// The count in m, the label and the adapter limit are updated together so they stay equal,
		// e.g. plus from 3 sets all three to 4.
		m.tcount = total;
		unit_count.setText(total + "");
		mAdapter.setMaxLimit(total);
	}

	/** 单位列表对话框，确定后换单位，冲剂按0.5增减 */
	private void createUnitDialog() {
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_unit, null, false);
		final ListView unit_list = (ListView) dialogView.findViewById(R.id.unit_list);
		unit_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		unit_list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, units));
		unit_list.setItemChecked(Arrays.asList(units).indexOf(m.munit), true);
		CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
		mBuilder.setTitle("选择单位");
		mBuilder.setContentView(dialogView);
		mBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mDialog.dismiss();
			}
		});
		mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen unit goes into m, the label and the adapter's float mode at once; the
				// dialog closes only through the dismiss call here.
				m.munit = units[unit_list.getCheckedItemPosition()];
				unit_tv.setText(m.munit);
				mAdapter.setFloat(Consts.FLOAT_UNIT.equals(m.munit));
				mDialog.dismiss();
			}
		});
		mDialog = mBuilder.create();
		mDialog.show();
	}

	/** 添加时进入药品详情，修改时返回药品和服药时间 */
	private void nextOrSave() {
		// When editing, results return with MU_RESULT_CODE and this screen finishes; when adding,
		// medicine, user and timings go forward to MedicineActivity and this screen is not
		// finished.
		if (openEdit) {
			Intent data = new Intent();
			data.putExtra("medicine", m);
			data.putParcelableArrayListExtra("timing", timings);
			setResult(MU_RESULT_CODE, data);
			finish();
		} else {
			Intent intent = new Intent(this, MedicineActivity.class);
			intent.putExtra("medicine", m);
			intent.putExtra("user", u);
			intent.putParcelableArrayListExtra("timing", timings);
			startActivity(intent);
		}
	}
}
