package com.almevia.platform;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persisted flags of the SDK; a flag that was never set reads as true.
 */
public class LocalStorage {
	private static final String PREFS = "bekko_storage";

	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, true);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
