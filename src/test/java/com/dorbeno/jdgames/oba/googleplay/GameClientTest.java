/*
 * Runs each job of the game client from where Android or the bridge starts it: the splash video,
 * main-activity start-up, the Export bridge calls and the messaging service. Results are checked
 * through Robolectric shadows and ShadowLog lines from JediData, UnityPlayer and AppsFlyer.
 * AppsFlyer works on its own threads, so its lines are awaited instead of read at once. Tests that
 * change the default locale rely on restoreLocale to undo it.
 */
package com.dorbeno.jdgames.oba.googleplay;

import static com.almevia.platform.LoginDriver.click;
import static com.almevia.platform.LoginDriver.login;
import static com.almevia.platform.LoginDriver.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.almevia.loginplatform.LoginPlatformServer;
import com.almevia.platform.ActivityLogin;
import com.almevia.platform.JediPlatform;
import com.almevia.platform.PlatformConst;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.briletra.deviceinfo.Device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The game client's jobs, each from where Android or the engine starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameClientTest {
    /**
     * Captured when each test instance is built, so restoreLocale puts back the locale the test
     * changed.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void showAppsFlyerLog() {
        // Debug logging is turned on so that awaitAppsFlyerLog can find AppsFlyer's lines in
        // ShadowLog.
        AppsFlyerLib.getInstance().setDebugLog(true);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * The splash plays the raw splash video and starts nothing until playback completes. It then
     * opens the main activity with CLEAR_TOP and finishes itself.
     */
    @Test
    public void splashOpensMainActivityWhenTheVideoCompletes() {
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        VideoView video = splash.findViewById(R.id.videoView);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.bekko_splash));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(video).getOnCompletionListener().onCompletion(null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SlgPitayaMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(splash.isFinishing());
    }

    /** A splash whose video view cannot be found, so setting the video up fails. */
    public static class SplashWithoutVideo extends LaunchActivity {
        /**
         * Returns null for every id, so the splash cannot find its video view.
         */
        @Override
        public <T extends View> T findViewById(int id) {
            return null;
        }
    }

    @Test
    public void splashGoesStraightOnWhenTheVideoCannotBeSetUp() {
        // When setup fails, the main activity is started right away, without waiting for a video.
        LaunchActivity splash = Robolectric.buildActivity(SplashWithoutVideo.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SlgPitayaMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainActivityStartInitialisesTheSdks() throws Exception {
        // With the simplified Chinese locale, the expected values are language zh, country cn and
        // server language cn.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        SlgPitayaMainActivity main = Robolectric.buildActivity(SlgPitayaMainActivity.class).setup().get();

        // These lines are written by the analytics SDK during the main activity's start-up.
        assertTrue(logs("JediData").contains("init HW-oba googleplay true"));
        assertTrue(logs("JediData").contains("setPushId "));
        assertEquals(main, JediPlatform.getInstance().getActivity());
        assertEquals("YOUR_BEKKO_APP_ID", JediPlatform.getInstance().getAppId());
        assertEquals("YOUR_BEKKO_APP_KEY", JediPlatform.getInstance().getAppKey());
        assertEquals("googleplay", JediPlatform.getInstance().getChannel());
        assertEquals("zh cn cn", PlatformConst.LANGUAGE + " " + PlatformConst.COUNTRY + " " + PlatformConst.LANGUAGE_SERVER);

        // The notification channel must already exist after start-up, with its sound set to the
        // app's raw notification resource.
        NotificationChannel channel = main.getSystemService(NotificationManager.class).getNotificationChannel("pitaya_bekko_default");
        assertEquals("android.resource://" + main.getPackageName() + "/" + R.raw.notifycation, channel.getSound().toString());
        awaitAppsFlyerLog("[General] Starting AppsFlyer: (v6.13.0.281)");
    }

    @Test
    public void languageServerFollowsTheLocale() {
        // Traditional Chinese gives zh tw zh, and Japan gives ja jp ja.
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        Robolectric.buildActivity(SlgPitayaMainActivity.class).setup();
        assertEquals("zh tw zh", PlatformConst.LANGUAGE + " " + PlatformConst.COUNTRY + " " + PlatformConst.LANGUAGE_SERVER);
        Locale.setDefault(Locale.JAPAN);
        Robolectric.buildActivity(SlgPitayaMainActivity.class).setup();
        assertEquals("ja jp ja", PlatformConst.LANGUAGE + " " + PlatformConst.COUNTRY + " " + PlatformConst.LANGUAGE_SERVER);
    }

    /**
     * A bridge login sends its result to the game as JSON in a UnityPlayer log line. Success
     * carries code 0 with uid and token, and a cancel carries cancel true and code -1.
     */
    @Test
    public void bridgeLoginSendsTheResultToUnity() throws Exception {
        // The server uses the same key that the main activity initialises JediPlatform with.
        LoginPlatformServer platform = new LoginPlatformServer("YOUR_BEKKO_APP_KEY", 0);
        try {
            PlatformConst.URL_LOGIN = platform.url();
            Robolectric.buildActivity(SlgPitayaMainActivity.class).setup();
            // The bridge call opens the login dialog; idling shows it.
            Export.BekkoLogin();
            shadowOf(Looper.getMainLooper()).idle();
            register(platform, "ivy@example.com", "secret1");
            login("ivy@example.com", "secret1");

            JSONObject success = JSONObject.parseObject(unityMessages().get(0));
            assertEquals("Login", success.getString("callbackType"));
            assertEquals(0, success.getIntValue("code"));
            assertEquals(JediPlatform.getInstance().getPlatformUid(), success.getJSONObject("data").getString("uid"));
            assertTrue(success.getJSONObject("data").getString("token").length() > 0);

            Export.BekkoLogin();
            shadowOf(Looper.getMainLooper()).idle();
            click(ActivityLogin.sDialog, "bekko_back");
            // The second message comes from the cancelled second login.
            JSONObject cancel = JSONObject.parseObject(unityMessages().get(1));
            assertTrue(cancel.getBooleanValue("cancel"));
            assertEquals(-1, cancel.getIntValue("code"));
        } finally {
            platform.stop();
        }
    }

    @Test
    public void bridgeCallsReachAnalyticsAppsFlyerAndTheDevice() throws Exception {
        SlgPitayaMainActivity main = Robolectric.buildActivity(SlgPitayaMainActivity.class).setup().get();
        // The id is an optional six-pair hex address, then "_", then the Android id, then "_".
        // Before an Android id is set, that middle part is empty.
        assertTrue(Export.getDeviceId(null, null).matches("([0-9A-F]{2}(:[0-9A-F]{2}){5})?_"));
        // Device reads the id through Settings.System, which Android forwards to Secure; Robolectric does not.
        Settings.System.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertTrue(Export.getDeviceId(null, null).matches("([0-9A-F]{2}(:[0-9A-F]{2}){5})?_a1b2c3_"));

        assertEquals("", Export.setDeviceADID("adid-1", null));
        // The separator is a regex, so the pipe is escaped: "s1|r1|Ann|1" becomes four fields.
        // Each successful bridge call returns an empty string.
        assertEquals("", Export.JediDataCreateRole("s1|r1|Ann|1", "\\|"));
        // Five fields are given, but only the first four are logged, so the trailing "extra" is
        // dropped.
        assertEquals("", Export.JediDataUpdateLevel("s1|r1|Ann|2|extra", "\\|"));
        assertEquals("", Export.JediDataEnterGame("s1,Server 1,r1,Ann,2,vip0", ","));
        assertEquals("", Export.JediDataPlatformLogin("uid-7", null));
        assertEquals("[setDeviceADID adid-1, createRole [s1, r1, Ann, 1], updateLevel [s1, r1, Ann, 2], "
                + "enterGame [s1, Server 1, r1, Ann, 2, vip0], platformLogin uid-7]",
                logs("JediData").subList(2, 7).toString());

        // "level_up|5" logs event level_up with value 5, and "tutorial_done", which has no
        // separator, logs the event alone.
        assertEquals("", Export.appflyerTrackEvent("level_up|5", "\\|"));
        awaitAppsFlyerLog("[Other] ******* sendTrackingWithEvent: level_up");
        assertEquals("", Export.appflyerTrackEvent("tutorial_done", "\\|"));
        awaitAppsFlyerLog("[Other] ******* sendTrackingWithEvent: tutorial_done");
        assertEquals("", Export.updateServerUninstallToken("fcm-token-1", null));
        awaitAppsFlyerLog("[Uninstall] Firebase Refreshed Token = fcm-token-1");
        assertEquals("", Export.appsflyerSetCustomerUserId("customer-9", null));
        assertEquals("customer-9", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));

        // Quitting the game kills the process.
        assertEquals("", Export.quitGame(null, null));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * A null text, a null separator or too few fields makes the bridge return null and log nothing
     * to JediData.
     */
    @Test
    public void bridgeRejectsNullAndTooFewFields() {
        Robolectric.buildActivity(SlgPitayaMainActivity.class).setup();
        int before = logs("JediData").size();
        assertNull(Export.JediDataCreateRole(null, "\\|"));
        assertNull(Export.JediDataCreateRole("s1|r1|Ann", null));
        // A trailing separator with nothing after it counts as too few fields.
        assertNull(Export.JediDataCreateRole("s1|r1|Ann|", "\\|"));
        assertNull(Export.JediDataUpdateLevel("s1|r1|Ann", "\\|"));
        assertNull(Export.JediDataUpdateLevel("s1|r1|Ann|2", null));
        // enterGame needs six fields, and only five are given here.
        assertNull(Export.JediDataEnterGame("s1|Server 1|r1|Ann|2", "\\|"));
        assertNull(Export.JediDataEnterGame(null, "\\|"));
        assertNull(Export.JediDataPlatformLogin(null, "\\|"));
        assertNull(Export.appflyerTrackEvent(null, "\\|"));
        assertNull(Export.appflyerTrackEvent("||", "\\|"));
        // An unchanged line count shows that none of the refused calls reached JediData.
        assertEquals(before, logs("JediData").size());
    }

    /**
     * A new push token from the messaging service is passed on to AppsFlyer as the uninstall
     * token.
     */
    @Test
    public void pushTokenGoesToAppsFlyer() throws Exception {
        Robolectric.buildActivity(SlgPitayaMainActivity.class).setup();
        AppflyerSlgMessagingService service = Robolectric.setupService(AppflyerSlgMessagingService.class);
        service.onNewToken("fcm-token-2");
        awaitAppsFlyerLog("[Uninstall] Firebase Refreshed Token = fcm-token-2");
    }

    /**
     * Memory size is the first /proc/meminfo value, which is in kB, times 1024. The SIM country
     * code is returned in upper case.
     */
    @Test
    public void deviceReadsMemoryAndSimCountry() throws Exception {
        String memTotal;
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // Splitting on whitespace puts the number at index 1, after the label.
            memTotal = meminfo.readLine().split("\\s+")[1];
        }
        assertEquals(Long.parseLong(memTotal) * 1024, Device.GetMemorySize());

        Context context = Robolectric.buildActivity(SlgPitayaMainActivity.class).setup().get();
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso("jp");
        assertEquals("JP", Device.GetCountryCode(context));
    }

    /**
     * Collects the messages logged under one tag, in order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Strips the fixed UnitySendMessage prefix, leaving only the JSON argument.
     */
    private static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (String line : logs("UnityPlayer")) {
            messages.add(line.substring("UnitySendMessage SDKManager OnGameSdkCallBack ".length()));
        }
        return messages;
    }

    /** AppsFlyer works on its own threads: waits for the line in its debug log. */
    private static void awaitAppsFlyerLog(String line) throws InterruptedException {
        // Polls for up to 10 seconds of real time, idling the main looper each time in case
        // AppsFlyer posts work to it.
        long end = System.currentTimeMillis() + 10000;
        while (!appsFlyerLog().contains(line) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(line, appsFlyerLog().contains(line));
    }

    private static List<String> appsFlyerLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Includes every tag that begins with AppsFlyer.
            if (item.tag.startsWith("AppsFlyer")) {
                messages.add(item.msg);
            }
        }
        return messages;
    }
}
