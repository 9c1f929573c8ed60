/*
 * Logs each message at debug level under one fixed tag; String.valueOf turns a null message into
 * the text "null".
 */
package com.almevia.platform;

import android.util.Log;

public class PlatformLogger {

	public static void doLogger(String msg) {
		Log.d("PlatformLogger", String.valueOf(msg));
	}
}
