/*
 * Static helpers, shared by both test classes, that drive the SDK's dialogs. Views are found by
 * resource name through BekkoResourcesManager, typing sets text without idling, and click idles
 * the main looper afterwards. Clicks that send a request use clickAndAwait, which waits for the
 * loading dialog it opens to close. register chains these through the register form and the
 * emailed code.
 */
package com.almevia.platform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.almevia.loginplatform.LoginPlatformServer;

import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the SDK's dialogs as a user would: views by name, typing, clicks, and waiting for a request.
 */
public final class LoginDriver {

    private LoginDriver() {
    }

    /** Registers through the login dialog's register link; the login dialog stays open. */
    public static void register(LoginPlatformServer platform, String email, String pwd) {
        click(ActivityLogin.sDialog, "bekko_registerAccount");
        fillRegister(BekkoAccountRegister.sDialog, email, pwd, pwd);
        clickAndAwait(BekkoAccountRegister.sDialog, "bekko_account_register_nextstep");
        // The code is read from the server's mail for that address, so the order of steps here is
        // required.
        type(BekkoCodeRegister.sDialog, "yzm", platform.mailedCode(email));
        clickAndAwait(BekkoCodeRegister.sDialog, "bekko_mobile_register");
    }

    public static void login(String account, String pwd) {
        type(ActivityLogin.sDialog, "bekko_editAccount", account);
        type(ActivityLogin.sDialog, "bekko_editPassword", pwd);
        clickAndAwait(ActivityLogin.sDialog, "bekko_account_login");
    }

    public static void fillRegister(Dialog form, String email, String pwd, String again) {
        type(form, "bekko_inputAccount", email);
        type(form, "bekko_inputPassword", pwd);
        type(form, "bekko_ensurePassword", again);
    }

    /** Clicks a button that sends a request and waits until its loading dialog is closed. */
    public static Dialog clickAndAwait(Dialog dialog, String button) {
        // The click must open a BekkoProgressDialog at once; otherwise no request was sent and the
        // assertion fails.
        view(dialog, button).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof BekkoProgressDialog);
        // Polls for up to 10 seconds of real time, idling the main looper every 10 ms so that
        // results posted from the worker can dismiss the dialog.
        long end = System.currentTimeMillis() + 10000;
        while (loading.isShowing() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        // Fails if the dialog is still showing after the timeout.
        assertFalse(loading.isShowing());
        return loading;
    }

    public static void click(Dialog dialog, String name) {
        view(dialog, name).performClick();
        idle();
    }

    /**
     * Sets the text directly, with no key events and no idling.
     */
    public static void type(Dialog dialog, String name, String text) {
        ((EditText) view(dialog, name)).setText(text);
    }

    public static String text(Dialog dialog, String name) {
        return BekkoResourcesManager.getDialogEditText(dialog.getContext(), dialog, name);
    }

    public static View view(Dialog dialog, String name) {
        return BekkoResourcesManager.getDialogViewTypeId(dialog.getContext(), dialog, name);
    }

    /**
     * Runs every task due now on the main looper, including those posted by worker threads.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
