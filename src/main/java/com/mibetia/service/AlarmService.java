/*
 * Rings and vibrates for the alarm given in the start intent, and schedules the following alert.
 * onStartCommand reloads the alarm by tid, ends any alarm already sounding with a kill broadcast,
 * then plays it or broadcasts a time update. It then sets the next alert or disables the alarm. A
 * Handler on the main looper runs both the 30-second timeout and audio-focus changes, so playback
 * state is only changed on that thread. A phone-state listener ends the alarm when the call state
 * moves to a new non-idle state. onDestroy stops playback and releases the wake lock, the phone
 * listener and audio focus.
 */
package com.mibetia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mibetia.entity.Alarm;
import com.mibetia.provider.Alarms;
import com.mibetia.receiver.Actions;
import com.mibetia.tongrenhealth.R;
import com.mibetia.utils.AppUtil;

import java.io.IOException;

/**
 * AlarmService 播放警报，获取前台电话状态
 */
public class AlarmService extends Service {

	/**
	 * Volume for both channels when a call is active, so the in-call tone plays at one eighth of
	 * full level.
	 */
	private static final float IN_CALL_VOLUME = 0.125f;

	private static final int KILLER = 1;
	private static final int FOCUSCHANGE = 2;
	/**
	 * With repeat index 0 this pattern loops 500 ms off, 500 ms on until the vibrator is
	 * cancelled.
	 */
	private static final long[] sVibratePattern = new long[] { 500, 500 };
	private static final int ALARM_TIMEOUT_SECONDS = 30;

	private HandleAlarmCallBack mCallBack;
	private Handler mHandler;

	private boolean mPlaying = false;
	private Vibrator mVibrator;
	private MediaPlayer mMediaPlayer;
	private AudioManager mAudioManager = null;

	private Alarm mCurrentAlarm;
	private TelephonyManager mTelePhonyManager;
	private int mInitialCallState;
	/**
	 * Becomes false when a transient focus loss pauses the player; a later focus gain then
	 * restarts playback.
	 */
	private boolean mCurrentStates = true;
	private boolean isInDnd = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mCallBack = new HandleAlarmCallBack();
		mHandler = new Handler(getMainLooper(), mCallBack);

		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		/**
		 * Acquire Phone state
		 */
		mTelePhonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mTelePhonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		/**
		 * Hold a wake lock of CPU
		 */
		AlarmAlertWakeLock.acquireCpuWakeLock(this);
	}

	private class HandleAlarmCallBack implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			/**
			 * Kill alarm when time finished
			 */
			case KILLER:
				// msg.obj is the alarm that enableKiller attached when this timeout was scheduled.
				sendKillBroadcast((Alarm) msg.obj);
				stopSelf();
				break;
			case FOCUSCHANGE:
				switch (msg.arg1) {
				/**
				 * lost focus for a short time
				 */
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					if (mPlaying && mMediaPlayer != null) {
						mMediaPlayer.pause();
						mCurrentStates = false;
					}
					break;
				case AudioManager.AUDIOFOCUS_GAIN:
					// play() rebuilds the player from the start rather than resuming the paused
					// one.
					if (mPlaying && !mCurrentStates)
						play(mCurrentAlarm);
					break;
				case AudioManager.AUDIOFOCUS_LOSS:
					if (mPlaying && mMediaPlayer != null)
						stop();
					break;
				default:
					break;
				}
				break;
			}
			return false;
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Early exits return NOT_STICKY; only a handled alarm makes the service sticky.
		int result = Service.START_NOT_STICKY;

		// A sticky restart by the system delivers a null intent, which carries no alarm to play.
		if (intent == null) {
			stopSelf();
			return result;
		}
		isInDnd = AppUtil.isInDnd(this);

		Alarm alarm = intent.getParcelableExtra("alarm");
		if (alarm == null) {
			stopSelf();
			return result;
		}

		long tmpTime = alarm.time;

		alarm = Alarms.getAlarmByTid(this, alarm.tid);

		/**
		 * The alarm has been deleted
		 */
		if (alarm == null) {
			stopSelf();
			return result;
		}

		alarm.time = tmpTime;

		/**
		 * Kill the old alarm if play another one
		 */
		if (mCurrentAlarm != null) {
			// Tells listeners the previous alarm ended before mCurrentAlarm is replaced; play()
			// then stops its sound and removes its timeout.
			sendKillBroadcast(mCurrentAlarm);
		}

		/**
		 * Play the new alarm
		 */
		if (!isInDnd && !alarm.paused) {
			play(alarm);
		} else {
			// Quiet path: no sound, vibration or timeout, only a broadcast that the next time
			// should be refreshed.
			sendUpdateTimeBroadcast();
		}

		mCurrentAlarm = alarm;

		// Taken after playback starts so that a call already in progress does not kill the alarm;
		// only a later different non-idle state does.
		mInitialCallState = mTelePhonyManager.getCallState();

		/**
		 * Set next alert
		 */
		Alarms.disableExpiredMedicines(this);

		boolean isNxtTimeout = AppUtil.cmpEndWithNextAlarmTime(
				mCurrentAlarm.end_date, mCurrentAlarm.period);
		// When the next alarm time would pass the end date the alarm is disabled; otherwise its
		// next alert is scheduled.
		if (isNxtTimeout) {
			Alarms.disableAlert(this, mCurrentAlarm.tid);
		} else {
			Alarms.setNextAlert(this, mCurrentAlarm);
		}
		result = Service.START_STICKY;
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops sound and vibration and removes any pending timeout before the listeners and the
		// wake lock are released.
		stop();

		mTelePhonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_NONE);

		AlarmAlertWakeLock.releaseCpuLock();

		mAudioManager.abandonAudioFocus(mAudioFocusListener);
	}

	private void sendUpdateTimeBroadcast() {
		Intent uptm = new Intent(Actions.NEXT_TIME_UPDATE);
		sendBroadcast(uptm);
	}

	/**
	 * Broadcast that the given alarm has been killed.
	 */
	private void sendKillBroadcast(Alarm alarm) {
		Intent alarmKilled = new Intent(Actions.ALARM_KILLED);
		alarmKilled.putExtra("alarm", alarm);
		sendBroadcast(alarmKilled);
	}

	private void play(Alarm alarm) {

		// Transient focus on the alarm stream; focus changes come back through mAudioFocusListener
		// to the handler.
		mAudioManager.requestAudioFocus(mAudioFocusListener,
				AudioManager.STREAM_ALARM,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

		// Releases any earlier player and removes its timeout before a new player is created.
		stop();

		if (!alarm.silent) {
			mMediaPlayer = new MediaPlayer();
			// On a player error it is released and the field cleared, so stop() later skips it.
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer player, int what, int extra) {
					player.stop();
					player.release();
					mMediaPlayer = null;
					return true;
				}
			});
			try {

				if (mTelePhonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
					// Play the in-call alarm tone at a low volume.
					mMediaPlayer.setVolume(IN_CALL_VOLUME, IN_CALL_VOLUME);
					setDataSourceFromResource(getResources(), mMediaPlayer,
							R.raw.in_call_alarm);
				} else {
					Uri uri = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_ALARM);
					mMediaPlayer.setDataSource(this, uri);
				}
				startAlarm(mMediaPlayer);
			} catch (IOException ex) {
				// Use the fallback ringtone
				try {
					// Must reset the media player to clear the error state.
					mMediaPlayer.reset();
					setDataSourceFromResource(getResources(), mMediaPlayer,
							R.raw.fallbackring);
					startAlarm(mMediaPlayer);

				} catch (Exception ex2) {
					AppUtil.log("Failed to play fallback ringtone" + ex2);
				}
			}
		}

		// Vibration follows alarm.vibrate whether or not the alarm is silent.
		if (alarm.vibrate) {
			mVibrator.vibrate(sVibratePattern, 0);
		} else {
			mVibrator.cancel();
		}

		// Each play schedules its own timeout, and mPlaying is set even when no sound started.
		enableKiller(alarm);
		mPlaying = true;
	}

	/**
	 * Stop alarm if this alarm is playing.
	 */
	public void stop() {
		// The done broadcast is sent only if something was playing, but the timeout message is
		// always removed.
		if (mPlaying) {
			mPlaying = false;

			/**
			 * Stop audio playing
			 */
			Intent alarmDone = new Intent(Actions.ALARM_DONE_ACTION);
			sendBroadcast(alarmDone);
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			mVibrator.cancel();
		}

		disableKiller();
	}

	/**
	 * Starts the alarm only if the alarm stream volume is not silent.
	 */
	private void startAlarm(MediaPlayer player)
			throws java.io.IOException, IllegalArgumentException,
			IllegalStateException {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// With the alarm stream at volume zero the player is never prepared or started.
		if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
			player.setAudioStreamType(AudioManager.STREAM_ALARM);
			player.setLooping(true);
			player.prepare();
			player.start();
		}
	}

	private void enableKiller(Alarm alarm) {
		// Delay is 1000 × 30 = 30000 ms, after which the KILLER message stops the service.
		mHandler.sendMessageDelayed(
				mHandler.obtainMessage(KILLER, alarm),
				1000 * ALARM_TIMEOUT_SECONDS);
	}

	private void disableKiller() {
		mHandler.removeMessages(KILLER);
	}

	/**
	 * Don't play alarm if the call state changed
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Going back to idle never kills the alarm; for example, ringing at start then
			// off-hook kills it.
			if (state != TelephonyManager.CALL_STATE_IDLE
					&& state != mInitialCallState) {
				sendKillBroadcast(mCurrentAlarm);
				stopSelf();
			}
		}
	};

	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
			// Posted to the handler so focus changes are handled on the main looper together with
			// the timeout.
			mHandler.obtainMessage(FOCUSCHANGE, focusChange, 0).sendToTarget();
		}
	};

	private void setDataSourceFromResource(Resources resources,
			MediaPlayer player, int res) throws java.io.IOException {
		AssetFileDescriptor afd = resources
				.openRawResourceFd(res);
		// When no descriptor is returned, no data source is set.
		if (afd != null) {
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
		}
	}
}
