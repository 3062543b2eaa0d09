/*
 * Unbound service that runs one 60-second verification-code countdown and reports through the
 * static handler.
 */
package com.pelnolia.app.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * 验证码倒计时服务: 启动后倒计时60秒
 */
public class RegisterCodeTimerService extends Service {
	/**
	 * Static, and set with setHandler before startService, because the timer takes whatever value
	 * is here when it starts.
	 */
	private static Handler mHandler;
	private RegisterCodeTimer mCodeTimer;

	public static void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start cancels the running countdown and begins again from 60 seconds.
		if (mCodeTimer != null) {
			mCodeTimer.cancel();
		}
		mCodeTimer = new RegisterCodeTimer(60000, 1000, mHandler);
		mCodeTimer.start();
		// Not recreated if the system kills the process.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mCodeTimer != null) {
			// Stops the ticks, so no messages arrive after the service stops.
			mCodeTimer.cancel();
		}
	}
}
