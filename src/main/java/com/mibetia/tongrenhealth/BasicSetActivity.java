/*
 * Settings screen with two rows: one opens a dialog that edits the prompt text saved under the
 * "tips" preference, the other starts DndActivity. The text is read once in onCreate into the tips
 * field, and confirming updates both that field and the preference, so reopening the dialog shows
 * the last confirmed value without reading preferences again.
 */
package com.mibetia.tongrenhealth;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.mibetia.utils.AppUtil;
import com.mibetia.views.CustomDialog;

/**
 * 基本设置 1.提示语 2.勿扰时段设置 {@link DndActivity}
 *
 */
public class BasicSetActivity extends SuperActivity implements
		View.OnClickListener {
	private RelativeLayout tipTxtLayout;
	private RelativeLayout dndSetLayout;
	private SharedPreferences sp;
	private View feedBackView;
	private EditText tipText;
	/**
	 * Cached copy of the "tips" preference; after a confirm it holds the trimmed text that was
	 * just saved.
	 */
	private String tips="";
	private CustomDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basicset);
		back.setOnClickListener(this);
		nsa.setVisibility(View.GONE);
		title.setText(getString(R.string.basic_set));
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		tips=sp.getString("tips", "");
		tipTxtLayout = (RelativeLayout) findViewById(R.id.prompt_box_set);
		dndSetLayout = (RelativeLayout) findViewById(R.id.dnd_set);
		tipTxtLayout.setOnClickListener(this);
		dndSetLayout.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prompt_box_set:
			TipsDialog();
			break;
		case R.id.dnd_set:
			startActivity(new Intent(this, DndActivity.class));
			break;
		// Only the mback id closes the screen; clicks from any other view with this listener do
		// nothing.
		case R.id.mback:
			finish();
			break;
		default:
			break;
		}

	}
	/**
	 * 提示语设置对话框
	 */
	private void TipsDialog() {
		CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
		// A fresh layout is inflated on every call, so the edit box starts from the cached tips
		// value and not from earlier unsaved typing.
		feedBackView = getLayoutInflater().inflate(R.layout.dialog_feedback,
				null, false);
		tipText = (EditText) feedBackView.findViewById(R.id.fb_edit);
		tipText.setText(tips);
		mBuilder.setTitle("提示语设置");
		mBuilder.setContentView(feedBackView);
		mBuilder.setPositiveButton(getString(R.string.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tips=tipText.getText().toString().trim();
						// Empty input still reaches the commit below, so confirming a blank box
						// clears the saved prompt; only the toast differs.
						if(TextUtils.isEmpty(tips)){
							AppUtil.toast(BasicSetActivity.this, "内容为空");
							
						}else{
							AppUtil.toast(BasicSetActivity.this, "设置成功");
						}
						sp.edit().putString("tips", tips).commit();
						mDialog.dismiss();
					}
				});
		mBuilder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.dismiss();

					}
				});
		// Both button listeners dismiss through this field, so it must be assigned before the
		// dialog is shown.
		mDialog = mBuilder.create();
		mDialog.show();
	}

}
