/*
 * Shows a non-cancelable email registration dialog whose next-step button checks the inputs in
 * order: a valid email, no empty fields, matching passwords and a length of 6 to 20. checkAccount
 * then posts a signed sendMailforRegist request. On code 0 it stores the account and password in
 * the static acc and pwd and opens the code registration dialog; on other codes it toasts the
 * server message. checkAccountPre sends the same request without the request dialog and toasts
 * only messages containing "already". As in the login dialog, the static sDialog and sActivity
 * carry the live instance, and onCreate sets sDialog before initView looks up views through it.
 */
package com.almevia.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

public class BekkoAccountRegister extends Dialog {

    /**
     * Static and overwritten by each new instance, like sActivity and sDialog below.
     */
    private static Context mContext;

    public static Activity sActivity;

    public static Dialog sDialog;

    private Button register_nextstep;

    private EditText bekko_inputAccount, bekko_inputPassword, bekko_ensurePassword;

    /**
     * Together with pwd, holds the values checkAccount last got code 0 for; they are written only
     * on that path.
     */
    public static String acc;

    public static String pwd;

    /**
     * These four messages start in English and are replaced in onCreate for zh and ja.
     */
    private String invalidEmailText = "Please enter a valid email address";

    private String mismatchText = "Passwords do not match";

    private String lengthText = "Password must be 6 to 20 characters";

    private String emptyFieldsText = "The account or password cannot be empty";

    public BekkoAccountRegister(Context context) {
        super(context, BekkoResourcesManager.getStyleId(context, "bekko_ui_dialog"));
        mContext = context;
        sActivity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(BekkoResourcesManager.getLayoutId(mContext, "bekko_account_register"));
        // Must precede initView, whose lookups use sDialog.
        sDialog = this;

        initView();

        this.setCancelable(false);

        // Localizing after initView is enough because the texts are read only when the listeners
        // fire.
        if (PlatformConst.LANGUAGE.equals("zh")) {
            if (PlatformConst.COUNTRY.equals("cn")) {
                invalidEmailText = "请输入正确的邮箱";
                mismatchText = "两次输入的密码不一致";
                lengthText = "密码长度为6到20位";
                emptyFieldsText = "账号或密码不能为空";
            } else {
                invalidEmailText = "請輸入正確的郵箱";
                mismatchText = "兩次輸入的密碼不一致";
                lengthText = "密碼長度為6到20位";
                emptyFieldsText = "帳號或密碼不能為空";
            }
        } else if (PlatformConst.LANGUAGE.equals("ja")) {
            invalidEmailText = "正しいメールアドレスをご記入ください";
            mismatchText = "二回入力したパスワードは一致していません";
            lengthText = "パスワードは6文字以上、20文字以内でご使用ください";
            emptyFieldsText = "アカウントとパスワードをご記入ください";
        }
    }

    private void initView() {

        Button back = (Button) BekkoResourcesManager.getDialogViewTypeId(sActivity, sDialog, "bekko_back");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        bekko_inputAccount = (EditText) BekkoResourcesManager.getDialogViewTypeId(sActivity, sDialog, "bekko_inputAccount");
        // Runs after every edit, so a toast appears each time the current partial text fails
        // isEmail.
        bekko_inputAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!BekkoUtils.isEmail(bekko_inputAccount.getText().toString())) {
                    BekkoUtils.showToast(sActivity, invalidEmailText);
                }
            }
        });

        bekko_inputPassword = (EditText) BekkoResourcesManager.getDialogViewTypeId(sActivity, sDialog, "bekko_inputPassword");
        bekko_ensurePassword = (EditText) BekkoResourcesManager.getDialogViewTypeId(sActivity, sDialog, "bekko_ensurePassword");
        BekkoUtils.setEditTextInhibitInputSpace(bekko_inputAccount);
        BekkoUtils.setEditTextInhibitInputSpace(bekko_inputPassword);
        BekkoUtils.setEditTextInhibitInputSpace(bekko_ensurePassword);

        register_nextstep = (Button) BekkoResourcesManager.getDialogViewTypeId(sActivity, sDialog, "bekko_account_register_nextstep");
        register_nextstep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String account = BekkoResourcesManager.getDialogEditText(mContext, sDialog, "bekko_inputAccount");
                final String password = BekkoResourcesManager.getDialogEditText(mContext, sDialog, "bekko_inputPassword");
                String ensurePassword = BekkoResourcesManager.getDialogEditText(mContext, sDialog, "bekko_ensurePassword");

                // The email check comes first, so the empty-field message can only show for an
                // account isEmail accepts.
                if (!BekkoUtils.isEmail(account)) {
                    BekkoUtils.showToast(sActivity, invalidEmailText);
                } else {
                    // Each failed check returns, so only the first problem found is toasted.
                    if (account.equals("") || password.equals("") || ensurePassword.equals("")) {
                        BekkoUtils.showToast(sActivity, emptyFieldsText);
                        return;
                    } else if (!password.equals(ensurePassword)) {
                        BekkoUtils.showToast(sActivity, mismatchText);
                        return;
                    }
                    // Counts chars: 5 or 21 characters shows lengthText, and 6 through 20 goes on
                    // to checkAccount.
                    if (password.length() < 6 || password.length() > 20) {
                        BekkoUtils.showToast(sActivity, lengthText);
                    } else {
                        checkAccount(account, password);
                    }
                }
            }
        });
    }

    /**
     * Builds the same signed sendMailforRegist request as checkAccount but posts it without the
     * request dialog and never opens the code step.
     */
    private void checkAccountPre(String account) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("email", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Signs "email=<account>&signKey=<app key>" with MD5 over the raw, unescaped email.
        String origin = "email=" + account + "&signKey=" + JediPlatform.getInstance().getAppKey();
        String data = "func=sendMailforRegist&param=" + Uri.encode(jsonObject.toString()) + "&appid=" + JediPlatform.getInstance().getAppId() + "&language=" + PlatformConst.LANGUAGE_SERVER + "&sign=" + BekkoMD5.encode(origin);

        HttpRequest.doPostWithNoDialog(sActivity, PlatformConst.URL_LOGIN, data, new IRequestCallback() {
            @Override
            public void onSuccess(String resultStr) throws JSONException {
                final JSONObject jsonObject = BekkoUtils.getJSONData(resultStr);

                int code = jsonObject.getInt("code");

                if (code != 0) {
                    String msg = jsonObject.getString("msg");

                    // Only failure messages containing "already" are toasted; all other failures
                    // pass silently.
                    if (msg.contains("already")) {
                        BekkoUtils.showToast(sActivity, msg);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Posts the signed sendMailforRegist request; only code 0 lets registration move on to the
     * code dialog.
     */
    private void checkAccount(final String account, final String password) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("email", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String origin = "email=" + account + "&signKey=" + JediPlatform.getInstance().getAppKey();
        String data = "func=sendMailforRegist&param=" + Uri.encode(jsonObject.toString()) + "&appid=" + JediPlatform.getInstance().getAppId() + "&language=" + PlatformConst.LANGUAGE_SERVER + "&sign=" + BekkoMD5.encode(origin);

        HttpRequest.doPost(sActivity, PlatformConst.URL_LOGIN, data, new IRequestCallback() {
            @Override
            public void onSuccess(String resultStr) throws JSONException {
                final JSONObject jsonObject = BekkoUtils.getJSONData(resultStr);

                int code = jsonObject.getInt("code");
                if (code == 0) {
                    // acc and pwd are set on the UI thread just before the code dialog opens, so
                    // they hold these values when it is created.
                    sActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            acc = account;
                            pwd = password;

                            BekkoDialog.showCodeRegisterDialog(sActivity);
                        }
                    });
                } else {
                    String msg = jsonObject.getString("msg");
                    // On failure this dialog stays open with the entered values.
                    BekkoUtils.showToast(sActivity, msg);
                }
            }

            // Request errors are ignored, leaving the dialog unchanged.
            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Called on the UI thread, runOnUiThread runs the runnable at once, so dismiss happens before
     * sDialog is nulled; the runnable reads the static field when it runs, not when it is posted.
     */
    public void closeDialog() {
        if (sDialog != null) {
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sDialog.dismiss();
                }
            });
            sDialog = null;
        }
    }
}
