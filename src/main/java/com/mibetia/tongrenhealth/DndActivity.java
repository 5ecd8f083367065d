/*
 * Do-not-disturb settings screen that edits three preferences: the "dnd_switch" flag and a start
 * and end hour stored as "dnd_start" and "dnd_end". The toggle shows or hides the hour panel and
 * saves the flag. Each of the two pickers, limited to 0 through 23, saves its hour and refreshes
 * its label as soon as the value changes, and saves once more when scrolling comes to rest. Every
 * write uses commit, so it is stored before the callback returns.
 */
package com.mibetia.tongrenhealth;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * 勿扰时段设置
 * 
 */
public class DndActivity extends BaseActivity implements View.OnClickListener {
	private TextView from, to;
	private LinearLayout dnd_setting;
	private int sth = 0, enh = 0;
	/**
	 * Suffix that turns a bare hour into a label, for example 7 becomes "7:00"; hours are not zero
	 * padded.
	 */
	private static final String sfx = ":00";
	private ToggleButton dndToggle;
	private NumberPicker start, end;
	private SharedPreferences sp;
	private boolean enabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dndset);
		back.setOnClickListener(this);
		nsa.setVisibility(View.INVISIBLE);
		title.setText(getResources().getString(R.string.dnd_set));
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		enabled = sp.getBoolean("dnd_switch", false);
		from = (TextView) findViewById(R.id.dnd_from);
		to = (TextView) findViewById(R.id.dnd_to);
		// The labels, sth and enh and, below, the pickers start at the saved hours.
		sth = sp.getInt("dnd_start", 0);
		enh = sp.getInt("dnd_end", 0);
		from.setText(sth + sfx);
		to.setText(enh + sfx);

		dnd_setting = (LinearLayout) findViewById(R.id.dnd_setting);
		dndToggle = (ToggleButton) findViewById(R.id.dnds_switch);
		// The panel starts hidden so an unchecked toggle needs no callback; when enabled is true,
		// setChecked below fires the listener, which shows it.
		dnd_setting.setVisibility(View.GONE);
		dndToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					dnd_setting.setVisibility(View.VISIBLE);
					sp.edit().putBoolean("dnd_switch", true).commit();
				} else {
					dnd_setting.setVisibility(View.GONE);
					sp.edit().putBoolean("dnd_switch", false).commit();
				}
			}
		});

		// Must stay after the listener is set, or a saved true value would leave the panel hidden.
		dndToggle.setChecked(enabled);
		start = (NumberPicker) findViewById(R.id.dnd_start);
		end = (NumberPicker) findViewById(R.id.dnd_end);
		// The range is set before the saved hours are applied, so values 0 through 23 are
		// accepted.
		start.setMaxValue(23);
		end.setMaxValue(23);
		start.setMinValue(0);
		end.setMinValue(0);
		start.setValue(sth);
		end.setValue(enh);
		start.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				sth = newVal;
				from.setText(sth + sfx);
				sp.edit().putInt("dnd_start", sth).commit();
			}
		});
		start.setOnScrollListener(new NumberPicker.OnScrollListener() {

			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				// Writes again once scrolling stops; before any value change sth is the saved hour.
				if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
					from.setText(sth + sfx);
					sp.edit().putInt("dnd_start", sth).commit();
				}
			}
		});
		end.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Mirrors the start picker: the field, the label and the stored hour change
				// together.
				enh = newVal;
				to.setText(enh + sfx);
				sp.edit().putInt("dnd_end", enh).commit();
			}
		});
		end.setOnScrollListener(new NumberPicker.OnScrollListener() {

			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
					to.setText(enh + sfx);
					sp.edit().putInt("dnd_end", enh).commit();
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		// Only the mback id is handled; other views with this listener do nothing.
		switch (v.getId()) {

		case R.id.mback:
			finish();
			break;
		default:
			break;
		}

	}
}
