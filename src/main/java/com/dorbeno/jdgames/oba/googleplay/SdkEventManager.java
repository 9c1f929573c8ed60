/*
 * Static entry points that pass the game's calls straight on to the analytics SDK, AppsFlyer and
 * the Device helpers. Each call that needs a context takes the activity held by JediPlatform, so
 * JediPlatform must be initialised before those calls.
 */
package com.dorbeno.jdgames.oba.googleplay;

import com.almevia.jedidata.JediData;
import com.almevia.platform.JediPlatform;
import com.appsflyer.AppsFlyerLib;
import com.briletra.deviceinfo.Device;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the bridge's calls on to the analytics SDK, AppsFlyer and the device helpers, with the
 * activity that JediPlatform was initialised with.
 */
public class SdkEventManager {

	public static String getDeviceid() {
		return Device.GetCombineDeviceId(JediPlatform.getInstance().getActivity());
	}

	public static void JediDataCreateRole(String... fields) {
		JediData.createRole(fields);
	}

	public static void JediDataPlatformLogin(String data) {
		JediData.platformLogin(data);
	}

	public static void JediDataEnterGame(String... fields) {
		JediData.enterGame(fields);
	}

	public static void JediDataUpdateLevel(String... fields) {
		JediData.updateLevel(fields);
	}

	/**
	 * The value is stored under the event's own name as key, so trackEvent("level_up", "5") logs
	 * level_up with {level_up=5}. A null value logs the event with an empty map.
	 */
	public static void trackEvent(String eventName, String value) {
		Map<String, Object> values = new HashMap<>();
		if (value != null) {
			values.put(eventName, value);
		}
		AppsFlyerLib.getInstance().logEvent(JediPlatform.getInstance().getActivity(), eventName, values);
	}

	public static void updateServerUninstallToken(String token) {
		AppsFlyerLib.getInstance().updateServerUninstallToken(JediPlatform.getInstance().getActivity(), token);
	}

	public static void appsflyerSetCustomerUserId(String id) {
		AppsFlyerLib.getInstance().setCustomerUserId(id);
	}

	public static void quitGame() {
		Device.ExitApp();
	}
}
