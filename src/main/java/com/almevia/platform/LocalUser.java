/*
 * Keeps the accounts that logged in on this device in static fields and mirrors them to a private
 * preferences file. readLocalUser loads the list and the last login from that file, while
 * writeLocalUser and delLocalUser change the fields and then save all three keys in one edit. The
 * fields hold only what the last read or write left there, so readLocalUser has to run before they
 * are used after a restart.
 */
package com.almevia.platform;

import android.app.Activity;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The accounts that logged in on this device, each {"account","pwd"}, and the last one of them,
 * kept in the app's preferences across restarts.
 */
public class LocalUser {
	private static final String PREFS = "bekko_local_user";
	private static final String KEY_USERS = "users";
	private static final String KEY_LAST_ACCOUNT = "last_account";
	private static final String KEY_LAST_PWD = "last_pwd";

	/**
	 * Each entry is an object with "account" and "pwd" keys, oldest first, because writeLocalUser
	 * appends the newest login at the end.
	 */
	public static JSONArray sLocalUsers = new JSONArray();
	public static String sLastLoginAccount;
	public static String sLastLoginPwd;

	/**
	 * Returns true when at least one account is saved.
	 */
	public static boolean readLocalUser(Activity activity) {
		SharedPreferences prefs = prefs(activity);
		try {
			// If the stored text fails to parse, the list becomes empty instead of the read
			// failing.
			sLocalUsers = new JSONArray(prefs.getString(KEY_USERS, "[]"));
		} catch (JSONException e) {
			sLocalUsers = new JSONArray();
		}
		sLastLoginAccount = prefs.getString(KEY_LAST_ACCOUNT, null);
		sLastLoginPwd = prefs.getString(KEY_LAST_PWD, null);
		return sLocalUsers.length() > 0;
	}

	public static void writeLocalUser(Activity activity, String account, String pwd) {
		// Dropping the account before appending keeps one entry per account and moves it to the
		// end: writing one, two, then one again leaves [two, one].
		JSONArray users = without(account);
		try {
			JSONObject user = new JSONObject();
			user.put("account", account);
			user.put("pwd", pwd);
			users.put(user);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sLocalUsers = users;
		sLastLoginAccount = account;
		sLastLoginPwd = pwd;
		save(activity);
	}

	public static void delLocalUser(Activity activity, String account) {
		sLocalUsers = without(account);
		// The last-login pair is cleared only when the deleted account is that last login.
		if (account.equals(sLastLoginAccount)) {
			sLastLoginAccount = null;
			sLastLoginPwd = null;
		}
		save(activity);
	}

	/**
	 * Builds a new array instead of removing in place, and skips entries that are not JSON
	 * objects. A null account throws at equals.
	 */
	private static JSONArray without(String account) {
		JSONArray users = new JSONArray();
		for (int i = 0; i < sLocalUsers.length(); i++) {
			JSONObject user = sLocalUsers.optJSONObject(i);
			if (user != null && !account.equals(user.optString("account"))) {
				users.put(user);
			}
		}
		return users;
	}

	private static void save(Activity activity) {
		prefs(activity).edit()
				.putString(KEY_USERS, sLocalUsers.toString())
				.putString(KEY_LAST_ACCOUNT, sLastLoginAccount)
				.putString(KEY_LAST_PWD, sLastLoginPwd)
				.apply();
	}

	private static SharedPreferences prefs(Activity activity) {
		return activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
	}
}
