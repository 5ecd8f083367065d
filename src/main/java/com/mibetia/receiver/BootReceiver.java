/*
 * On any broadcast it gets, with no check of the action, restores the saved default user, disables
 * expired medicines, then sets the current user's alarms.
 */
package com.mibetia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.gardelio.clock.ClockApplication;
import com.mibetia.provider.Alarms;
import com.mibetia.provider.ProviderManager;

/**
 * 开机完成后恢复默认用户，禁用过期药品，重新设置当前用户的闹钟
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Falls back to user id 1 when no default user id has been saved.
        int uid = PreferenceManager.getDefaultSharedPreferences(context).getInt("default_user_id", 1);
        ClockApplication.setCurrentUser(ProviderManager.getUser(context, uid));
        Alarms.disableExpiredMedicines(context);
        Alarms.setCurrentUserAlarm(context);
    }
}
