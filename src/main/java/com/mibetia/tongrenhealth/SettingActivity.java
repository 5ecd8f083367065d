/*
 * Settings menu whose rows open BasicSetActivity, Instructions, the app's store page for rating,
 * or a feedback dialog whose text is handed to a mail app. mDialog is shared between onClick and
 * feedbackDialog. It starts as an empty CustomDialog so isShowing can be checked before any
 * feedback dialog exists, and each feedbackDialog call replaces it with a newly built one.
 */
package com.mibetia.tongrenhealth;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.mibetia.utils.AppUtil;
import com.mibetia.views.CustomDialog;

import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout basicSet,instruction,score_us,feedback,about_us;
	private CustomDialog mDialog;
	private View feedBackView;
	private EditText feedBackEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		title.setText(getResources().getString(R.string.setting));
		// This screen has no save action, so the top bar's right button is hidden but still takes
		// up its space.
		nsa.setVisibility(View.INVISIBLE);
		
		back.setOnClickListener(this);
		mDialog = new CustomDialog(this);
		basicSet = (RelativeLayout) findViewById(R.id.baseset_layout);
		instruction = (RelativeLayout) findViewById(R.id.instructions_layout);
		score_us = (RelativeLayout) findViewById(R.id.score_layout);
		feedback = (RelativeLayout) findViewById(R.id.feedback_layout);
		about_us = (RelativeLayout) findViewById(R.id.about_layout);
		
		basicSet.setOnClickListener(this);
		instruction.setOnClickListener(this);
		score_us.setOnClickListener(this);
		feedback.setOnClickListener(this);
		about_us.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.baseset_layout:
			startActivity(new Intent(this,BasicSetActivity.class));
			break;

		case R.id.instructions_layout:
			startActivity(new Intent(this,Instructions.class));
			break;

		case R.id.score_layout:
			openScoreMarket();
			break;

		case R.id.feedback_layout:
			// A tap while the dialog is open only closes it; otherwise a new dialog with an empty
			// edit box is built.
			if(mDialog.isShowing()){
				mDialog.dismiss();
			}else {
				feedbackDialog();
			}			
			break;

		case R.id.mback:
			finish();
			break;
		default:
			break;
		}
	}

	private void feedbackDialog(){
		CustomDialog.Builder mBuilder = new CustomDialog.Builder(this);
		feedBackView =getLayoutInflater().inflate(R.layout.dialog_feedback, null, false);
		feedBackEdit = (EditText) feedBackView.findViewById(R.id.fb_edit);
		mBuilder.setTitle(getResources().getString(R.string.feedback));
		mBuilder.setContentView(feedBackView);
		mBuilder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String feedBackContent = feedBackEdit.getText().toString().trim();
				// The text is trimmed first, so feedback made only of whitespace counts as empty
				// and nothing is sent.
				if(TextUtils.isEmpty(feedBackContent)){
					AppUtil.toast(SettingActivity.this, "内容为空");
					mDialog.dismiss();
				}else {
					mDialog.dismiss();
					mailing(feedBackContent);
				}
			}
		});
		mBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.dismiss();
			}
		});
		mDialog = mBuilder.create();
		mDialog.show();
	}
	/**
	 * Uses the market: scheme when some app resolves it, and otherwise the web store page; both
	 * are keyed by this app's package name.
	 */
	private void openScoreMarket(){
		ApplicationInfo ai = getApplicationInfo();
		if(isPlayStoreInstalled()){
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + ai.packageName)));
		}else {
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + ai.packageName)));
		}
	}
	
	private boolean isPlayStoreInstalled(){
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=dummy"));
		PackageManager manager = getPackageManager();
		// Any activity that can handle a market: search link counts; flags 0 adds no extra
		// filtering.
		List<ResolveInfo> list = manager.queryIntentActivities(market, 0);
		if(list.size() > 0){
			return true;
		}
		
		return false;
	}
	
	private void mailing(String content){
		// ACTION_SENDTO with a mailto: URI limits the choice to apps that handle mail links, and
		// the feedback goes in as the body text.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:feedback@mail.example"));
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// The chooser is started, so a phone with no mail app shows it empty instead of failing.
		startActivity(Intent.createChooser(intent, "Choose Email Client"));
	}
	/**
	 * Sends a fixed subject and body to two recipients with ACTION_SEND through a chooser.
	 */
	public void Mail(){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL,new String[]{"first@mail.example","second@mail.example"});
		intent.putExtra(Intent.EXTRA_SUBJECT, "test");
		intent.putExtra(Intent.EXTRA_TEXT, "test mail");
		startActivity(Intent.createChooser(intent, "Sending mail..."));
	}
}
