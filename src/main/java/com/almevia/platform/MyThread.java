package com.almevia.platform;

import android.os.Handler;

/**
 * Sleeps, then wakes the handler of the float icon with an empty message.
 */
class MyThread implements Runnable {
	private static final long SLEEP_MILLIS = 3000;
	private Handler handler;

	public MyThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(SLEEP_MILLIS);
		} catch (InterruptedException e) {
			return;
		}
		handler.sendEmptyMessage(0);
	}
}
