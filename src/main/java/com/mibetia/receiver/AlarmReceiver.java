/*
 * Handles the alarm alert broadcast by reloading the alarm record, showing an alert screen, and
 * starting AlarmService to ring. The alarm in the intent extra is used only for its tid and its
 * triggered time; the stored record is fetched by tid and given that time back. A CPU wake lock is
 * taken before anything else, and system dialogs are closed. The alert activity is skipped in
 * do-not-disturb mode or for a paused alarm. AlarmService is still started in both cases and
 * decides for itself whether to play.
 */
package com.mibetia.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mibetia.entity.Alarm;
import com.mibetia.provider.Alarms;
import com.mibetia.service.AlarmAlertWakeLock;
import com.mibetia.service.AlarmService;
import com.mibetia.tongrenhealth.AlarmAlert;
import com.mibetia.tongrenhealth.AlarmFullScreenActivity;
import com.mibetia.utils.AppUtil;

/**
 * AlarmReceiver接收提醒
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Any other action is ignored.
        if (action.equals(Actions.ALARM_ALERT_ACTION)) {

            boolean isInDnd = AppUtil.isInDnd(context);

            Alarm alarm = intent.getParcelableExtra("alarm");
            // The extra's time is the moment this alarm fired; it is saved because the record
            // reloaded by tid replaces the object.
            long tmpTime = alarm.time;
            alarm = Alarms.getAlarmByTid(context, alarm.tid);
            /**
             * The alarm has been deleted.
             */
            if (alarm == null) {
                return;
            }

            /**
             * Modify the alarm.time to the triggered one
             */

            alarm.time = tmpTime;

            /**
             * Acquire a CpuWakeLock through this period of time
             */
            AlarmAlertWakeLock.acquireCpuWakeLock(context);

            // Closing system dialogs keeps them from covering the alert activity started below.
            Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(closeDialogs);

            if (!isInDnd && !alarm.paused) {
                KeyguardManager km = (KeyguardManager) context
                        .getSystemService(Context.KEYGUARD_SERVICE);

                /**
                 * Use AlarmFullScreenActivity to unlock instead of AlarmAlert
                 */

                Class c = AlarmAlert.class;
                // While the keyguard is restricting input, the full-screen activity is used so the
                // alert can be shown over the lock screen.
                if (km.inKeyguardRestrictedInputMode()) {
                    c = AlarmFullScreenActivity.class;
                }

                Intent alarmAlert = new Intent(context, c);
                alarmAlert.putExtra("alarm", alarm);
                // NEW_TASK is required when a receiver context starts an activity; NO_USER_ACTION
                // marks the launch as not caused by the user.
                alarmAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                context.startActivity(alarmAlert);
            }

            /**
             * Play the alarm
             */
            Intent playAlarm = new Intent(context, AlarmService.class);
            playAlarm.putExtra("alarm", alarm);
            // The service is started even when no activity was shown, so a paused or
            // do-not-disturb alarm still reaches AlarmService's quiet path.
            context.startService(playAlarm);
        }

    }

}
