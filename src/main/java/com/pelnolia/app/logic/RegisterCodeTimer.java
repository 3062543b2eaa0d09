/*
 * A CountDownTimer that posts each tick's button text, and a final text, to the given handler.
 */
package com.pelnolia.app.logic;

import android.os.CountDownTimer;
import android.os.Handler;

/**
 * 获取验证码倒计时, 每秒把按钮文字发给handler
 */
public class RegisterCodeTimer extends CountDownTimer {
	//倒计时进行中
	public static final int IN_RUNNING = 1001;
	//倒计时结束
	public static final int END_RUNNING = 1002;

	/**
	 * Must not be null; both callbacks send through it.
	 */
	private Handler mHandler;

	public RegisterCodeTimer(long millisInFuture, long countDownInterval, Handler handler) {
		super(millisInFuture, countDownInterval);
		mHandler = handler;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division, so 59500 ms left shows as 59 seconds.
		mHandler.obtainMessage(IN_RUNNING, (millisUntilFinished / 1000) + "秒后重发").sendToTarget();
	}

	@Override
	public void onFinish() {
		mHandler.obtainMessage(END_RUNNING, "重新获取").sendToTarget();
	}
}
