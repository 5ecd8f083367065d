/*
 * Shows a medicine alarm full screen, above the lock screen, with the medicine's name, its shape
 * image tinted in its color, and a tip line. Tapping confirm, releasing a volume, camera or focus
 * key, or receiving the ALARM_DISMISS broadcast stops AlarmService and closes the screen. An
 * alarm_killed broadcast for the same mid closes it without stopping the service. Back is ignored.
 * The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.mibetia.tongrenhealth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibetia.entity.Alarm;
import com.mibetia.service.AlarmService;
import com.mibetia.utils.AppUtil;
import com.mibetia.utils.BitmapUtils;

public class AlarmFullScreenActivity extends Activity{
	
	/**
	 * Intent extra; when it is true the screen-on flags below are left off, so the alarm does not
	 * wake the display.
	 */
	protected static final String SCREEN_OFF = "screen_off";
	
	/** UI控件 */
	private TextView confirm;
	private TextView mname;
	private TextView tipsView;
	private ImageView medicineView;
	/** 设置初始的提示语句 */
	private SharedPreferences sp;
	private String tips;
	protected Alarm mAlarm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Window win = getWindow();
		// 锁屏时也显示，并解除键盘锁
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		//如果灭屏时是没设置的，那么用户默认的会是点亮屏幕的。
		if(!getIntent().getBooleanExtra(SCREEN_OFF, false)){
			win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		}
		setContentView(R.layout.activity_alarm);
		// Without an alarm extra this is null, and initAlarmWidgets then leaves the name and image
		// views as the layout sets them.
		mAlarm = getIntent().getParcelableExtra("alarm");
		initAlarmWidgets();
		
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss(false);
			}
		});
		
		IntentFilter filter = new IntentFilter("alarm_killed");
		filter.addAction("com.mibetia.tongrenhealth.ALARM_DISMISS");
		registerReceiver(mReceiver, filter);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// A new alarm replaces the shown one here, and the widgets are redrawn for it.
		mAlarm = intent.getParcelableExtra("alarm");
		initAlarmWidgets();
		super.onNewIntent(intent);
	}
	/** 初始化alarm/Widge
	 * 设置文本
	 */
	private void initAlarmWidgets() {
		mname = (TextView) findViewById(R.id.alarm_mname);
		confirm = (TextView)findViewById(R.id.alert_confirm);
		tipsView = (TextView) findViewById(R.id.alm_tips);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// A saved tips preference takes priority; otherwise the tip line shows text built from the
		// alarm by AppUtil.getHmFromAlarm.
		tips = sp.getString("tips", "");
		if(!TextUtils.isEmpty(tips)){
			tipsView.setText(tips);
		}else{
			String tm = AppUtil.getHmFromAlarm(mAlarm);
			tipsView.setText(tm);
		}
		medicineView = (ImageView) findViewById(R.id.medicine_show);
		if(mAlarm!=null){
			mname.setText(mAlarm.mname);
			// mshape is used as a drawable resource id and mcolor as its tint.
			medicineView.setImageResource(mAlarm.mshape);
			BitmapUtils.setColorFilter(AlarmFullScreenActivity.this, mAlarm.mcolor, medicineView);
		}
	}
	
	/**
	 * killed is true only when the alarm_killed broadcast closes the screen, and in that case the
	 * service is left running.
	 */
	private void dismiss(boolean killed) {
		if(!killed){
			//如果是非自动消失，而是按下自己的时候，手动杀掉service
			AppUtil.log("dismiss  stopService ");
			stopService(new Intent(this, AlarmService.class));
		}
		finish();
	}
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.mibetia.tongrenhealth.ALARM_DISMISS")) {
				dismiss(false);
			}else if (action.equals("alarm_killed")) {
				Alarm alarm = intent.getParcelableExtra("alarm");
				// Acts only on the kill broadcast for this alarm's mid; a screen with no alarm
				// ignores it.
				if (alarm != null && mAlarm != null && (mAlarm.mid == alarm.mid)) {
					dismiss(true);
				}
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Volume, camera and focus keys are consumed on both down and up but dismiss only on
		// release, so one press dismisses once.
		boolean flag = true;
		boolean up = event.getAction() == KeyEvent.ACTION_UP;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_FOCUS:
			if (up) {
				dismiss(false);
			}
			break;
		default:
			flag = super.dispatchKeyEvent(event);
			break;
		}
		return flag;
	}
	
	//屏蔽返回键
	@Override
	public void onBackPressed() {
	};
}
