/*
 * Supplies static hooks for an activity's lifecycle, and only onCreate does any work. It
 * initializes JediData, JediPlatform and AppsFlyer with the class's keys. On Android 8.0 and later
 * it also registers the default notification channel with a bundled sound. The other hooks are
 * empty.
 */
package com.dorbeno.jdgames.oba.googleplay;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.almevia.jedidata.JediData;
import com.almevia.platform.JediPlatform;
import com.appsflyer.AppsFlyerLib;

public class ActivityLifeCycleFunc {


	private static String bekko_appid = "YOUR_BEKKO_APP_ID";
	private static String bekko_appkey = "YOUR_BEKKO_APP_KEY";
	private static String appflyDevKey = "YOUR_APPSFLYER_DEV_KEY";


	public static void onCreate(Activity activity) {


		String accountAppId = "HW-oba";
		// Any value of the ishw string resource other than exactly "false" enables the flag passed
		// to JediData.init.
		boolean enableHwLogin = !"false".equals(activity.getString(R.string.ishw));
		JediData.init(activity, accountAppId, "googleplay" , enableHwLogin);

		JediData.setPushId("");
		
		JediPlatform.getInstance().init(activity, bekko_appid,  bekko_appkey, "googleplay");
		// AppsFlyer must be initialized with the dev key before start begins tracking for this
		// activity.
		AppsFlyerLib.getInstance().init(appflyDevKey, null, activity);
		AppsFlyerLib.getInstance().start(activity);



		// Notification channels exist only from API 26. Android keeps a channel's sound once the
		// channel is created, so a changed sound reaches only installs that never registered this
		// id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "pitaya_bekko_default";
			CharSequence channelName = "pitaya_bekko_default";
			String channelDescription = "bekko_google";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
			channel.setDescription(channelDescription);
			String soundPath = "android.resource://" + activity.getApplication().getPackageName() + "/" + R.raw.notifycation;
			Uri soundUri = Uri.parse(soundPath);
			channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
			// Register the channel with the system.
			NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}



	}

	public static void onDestroy(Activity activity) {
	}

	public static void onNewIntent(Activity activity,Intent intent) {

	}


	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {

	}

	public static void onRestart(Activity activity) {

	}
}
