/*
 * Drives the login SDK end to end against a local platform server: each test starts from doLogin,
 * clicks through the dialogs with LoginDriver, and checks toasts, dialog state, saved accounts and
 * the login callback. Every test gets a fresh server and activity, and setup points
 * PlatformConst.URL_LOGIN at that server before JediPlatform is initialised. openLogin records
 * each outcome in results. Requests run on worker threads, so request clicks go through
 * clickAndAwait, while clicks that must send nothing go through expectNoRequest.
 */
package com.almevia.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.almevia.platform.LoginDriver.click;
import static com.almevia.platform.LoginDriver.clickAndAwait;
import static com.almevia.platform.LoginDriver.fillRegister;
import static com.almevia.platform.LoginDriver.idle;
import static com.almevia.platform.LoginDriver.login;
import static com.almevia.platform.LoginDriver.register;
import static com.almevia.platform.LoginDriver.text;
import static com.almevia.platform.LoginDriver.type;
import static com.almevia.platform.LoginDriver.view;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almevia.loginplatform.LoginPlatformServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each job of the login SDK, from doLogin, against the login-platform stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    /**
     * A fresh server is built for each test and stopped after it, so no registered account carries
     * over between tests.
     */
    private LoginPlatformServer platform;
    private Activity activity;
    /**
     * Filled by openLogin's callback, in order, with "code uid token" for a login or "cancel" for
     * a cancelled one. An empty list means the game was never called back.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void start() throws Exception {
        platform = new LoginPlatformServer("key", 0);
        // The URL is set before init, so every request made in the test goes to this test's
        // server.
        PlatformConst.URL_LOGIN = platform.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Same app key string as the server was built with, as GameClientTest also does with its
        // key.
        JediPlatform.getInstance().init(activity, "app", "key", "googleplay");
    }

    @After
    public void stop() {
        platform.stop();
    }

    /**
     * The dialog is showing, and every named view resolves by resource name.
     */
    @Test
    public void loginDialogOpensWithItsViews() {
        openLogin();
        assertTrue(ActivityLogin.sDialog.isShowing());
        for (String name : new String[]{"bekko_editAccount", "bekko_editPassword", "input_account",
                "bekko_registerAccount", "bekko_forgetPassword", "jd_checkbox_auto_login",
                "bekko_back", "bekko_account_login", "bekko_show_acclist"}) {
            assertNotNull(name, view(ActivityLogin.sDialog, name));
        }
    }

    /**
     * Full round trip: register, log in, reopen with the saved account, turn off the checkbox, and
     * log out.
     */
    @Test
    public void registeredAccountLogsInAndIsRemembered() {
        openLogin();
        // A form body must encode &, +, = and %.
        register(platform, "ann+1@example.com", "s&c+r=t%1");
        login("ann+1@example.com", "s&c+r=t%1");

        String uid = JediPlatform.getInstance().getPlatformUid();
        assertFalse(uid.isEmpty());
        // With code 0 and a uid, the expected line is "0 <uid> <token>", where \S+ requires a
        // non-empty token with no spaces.
        assertTrue(results.get(0), results.get(0).matches("0 " + uid + " \\S+"));
        // Passes if the dialog was cleared to null or is just hidden.
        assertFalse(ActivityLogin.sDialog != null && ActivityLogin.sDialog.isShowing());

        // After the restart, both fields are filled from the saved account, including the special
        // characters.
        restartAndOpenLogin();
        assertEquals("ann+1@example.com", text(ActivityLogin.sDialog, "bekko_editAccount"));
        assertEquals("s&c+r=t%1", text(ActivityLogin.sDialog, "bekko_editPassword"));

        ((TextView) view(ActivityLogin.sDialog, "jd_checkbox_auto_login")).performClick();
        // A login after one click on the auto-login box still saves the account, but the reopened
        // dialog shows an empty password field.
        clickAndAwait(ActivityLogin.sDialog, "bekko_account_login");
        restartAndOpenLogin();
        assertEquals("ann+1@example.com", text(ActivityLogin.sDialog, "bekko_editAccount"));
        assertEquals("", text(ActivityLogin.sDialog, "bekko_editPassword"));

        // Logging out resets the uid to an empty string, not null.
        JediPlatform.getInstance().doLogout();
        assertEquals("", JediPlatform.getInstance().getPlatformUid());
    }

    /**
     * An empty field is refused before any request. A wrong password reaches the server, keeps the
     * dialog open, and never calls the game back.
     */
    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        openLogin();
        register(platform, "bob@example.com", "secret1");

        type(ActivityLogin.sDialog, "bekko_editAccount", "bob@example.com");
        // The password field is still empty, so the click must open no loading dialog and only
        // show this toast.
        expectNoRequest(ActivityLogin.sDialog, "bekko_account_login", "The account or password cannot be empty");

        type(ActivityLogin.sDialog, "bekko_editPassword", "wrong12");
        clickAndAwait(ActivityLogin.sDialog, "bekko_account_login");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(ActivityLogin.sDialog.isShowing());
        // The failed login did not call onLoginSuccess or onLoginCancel.
        assertTrue(results.isEmpty());
    }

    /**
     * Two accounts saved through LocalUser before the dialog opens both appear in the dropdown
     * list. Choosing a row fills the fields, and deleting a row is saved.
     */
    @Test
    public void savedAccountsDropDownFillAndDelete() {
        LocalUser.writeLocalUser(activity, "one@example.com", "pass111");
        LocalUser.writeLocalUser(activity, "two@example.com", "pass222");
        openLogin();

        // Opening the list shows the popup that rowOf reads.
        click(ActivityLogin.sDialog, "bekko_show_acclist");
        rowOf("one@example.com", "jd_text_account").performClick();
        assertEquals("one@example.com", text(ActivityLogin.sDialog, "bekko_editAccount"));
        assertEquals("pass111", text(ActivityLogin.sDialog, "bekko_editPassword"));

        click(ActivityLogin.sDialog, "bekko_show_acclist");
        // Each open builds a new popup, so the list is opened again before deleting.
        rowOf("one@example.com", "jd_close_row").performClick();
        // Reading back from preferences checks what was saved, not just the static fields.
        LocalUser.readLocalUser(activity);
        assertEquals(1, LocalUser.sLocalUsers.length());
        assertEquals("two@example.com", LocalUser.sLocalUsers.optJSONObject(0).optString("account"));
    }

    /**
     * Back reports one cancel to the game and clears the dialog field to null, instead of only
     * hiding it.
     */
    @Test
    public void backCancelsLogin() {
        openLogin();
        click(ActivityLogin.sDialog, "bekko_back");
        assertEquals("[cancel]", results.toString());
        assertTrue(ActivityLogin.sDialog == null);
    }

    /**
     * A completed sign-up shows the success toast, hides the register form, clears the code dialog
     * to null, and the new account can then log in.
     */
    @Test
    public void registerByEmailCode() {
        openLogin();
        register(platform, "cat@example.com", "secret1");
        assertEquals("Your Bekko ID has been created", ShadowToast.getTextOfLatestToast());
        assertFalse(BekkoAccountRegister.sDialog.isShowing());
        assertTrue(BekkoCodeRegister.sDialog == null);
        login("cat@example.com", "secret1");
        assertTrue(results.get(0).startsWith("0 "));
    }

    /**
     * Each bad register form and bad code is refused. Form errors are caught before any request; a
     * wrong code and an existing email are refused by the server.
     */
    @Test
    public void registerRefusesBadFormsAndCodes() {
        openLogin();
        click(ActivityLogin.sDialog, "bekko_registerAccount");
        Dialog form = BekkoAccountRegister.sDialog;
        fillRegister(form, "not-an-email", "secret1", "secret1");
        // Typing an invalid email already shows this toast before any click. The reset makes the
        // next check see only the toast from the click.
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        expectNoRequest(form, "bekko_account_register_nextstep", "Please enter a valid email address");
        fillRegister(form, "dan@example.com", "", "");
        expectNoRequest(form, "bekko_account_register_nextstep", "The account or password cannot be empty");
        fillRegister(form, "dan@example.com", "secret1", "secret2");
        expectNoRequest(form, "bekko_account_register_nextstep", "Passwords do not match");
        fillRegister(form, "dan@example.com", "12345", "12345");
        // Five characters is one below the allowed range, and the next case of 21 is one above, so
        // only lengths 6 to 20 pass.
        expectNoRequest(form, "bekko_account_register_nextstep", "Password must be 6 to 20 characters");
        fillRegister(form, "dan@example.com", "123456789012345678901", "123456789012345678901");
        expectNoRequest(form, "bekko_account_register_nextstep", "Password must be 6 to 20 characters");

        fillRegister(form, "dan@example.com", "secret1", "secret1");
        // A valid form sends a request and opens the code dialog.
        clickAndAwait(form, "bekko_account_register_nextstep");
        Dialog code = BekkoCodeRegister.sDialog;
        expectNoRequest(code, "bekko_mobile_register", "The verification code cannot be empty");
        type(code, "yzm", "wrong");
        // A non-empty but wrong code goes to the server and leaves the code dialog open for
        // another try.
        clickAndAwait(code, "bekko_mobile_register");
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertTrue(code.isShowing());

        // Once this email completes registration, signing it up again is refused by the server
        // after the request.
        register(platform, "dan@example.com", "secret1");
        fillRegister(BekkoAccountRegister.sDialog, "dan@example.com", "secret1", "secret1");
        clickAndAwait(BekkoAccountRegister.sDialog, "bekko_account_register_nextstep");
        assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The policy and terms links in the code dialog start BekkoWebView with the page in the "url"
     * extra. The page loads that URL and closes through its script interface.
     */
    @Test
    public void termsAndPolicyOpenInAppWebPage() {
        openLogin();
        click(ActivityLogin.sDialog, "bekko_registerAccount");
        fillRegister(BekkoAccountRegister.sDialog, "eve@example.com", "secret1", "secret1");
        clickAndAwait(BekkoAccountRegister.sDialog, "bekko_account_register_nextstep");

        click(BekkoCodeRegister.sDialog, "policy");
        assertEquals("https://www.gameportal.example/#/Policy",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // getNextStartedActivity has already consumed the policy intent, so this returns the terms
        // intent.
        click(BekkoCodeRegister.sDialog, "service");
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(BekkoWebView.class.getName(), terms.getComponent().getClassName());

        // The activity is built from the captured intent, so it reads the extra just as a real
        // start would.
        BekkoWebView page = Robolectric.buildActivity(BekkoWebView.class, terms).setup().get();
        WebView webView = (WebView) BekkoResourcesManager.getViewTypeId(page, "bekko_webview");
        assertEquals("https://www.gameportal.example/#/Terms", shadowOf(webView).getLastLoadedUrl());
        ((BekkoWebView) shadowOf(webView).getJavascriptInterface("js")).onClose();
        assertTrue(page.isFinishing());
    }

    /**
     * Recovery by emailed code: the code dialog shows the email and a resend countdown, then a new
     * password replaces the old one for login.
     */
    @Test
    public void forgottenPasswordIsResetByEmailCode() {
        openLogin();
        register(platform, "fay+1@example.com", "secret1");
        Dialog codeDialog = recoverTo("fay+1@example.com");
        assertEquals("fay+1@example.com", text(codeDialog, "phoneNumber"));
        Button send = (Button) view(codeDialog, "bekko_sendVerifyCode");
        // The label counts down in seconds. The pattern accepts any value from 0 to 69, because
        // the exact second depends on timing.
        assertTrue(send.getText().toString(), send.getText().toString().matches("Resend [1-6]?[0-9]s"));
        assertFalse(send.isClickable());
        // Moves the main looper's clock on 60 seconds, so the countdown finishes without a real
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("Send code", send.getText().toString());

        // The code is read from the server's mail for that address.
        type(codeDialog, "yzm", platform.mailedCode("fay+1@example.com"));
        clickAndAwait(codeDialog, "bekko_nextstep");
        type(BekkoSetNewPwd.sDialog, "bekko_newpwd", "n&w+p=s%1");
        // In this dialog the view named bekko_editAccount takes the repeated password, as the
        // mismatch check in the next test shows.
        type(BekkoSetNewPwd.sDialog, "bekko_editAccount", "n&w+p=s%1");
        clickAndAwait(BekkoSetNewPwd.sDialog, "bekko_setpwd_finish");
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // A successful change closes the recovery dialogs and returns to the login dialog.
        assertFalse(codeDialog.isShowing());
        assertTrue(ActivityLogin.sDialog.isShowing());

        type(ActivityLogin.sDialog, "bekko_editAccount", "fay+1@example.com");
        type(ActivityLogin.sDialog, "bekko_editPassword", "secret1");
        clickAndAwait(ActivityLogin.sDialog, "bekko_account_login");
        // The old password is now refused, and the new one logs in.
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        login("fay+1@example.com", "n&w+p=s%1");
        assertTrue(results.get(0).startsWith("0 "));
    }

    /**
     * Recovery refuses an empty email, an unknown email, an empty code, a wrong code, mismatched
     * passwords and a password that is too short.
     */
    @Test
    public void passwordRecoveryRefusesBadInput() {
        openLogin();
        register(platform, "gus@example.com", "secret1");
        click(ActivityLogin.sDialog, "bekko_forgetPassword");
        expectNoRequest(BekkoForgetPwd.sDialog, "bekko_nextstep", "The mailbox cannot be empty");
        type(BekkoForgetPwd.sDialog, "bekko_editAccount", "nobody@example.com");
        clickAndAwait(BekkoForgetPwd.sDialog, "bekko_nextstep");
        assertEquals("This email is not registered", ShadowToast.getTextOfLatestToast());

        // The login dialog is still open here, so recoverTo starts again from its forget-password
        // link.
        Dialog codeDialog = recoverTo("gus@example.com");
        expectNoRequest(codeDialog, "bekko_nextstep", "The Verification Code cannot be empty");
        type(codeDialog, "yzm", "000000x");
        clickAndAwait(codeDialog, "bekko_nextstep");
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());

        type(codeDialog, "yzm", platform.mailedCode("gus@example.com"));
        clickAndAwait(codeDialog, "bekko_nextstep");
        Dialog newPwd = BekkoSetNewPwd.sDialog;
        type(newPwd, "bekko_newpwd", "newpass1");
        type(newPwd, "bekko_editAccount", "newpass2");
        expectNoRequest(newPwd, "bekko_setpwd_finish", "Passwords do not match");
        type(newPwd, "bekko_newpwd", "short");
        type(newPwd, "bekko_editAccount", "short");
        // "short" has five characters, one below the six-character minimum.
        expectNoRequest(newPwd, "bekko_setpwd_finish", "Password must be 6 to 20 characters");
    }

    /**
     * With the server stopped, the connection failure reaches the user as a toast naming the
     * exception, and the loading dialog still closes.
     */
    @Test
    public void unreachablePlatformShowsTheErrorAndClosesLoading() {
        platform.stop();
        openLogin();
        type(ActivityLogin.sDialog, "bekko_editAccount", "hal@example.com");
        type(ActivityLogin.sDialog, "bekko_editPassword", "secret1");
        Dialog loading = clickAndAwait(ActivityLogin.sDialog, "bekko_account_login");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("ConnectException"));
        assertFalse(loading.isShowing());
        assertTrue(results.isEmpty());
    }

    /**
     * Two requests sent at once must each close their loading dialog, so none is left showing
     * after both finish.
     */
    @Test
    public void overlappingRequestsEachCloseTheLoading() throws Exception {
        final List<Thread> workers = new CopyOnWriteArrayList<>();
        IRequestCallback callback = new IRequestCallback() {
            public void onSuccess(String result) {
                // Records the worker thread that ran the callback, so the test can join it
                // afterwards.
                workers.add(Thread.currentThread());
            }

            public void onError(String error) {
                workers.add(Thread.currentThread());
            }
        };
        HttpRequest.doPost(activity, platform.url(), "func=none", callback);
        HttpRequest.doPost(activity, platform.url(), "func=none", callback);
        // The latest dialog is the loading dialog opened by the second post.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Busy-waits until both callbacks have run. Each one is then joined, so nothing is still
        // running when the main looper idles.
        while (workers.size() < 2) {
            Thread.sleep(10);
        }
        for (Thread worker : workers) {
            worker.join();
        }
        // Runs the UI work the workers queued, such as the dismissals.
        idle();
        assertFalse(loading.isShowing());
    }

    /**
     * A tap and then a drag to x 900 must leave the icon's x at the display width rounded down to
     * even, minus the 5-pixel touch offset.
     */
    @Test
    public void floatIconTakesTapsAndDrags() {
        FloatView icon = new FloatView(activity);
        activity.getWindowManager().addView(icon, FloatView.windowManagerParams);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 900, 90, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 900, 90, 0));
        // Integer division drops an odd last pixel: a width of 481 gives 481 / 2 * 2 = 480, and
        // 480 - 5 = 475.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth() / 2 * 2 - 5, FloatView.windowManagerParams.x);
    }

    /**
     * Starts a login whose outcome is added to results, then idles the main looper so the dialog
     * is showing before the test continues.
     */
    private void openLogin() {
        JediPlatform.getInstance().doLogin(new IJediCallback() {
            public void onLoginSuccess(int code, String uid, String token) {
                results.add(code + " " + uid + " " + token);
            }

            public void onLoginCancel() {
                results.add("cancel");
            }
        });
        idle();
    }

    /**
     * Re-initialising with the same activity acts like a restart, so the reopened dialog is filled
     * from what was saved.
     */
    private void restartAndOpenLogin() {
        JediPlatform.getInstance().init(activity, "app", "key", "googleplay");
        openLogin();
    }

    /** From the login dialog to the recovery code dialog, with a code sent. */
    private Dialog recoverTo(String email) {
        // With no login dialog, the forget-password dialog must already be open.
        if (ActivityLogin.sDialog != null) {
            click(ActivityLogin.sDialog, "bekko_forgetPassword");
        }
        type(BekkoForgetPwd.sDialog, "bekko_editAccount", email);
        clickAndAwait(BekkoForgetPwd.sDialog, "bekko_nextstep");
        Dialog codeDialog = BekkoForgetPwdSendMsg.sDialog;
        // This second request sends the code and starts the resend countdown.
        clickAndAwait(codeDialog, "bekko_sendVerifyCode");
        return codeDialog;
    }

    /**
     * Finds a row in the latest popup list by its account text, skipping header views. getView
     * builds a new row, so clicks reach the adapter's listeners. Fails if the account is absent.
     */
    private View rowOf(String account, String child) {
        PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) pop.getContentView();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (account.equals(((TextView) row.findViewById(BekkoResourcesManager.getViewId(activity, "jd_text_account"))).getText().toString())) {
                return row.findViewById(BekkoResourcesManager.getViewId(activity, child));
            }
        }
        throw new AssertionError(account + " is not in the list");
    }

    /**
     * If the latest dialog is unchanged, no loading dialog opened, so no request went out. The
     * toast shows which check refused the click.
     */
    private void expectNoRequest(Dialog dialog, String button, String toast) {
        Dialog before = ShadowDialog.getLatestDialog();
        click(dialog, button);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
