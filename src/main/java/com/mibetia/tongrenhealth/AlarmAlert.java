package com.mibetia.tongrenhealth;

/**
 * 提醒界面：未锁屏时由AlarmReceiver打开，以alarm_alert样式显示与AlarmFullScreenActivity相同的内容
 */
public class AlarmAlert extends AlarmFullScreenActivity {
}
