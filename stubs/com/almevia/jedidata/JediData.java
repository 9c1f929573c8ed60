/*
 * Stand-in for the maker's analytics SDK, which is not served: each call writes one log line
 * naming the call and its values.
 */
package com.almevia.jedidata;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class JediData {
	private static final String TAG = "JediData";

	public static void init(Activity activity, String appId, String channel, boolean enableHwLogin) {
		Log.i(TAG, "init " + appId + " " + channel + " " + enableHwLogin);
	}

	public static void setPushId(String pushId) {
		Log.i(TAG, "setPushId " + pushId);
	}

	public static void setDeviceADID(String adid) {
		Log.i(TAG, "setDeviceADID " + adid);
	}

	public static void createRole(String... fields) {
		Log.i(TAG, "createRole " + Arrays.toString(fields));
	}

	public static void platformLogin(String data) {
		Log.i(TAG, "platformLogin " + data);
	}

	public static void enterGame(String... fields) {
		Log.i(TAG, "enterGame " + Arrays.toString(fields));
	}

	public static void updateLevel(String... fields) {
		Log.i(TAG, "updateLevel " + Arrays.toString(fields));
	}
}
