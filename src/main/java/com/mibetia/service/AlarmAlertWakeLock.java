/*
 * Keeps a single partial wake lock in a static field so the CPU keeps running during an alert even
 * with the screen off. A second acquire reuses the held lock, and release clears the field so the
 * next acquire makes a fresh one.
 */
package com.mibetia.service;

import android.content.Context;
import android.os.PowerManager;

/**
 * 处理提醒期间持有的CPU唤醒锁（部分唤醒锁），由AlarmReceiver和AlarmService获取，AlarmService结束时释放
 */
public class AlarmAlertWakeLock {

	private static PowerManager.WakeLock sCpuWakeLock;

	/**
	 * 获取CPU唤醒锁，已持有时不再重复获取
	 */
	public static void acquireCpuWakeLock(Context context) {
		if (sCpuWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmAlertWakeLock");
		sCpuWakeLock.acquire();
	}

	/**
	 * 释放CPU唤醒锁
	 */
	public static void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}
}
