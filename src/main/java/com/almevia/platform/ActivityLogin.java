/*
 * Shows a non-cancelable login dialog that takes an account and password, pre-fills them from the
 * last stored login, and offers a drop-down popup for picking or deleting saved accounts. The
 * login button rejects empty fields, then doLogin builds a signed form body and posts it to the
 * login URL. On code 0 it stores the credentials, runs the platform login callbacks, saves the
 * auto-login flag and closes; any other code re-shows the dialog with the server message. The
 * instance is published through the static sDialog and sActivity, which initView and every handler
 * read, so onCreate must set sDialog before initView runs.
 */
package com.almevia.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends Dialog {

    /**
     * Static, so each new instance overwrites the context seen by all instances.
     */
    private static Context mContext;

    /**
     * Assigned by casting the constructor's context, so a context that is not an Activity fails
     * with ClassCastException.
     */
    public static Activity sActivity;

    /**
     * Set in onCreate and cleared by closeDialog; all view lookups in initView and doLogin go
     * through it.
     */
    public static Dialog sDialog;

    private TextView forgetpwd, register;

    /**
     * The true default is replaced in initView by the stored "is_checked" value before it reaches
     * the checkbox.
     */
    public boolean isChecked = true;

    private CheckBox jd_checkbox_auto_login;

    private EditText jd_editTextAccount, jd_editTextPwd;

    private ImageView inputAccount;

    /**
     * Built on the first showAccountsChoose call and reused afterwards, which only toggles its
     * visibility.
     */
    private PopupWindow pop;

    /**
     * Rebuilt by getData and passed to the adapter; deleteCallback removes entries from it by
     * position.
     */
    private List<AccountInfo> listAccount;

    private DropdownAdapter adapter;

    /**
     * English default; onCreate replaces it for zh and ja.
     */
    private String emptyFieldsText = "The account or password cannot be empty";

    public ActivityLogin(Context context) {
        super(context, BekkoResourcesManager.getStyleId(context, "bekko_ui_dialog"));
        mContext = context;
        sActivity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(BekkoResourcesManager.getLayoutId(mContext, "bekko_account_login"));

        // zh with country cn gets one text, zh with any other country a second, ja a third, and
        // every other language keeps the English default.
        if (PlatformConst.LANGUAGE.equals("zh")) {
            if (PlatformConst.COUNTRY.equals("cn")) {
                emptyFieldsText = "账号或密码不能为空";
            } else {
                emptyFieldsText = "帳號或密碼不能為空";
            }
        } else if (PlatformConst.LANGUAGE.equals("ja")) {
            emptyFieldsText = "アカウントとパスワードをご記入ください";
        }
        // Must come before initView, whose view lookups go through sDialog.
        sDialog = this;

        initView();

        // With this false, the back key does not cancel the dialog; only the button handlers close
        // it.
        this.setCancelable(false);
    }

    private void initView() {
        jd_editTextAccount = (EditText) BekkoResourcesManager.getDialogViewTypeId(mContext, sDialog, "bekko_editAccount");
        jd_editTextPwd = (EditText) BekkoResourcesManager.getDialogViewTypeId(mContext, sDialog, "bekko_editPassword");
        BekkoUtils.setEditTextInhibitInputSpace(jd_editTextAccount);
        BekkoUtils.setEditTextInhibitInputSpace(jd_editTextPwd);
        inputAccount = (ImageView) BekkoResourcesManager.getDialogViewTypeId(mContext, sDialog, "input_account");

        register = (TextView) BekkoResourcesManager.getDialogViewTypeId(mContext, sDialog, "bekko_registerAccount");
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BekkoDialog.showMailRegisterDialog(sActivity);
            }
        });

        forgetpwd = (TextView) BekkoResourcesManager.getDialogViewTypeId(sActivity, sDialog, "bekko_forgetPassword");
        forgetpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgot-password closes this dialog first, whereas register opens its dialog on
                // top of this one.
                closeDialog();
                BekkoDialog.showForPwdDialog(sActivity);
            }
        });

        jd_checkbox_auto_login = (CheckBox) BekkoResourcesManager.getDialogViewTypeId(mContext, sDialog, "jd_checkbox_auto_login");
        // The stored flag is applied to the checkbox below and decides whether the saved password
        // is pre-filled.
        isChecked = LocalStorage.getBoolean(JediPlatform.getInstance().getActivity(), "is_checked");

        Button back = (Button) BekkoResourcesManager.getDialogViewTypeId(mContext, sDialog, "bekko_back");
        BekkoUtils.expandTouchArea(back, 90);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes this dialog, also dismisses and clears any open BekkoSetNewPwd
                // dialog, then reports the cancel to the platform.
                closeDialog();
                if (BekkoSetNewPwd.sDialog != null) {
                    BekkoSetNewPwd.sDialog.dismiss();
                    BekkoSetNewPwd.sDialog = null;
                }
                JediPlatform.getInstance().doLoginCancel();
            }
        });

        jd_checkbox_auto_login.setChecked(isChecked);

        Button jd_account_login = (Button) BekkoResourcesManager.getDialogViewTypeId(mContext, sDialog, "bekko_account_login");
        jd_account_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly empty strings are rejected here; any other text goes straight to
                // doLogin.
                if (jd_editTextAccount.getText().toString().equals("")
                        || jd_editTextPwd.getText().toString().equals("")) {
                    BekkoUtils.showToast(sActivity, emptyFieldsText);
                } else {
                    doLogin();
                }
            }
        });

        Button bekko_show_acclist = (Button) BekkoResourcesManager.getDialogViewTypeId(mContext, sDialog, "bekko_show_acclist");
        bekko_show_acclist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is posted to the UI thread, where the popup is built or shown.
                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAccountsChoose();
                    }
                });
            }
        });

        if (LocalUser.sLastLoginAccount != null) {
            jd_editTextAccount.setText(LocalUser.sLastLoginAccount);
        }
        // The account is always restored if stored, but the password is restored only when the
        // checkbox, restored from "is_checked", is ticked.
        if (LocalUser.sLastLoginPwd != null && jd_checkbox_auto_login.isChecked()) {
            jd_editTextPwd.setText(LocalUser.sLastLoginPwd);
        }
        // Places the cursor after any pre-filled text.
        jd_editTextAccount.setSelection(jd_editTextAccount.getText().length());
        jd_editTextPwd.setSelection(jd_editTextPwd.getText().length());
    }

    /**
     * Dismisses whatever dialog sDialog points to, which may be a newer instance, and nulls it so
     * a second call does nothing.
     */
    public void closeDialog() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }

    /**
     * Copies each stored user's "account" and "pwd" into a fresh list; an entry missing either key
     * throws JSONException and is skipped, so the list can be shorter than the array.
     */
    private List<AccountInfo> getData() {
        listAccount = new ArrayList<>();

        int num = LocalUser.sLocalUsers.length();
        for (int i = 0; i < num; i++) {
            try {
                JSONObject jsonObject = LocalUser.sLocalUsers.getJSONObject(i);
                String strAccount = (String) jsonObject.get("account");
                String strPwd = (String) jsonObject.get("pwd");

                listAccount.add(new AccountInfo(strAccount, strPwd));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listAccount;
    }

    /**
     * Zero accounts dismisses the popup; one gives the input height plus 120; more than one gives
     * (height − 15) × 3 whatever the count, e.g. input height 60 gives 180 for one account and 135
     * for several.
     */
    private void updatePopHeight() {
        int size = this.listAccount.size();
        if(size==0){
            pop.dismiss();
        }else if (size == 1) {
            pop.setHeight(inputAccount.getHeight() + 120);
        } else if (size > 1) {
            pop.setHeight((inputAccount.getHeight() - 15) * 3);
        }
    }

    /**
     * The first call reads the stored accounts, builds the list and a popup as wide as
     * inputAccount, sizes it and shows it below that view; later calls only hide or reshow the
     * same popup, so its data is read once per dialog instance.
     */
    protected void showAccountsChoose() {
        if (pop == null) {
            ListView listView = new ListView(mContext);

            adapter = new DropdownAdapter(sActivity, getData());
            adapter.setCallback(new DropdownListCallback() {

                @Override
                public void chooseCallback(String setAccount, String setPwd) {
                    // Choosing an entry closes the popup, fills both fields and moves each cursor
                    // to the end.
                    pop.dismiss();
                    jd_editTextAccount.setText(setAccount);
                    jd_editTextPwd.setText(setPwd);
                    jd_editTextAccount.setSelection(jd_editTextAccount.getText().length());
                    jd_editTextPwd.setSelection(jd_editTextPwd.getText().length());
                }

                @Override
                public void deleteCallback(String account, int post) {
                    // Removes the entry at post from the shared list, refreshes the list, deletes
                    // the stored user, then resizes the popup or dismisses it when no entries
                    // remain.
                    listAccount.remove(post);
                    adapter.notifyDataSetChanged();
                    LocalUser.delLocalUser(JediPlatform.sActivity, account);

                    updatePopHeight();
                }
            });

            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setAdapter(adapter);
            listView.setVerticalScrollBarEnabled(false);
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            listView.setDivider(new ColorDrawable(Color.parseColor("#DEDEDE")));
            listView.setDividerHeight(1);
            // Adds an invisible header item above the account rows.
            listView.addHeaderView(new ViewStub(sActivity));
            listView.setBackgroundResource(BekkoResourcesManager.getDrawableId(sActivity, "bekko_secondlogin_account"));
            // Height 0 is only a starting value; updatePopHeight sets the real height before the
            // popup is shown.
            pop = new PopupWindow(listView, inputAccount.getWidth(), 0);
            updatePopHeight();

            pop.showAsDropDown(inputAccount);
        } else {
            if (pop.isShowing()) {
                pop.dismiss();
            } else {
                pop.showAsDropDown(inputAccount);
            }
        }
    }

    private void doLogin() {
        // Both values are read through the resource helper by view name, not from the EditText
        // fields.
        final String strAccount = BekkoResourcesManager.getDialogEditText(mContext, sDialog, "bekko_editAccount");
        final String strPwd = BekkoResourcesManager.getDialogEditText(mContext, sDialog, "bekko_editPassword");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account", strAccount);
            jsonObject.put("channel", JediPlatform.getInstance().getChannel());
            jsonObject.put("pwd", strPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // String signed with the app key to build the request signature
        String origin = "account=" + strAccount + "&channel=" + JediPlatform.getInstance().getChannel() + "&pwd=" + strPwd + "&signKey=" + JediPlatform.getInstance().getAppKey();
        // The sign is MD5 over the raw values in a fixed key order, while param carries the same
        // values as JSON, URI-escaped; e.g. account a, channel c, pwd p and key K sign
        // "account=a&channel=c&pwd=p&signKey=K".
        String data = "func=loginByAccount&param=" + Uri.encode(jsonObject.toString()) + "&appid=" + JediPlatform.getInstance().getAppId() + "&language=" + PlatformConst.LANGUAGE_SERVER + "&sign=" + BekkoMD5.encode(origin);

        HttpRequest.doPost(sActivity, PlatformConst.URL_LOGIN, data, new IRequestCallback() {
            @Override
            public void onSuccess(String resultStr) throws JSONException {
                PlatformLogger.doLogger(resultStr);

                // A malformed body or a missing "code" throws JSONException out of onSuccess,
                // which declares it.
                final JSONObject jsonObject = new JSONObject(resultStr);
                int code = jsonObject.getInt("code");

                if (code == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");

                    // Credentials are stored before the platform callbacks run.
                    LocalUser.writeLocalUser(JediPlatform.sActivity, strAccount, strPwd);

                    JediPlatform.getInstance().loginCallback(data);

                    JediPlatform.getInstance().doCpLoginCallback();

                    // Saves the checkbox state so the next dialog decides again whether to
                    // pre-fill the password.
                    LocalStorage.setBoolean(JediPlatform.getInstance().getActivity(), "is_checked", jd_checkbox_auto_login.isChecked());

                    closeDialog();
                } else {
                    JediPlatform.sActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the dialog held in sDialog is shown again before the
                            // server's msg is toasted, on the UI thread.
                            sDialog.show();
                            try {
                                String msg = jsonObject.getString("msg");

                                BekkoUtils.showToast(sActivity, msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                // Errors are only logged; no toast is shown and the dialog is left as it is.
                PlatformLogger.doLogger(error);
            }
        });
    }
}
