package com.almevia.platform;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    @Test
    public void loginDialogOpensWithItsViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JediPlatform.getInstance().init(activity, "app", "key", "googleplay");
        JediPlatform.getInstance().doLogin(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ActivityLogin.sDialog.isShowing());
        for (String name : new String[]{"bekko_editAccount", "bekko_editPassword", "input_account",
                "bekko_registerAccount", "bekko_forgetPassword", "jd_checkbox_auto_login",
                "bekko_back", "bekko_account_login", "bekko_show_acclist"}) {
            assertNotNull(name, BekkoResourcesManager.getDialogViewTypeId(activity, ActivityLogin.sDialog, name));
        }
    }
}
