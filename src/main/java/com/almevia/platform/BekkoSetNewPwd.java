/*
 * Shows the last dialog of a password reset, where the user types a new password twice and it is
 * posted to the login server for the account stored through setAccount. onCreate loads the layout,
 * stores the dialog in the static sDialog, wires the buttons through initView and then picks
 * messages for the configured language. The finish button checks that both entries match and are 6
 * to 20 characters long before setNewPassword sends a signed request. On success it dismisses the
 * dialogs held in BekkoForgetPwd.sDialog and BekkoForgetPwdSendMsg.sDialog, opens the login dialog
 * and closes this one.
 */
package com.almevia.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

public class BekkoSetNewPwd extends Dialog {

    /**
     * Static, so every instance uses the context of the most recently built dialog.
     */
    private static Context sContext;
    private Activity sActivity;
    public static Dialog sDialog;
    /**
     * Set through setAccount before the finish button is pressed; it is sent both as the email
     * field and inside the signed string.
     */
    public static String account;
    private EditText bekko_confirmpwd;
    private EditText bekko_newpwd;
    private Button finish;
    private String newpwd;


    /**
     * English defaults; onCreate replaces them when the language is Chinese or Japanese.
     */
    private String changedText = "Password changed successfully";//"密码修改成功";
    private String mismatchText = "Passwords do not match";//"两次输入的密码不一致";
    private String lengthText = "Password must be 6 to 20 characters";//"密码长度为6到20位";

    public BekkoSetNewPwd(Context context) {
        // Applies the bekko_ui_dialog style found by name. The constructor casts the context, so
        // it must be an Activity.
        super(context, BekkoResourcesManager.getStyleId(context, "bekko_ui_dialog"));
        sContext = context;
        sActivity = (Activity) sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BekkoResourcesManager.getLayoutId(sContext, "bekko_set_newpwd"));
        // Must be assigned before initView, because every view lookup there searches sDialog.
        sDialog = this;
        //根据界面id找到控件
        initView();
        // Back key and outside touches do not dismiss it; it closes through the back button or
        // after a successful reset.
        setCancelable(false);

        // Chinese gets simplified text when COUNTRY is cn and traditional text for any other
        // country; other languages keep the English defaults.
        if(PlatformConst.LANGUAGE.equals("zh")){
            if(PlatformConst.COUNTRY.equals("cn")){
                changedText= "密码修改成功";
                mismatchText = "两次输入的密码不一致";
                lengthText = "密码长度为6到20位";
            }else{
                changedText= "密碼修改成功";
                mismatchText = "兩次輸入的密碼不一致";
                lengthText = "密碼長度為6到20位";
            }

        }else if(PlatformConst.LANGUAGE.equals("ja")){
            changedText = "パスワードを変更しました";
            mismatchText = "二回入力したパスワードは一致していません";
            lengthText = "パスワードは6文字以上、20文字以内でご使用ください";
        }
        
    }

    //控件添加点击事件
    private void initView() {
        Button back = (Button) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "bekko_back");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	closeDialog();
            }
        });
        
        // The view named bekko_editAccount holds the confirmation entry, not an account.
        bekko_confirmpwd = (EditText) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "bekko_editAccount");
        BekkoUtils.setEditTextInhibitInputSpace(bekko_confirmpwd);
        bekko_newpwd = (EditText) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "bekko_newpwd");
        BekkoUtils.setEditTextInhibitInputSpace(bekko_newpwd);
        

        finish = (Button) BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "bekko_setpwd_finish");
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String confirmpassword = BekkoResourcesManager.getDialogEditText(sContext, sDialog, "bekko_editAccount");//确认密码
                String newpassword = BekkoResourcesManager.getDialogEditText(sContext, sDialog, "bekko_newpwd");//新密码
                // Mismatch is checked before length. For example, "abc" typed twice passes this
                // test and then gets the length message, while "abcdef" and "abcdeg" only get the
                // mismatch message.
                if (!confirmpassword.equals(newpassword)) {
                    BekkoUtils.showToast(sActivity, mismatchText);//密码不一致
                } else if (newpassword.length() >= 6 && newpassword.length() <= 20) {
                    setNewPassword(newpassword);
                } else {
                    BekkoUtils.showToast(sActivity, lengthText);
                }
            }
        });

    }

    //设置邮箱账号
    public static void setAccount(String text) {
        account = text;
    }

    public String getAccount() {
        return account;
    }

    private void setNewPassword(final String pwd) {
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("channel", JediPlatform.getInstance().getChannel());
            jObject.put("email", account);
            jObject.put("newPwd", pwd);
            // The MD5 of this string is sent as sign. It lists the same three fields put into
            // jObject, in the same order, followed by the app key as signKey, so any change to
            // those fields must be mirrored here.
            String signSource = "channel=" + JediPlatform.getInstance().getChannel() + "&email=" + account + "&newPwd=" + pwd + "&signKey=" + JediPlatform.getInstance().getAppKey();
            // Form body carrying the function name forgetPwdStepFour, the URL-encoded JSON, the
            // app id, the server language code and the signature.
            String param = "func=forgetPwdStepFour&param=" + Uri.encode(jObject.toString()) + "&appid=" + JediPlatform.getInstance().getAppId()
                    + "&language="+ PlatformConst.LANGUAGE_SERVER+"&sign=" + BekkoMD5.encode(signSource);
            HttpRequest.doPost(sActivity, PlatformConst.URL_LOGIN, param, new IRequestCallback() {
                @Override
                public void onError(String errorMsg) {

                }

                @Override
                public void onSuccess(String jsonStr) throws JSONException {
                    JSONObject jsonObj = BekkoUtils.getJSONData(jsonStr);
                    String msg = "";
                    // Code 0 means success. Any other code shows the server's msg as a toast and
                    // leaves this dialog open for another try.
                    if (jsonObj.getInt("code") == 0) {//操作成功
                        // Kept so showDialog can include the new password in its message.
                        newpwd = pwd;
                        // The earlier reset dialogs are dismissed and the login dialog is opened
                        // before this dialog is closed. sDialog is then cleared, so a later
                        // closeDialog finds nothing to dismiss.
                        if (BekkoForgetPwd.sDialog != null) {
                            BekkoForgetPwd.sDialog.dismiss();
                        }
                        if (BekkoForgetPwdSendMsg.sDialog != null) {
                            BekkoForgetPwdSendMsg.sDialog.dismiss();
                        }
                        BekkoUtils.showToast(sActivity, changedText);//密码修改成功
                        BekkoDialog.showLoginDialog(sActivity);
                        if (sDialog != null) {
                            sDialog.dismiss();
                            sDialog = null;
                        }
                    } else{
                        msg = jsonObj.getString("msg");
                        BekkoUtils.showToast(sActivity, msg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the confirmation alert on the UI thread. Its OK button dismisses the earlier reset
     * dialogs and then closes this one.
     */
    private void showDialog() {
        sActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(sActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                builder.setMessage("Password changed successfully, your new password is " + newpwd)//密码修改成功，您的新密码是
                        .setCancelable(false)
                        .setPositiveButton("OK,I Got it"/*确定，我知道了*/, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (BekkoForgetPwd.sDialog != null) {
                                    BekkoForgetPwd.sDialog.dismiss();
                                }
                                if (BekkoForgetPwdSendMsg.sDialog != null) {
                                    BekkoForgetPwdSendMsg.sDialog.dismiss();
                                }
                                closeDialog();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * When called on the UI thread, as from the back button, runOnUiThread runs the dismissal at
     * once, before sDialog is cleared. The null check turns a second call into a no-op.
     */
    private void closeDialog() {
        if (sDialog != null) {
        	sActivity.runOnUiThread( new Runnable() {
        	    @Override
        	    public void run() {
        	    	sDialog.dismiss();
        	   }
        });
            sDialog = null;
        }
    }
}
