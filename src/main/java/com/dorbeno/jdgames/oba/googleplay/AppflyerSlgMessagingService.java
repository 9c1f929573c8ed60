/*
 * Passes each new Firebase messaging token to AppsFlyer as its uninstall-tracking token, after the
 * base class handles it.
 */
package com.dorbeno.jdgames.oba.googleplay;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;

public class AppflyerSlgMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
    }
}
