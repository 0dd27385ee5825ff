/*
 * Ticks about once a second by chaining one-shot alarms. startTimer schedules a GS_ALARM
 * PendingIntent to this service 1000 ms ahead; onStart handles it by counting, notifying the
 * listener and scheduling the next alarm; stopTimer cancels the pending alarm and resets the
 * count. alarmManager is set only in TimerBinder.getService, so a client must bind and call
 * getService before startTimer, stopTimer or the first alarm.
 */
package com.selvebex.pregnantarticles.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

public class TimerService extends Service {

	private final IBinder mBinder = new TimerBinder();
	private AlarmManager alarmManager;

	public boolean hasStart = false;
	int count = 0;

	/**
	 * The same requestCode, component and action are used everywhere, so stopTimer's PendingIntent
	 * matches the scheduled one and cancel removes it.
	 */
	int requestCode = 909001;
	int type = AlarmManager.RTC_WAKEUP;
	/**
	 * Delay in milliseconds added to the current wall-clock time; RTC_WAKEUP wakes the device when
	 * it fires.
	 */
	long triggerAtMillis = 1000;

	private OnProgressListener onProgressListener;

	public class TimerBinder extends Binder {
		public TimerService getService() {
			alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			return TimerService.this;
		}
	}

	@SuppressLint("NewApi")
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)) {

			if (action.equals("com.selvebex.pregnantarticles.GS_ALARM")) {
				// Rises by one per alarm (1, 2, 3 after about three seconds) and is reset to 0
				// only in stopTimer.
				count++;
				if (onProgressListener!=null) {
					onProgressListener.onProgress(count);
				}
				// 重新设置下一次定时
				Intent intentAlarm = new Intent(this, TimerService.class);
				intentAlarm.setAction("com.selvebex.pregnantarticles.GS_ALARM");
				PendingIntent operation = PendingIntent.getService(this,
						requestCode, intentAlarm, 0);
				// From KitKat on, set may be batched and delivered late, so setExact keeps the
				// one-second spacing.
				if (isKk()) {
					alarmManager.setExact(type,
							System.currentTimeMillis() + triggerAtMillis,
							operation);
				} else {
					alarmManager.set(type,
							System.currentTimeMillis() + triggerAtMillis,
							operation);
				}
				
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}

	public interface OnProgressListener {
		public void onProgress(int progress);
	}

	/**
	 * 判断版本是否大于等于4.4.大于等于4.4的时候，通过setExact方法设置精确 时间启动定时器
	 */
	boolean isKk() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return true;
		}
		return false;
	}

	@SuppressLint("NewApi")
	public void startTimer() {
		hasStart = true;
		Intent intent = new Intent(this, TimerService.class);
		intent.setAction("com.selvebex.pregnantarticles.GS_ALARM");
		PendingIntent operation = PendingIntent.getService(this, requestCode,
				intent, 0);
		if (isKk()) {// 4.4及以上通过setExact方法设置精确时间启动定时器
			alarmManager.setExact(type, System.currentTimeMillis()
					+ triggerAtMillis, operation);
		} else {
			alarmManager.set(type,
					System.currentTimeMillis() + triggerAtMillis, operation);
		}

	}

	public void stopTimer() {
		hasStart = false;
		count = 0;
		Intent intent = new Intent(this, TimerService.class);
		intent.setAction("com.selvebex.pregnantarticles.GS_ALARM");
		PendingIntent operation = PendingIntent.getService(this, requestCode,
				intent, 0);
		alarmManager.cancel(operation);
	}

}
