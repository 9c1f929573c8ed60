/*
 * Boots the app under Robolectric against a local login server and prints what a player would see.
 * The server is started first and PlatformConst.URL_LOGIN is pointed at it. The splash video's end
 * is simulated, and the intent the splash started is followed into the main activity. A login is
 * then requested as Unity would. Finally the login dialog's app views are printed, along with
 * every message the UnityPlayer stub logged.
 */
package com.dorbeno.jdgames.oba.googleplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.almevia.loginplatform.LoginPlatformServer;
import com.almevia.platform.PlatformConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program as its hosts would, and prints what it shows. An example, not a test.
 * Android's part is Robolectric's; the media player's part is to let the splash video complete;
 * Unity's part is to call the bridge. Run it with: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port; url() reads back the one actually bound.
        LoginPlatformServer platform = new LoginPlatformServer("YOUR_BEKKO_APP_KEY", 0);
        // Set before any activity is built, so later login requests reach this local server.
        PlatformConst.URL_LOGIN = platform.url();

        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        VideoView video = splash.findViewById(R.id.videoView);
        System.out.println("Launched " + splash.getClass().getSimpleName() + ", playing " + video.getClass().getSimpleName() + " " + shadowOf(video).getVideoURIString());
        // Robolectric plays no video, so the registered completion listener is called by hand. It
        // receives a null MediaPlayer.
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        // Reusing the intent the splash started passes its extras on to the main activity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(SlgPitayaMainActivity.class, next).setup().get();
        System.out.println("Reached " + main.getClass().getSimpleName());

        Export.BekkoLogin();
        // Runs the tasks queued on the main thread, so a dialog shown through a post exists before
        // getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog login = ShadowDialog.getLatestDialog();
        System.out.println("Showing " + login.getClass().getSimpleName() + (login.isShowing() ? "" : " (closed)") + ":");
        print(login.getWindow().getDecorView(), main);

        // The UnityPlayer stub logs each UnitySendMessage under this tag, so these entries are the
        // messages sent to the game.
        System.out.println("Messages to Unity so far: " + ShadowLog.getLogsForTag("UnityPlayer").size());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            System.out.println("  " + item.msg);
        }
        platform.stop();
    }

    private static void print(View view, Activity activity) {
        // Skips views with no id (-1) and ids outside package 0x7f. For example, 0x7f0a0012 >>> 24
        // gives 0x7f, so that id counts as an app resource with an entry name to print.
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                    + (((TextView) view).getHint() != null ? " hint \"" + ((TextView) view).getHint() + "\"" : "") : "";
            System.out.println("  " + view.getClass().getSimpleName() + " " + activity.getResources().getResourceEntryName(view.getId()) + text);
        }
        // Walks the tree depth first, so children print in layout order after their parent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
