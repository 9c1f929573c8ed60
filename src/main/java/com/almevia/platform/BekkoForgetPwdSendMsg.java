/*
 * Runs the second step of password recovery: it shows the email saved by the first step,
 * read-only, and lets the user ask for a code and then submit it. Sending a code starts a
 * 60-second countdown that greys out and disables the send button, and also posts
 * forgetPwdStepTwo. Submitting posts forgetPwdStepThree with the email and code. On code 0, the
 * email is passed to BekkoSetNewPwd and the new-password dialog is opened. The email lives in the
 * static account field, so setEmail must be called before this dialog is shown.
 */
package com.almevia.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BekkoForgetPwdSendMsg extends Dialog {

	private Button bekko_back;
	private Button sendVerifyCode;
	private Button bekko_nextstep;
	private static Context sContext;
	private Activity sActivity;
	public static Dialog sDialog;
	private static EditText codeInput;
	private EditText emailView;
	/**
	 * Shared by all instances, and written by setEmail from the previous step before this dialog
	 * is created.
	 */
	private static String account;
	private TimeCount time;
	private String emptyCodeText="The Verification Code cannot be empty";
	private String resendText="Resend";
	private String sendCodeText="Send code";
		
	
	public BekkoForgetPwdSendMsg(Context context) {
		super(context,BekkoResourcesManager.getStyleId(context, "bekko_ui_dialog"));
		this.sContext=context;
		this.sActivity =(Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a ja device locale changes the layout; all other locales use the default one.
		String mLanguage= Locale.getDefault().getLanguage();
		if(mLanguage.equals("ja")){
			setContentView(BekkoResourcesManager.getLayoutId(sContext, "bekko_findpwd_send_msg_jp"));
		}else{
			setContentView(BekkoResourcesManager.getLayoutId(sContext, "bekko_findpwd_send_msg"));
		}	
		// Must be set before initView, which finds views through it.
		sDialog=this;
		initView();
		setCancelable(false);
		// 60000 ms with a 1000 ms tick gives about one label update per second for a minute. It is
		// created after initView, but no click can arrive before onCreate returns.
		time = new TimeCount(60000, 1000);
		// Button and toast texts follow PlatformConst, not the device locale used for the layout.
		if(PlatformConst.LANGUAGE.equals("zh")){
			if(PlatformConst.COUNTRY.equals("cn")){
				emptyCodeText="验证码不能为空";
				resendText="重新发送";
				sendCodeText="发送验证码";
			}else{
				emptyCodeText="驗證碼不能為空";
				resendText="重新發送";
				sendCodeText="發送驗證碼";
			}
		}else if(PlatformConst.LANGUAGE.equals("ja")){
			emptyCodeText="検証コードをご記入ください";
			resendText="再発送";
			sendCodeText="コード発行";
		}
	}

	private void initView() {
		// Reads the static value set by setEmail, which fills the disabled email field below.
		account=getEmail();
		bekko_back = (Button)BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "bekko_back");
		bekko_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		codeInput = (EditText)BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "yzm");
		sendVerifyCode = (Button)BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "bekko_sendVerifyCode");
		bekko_nextstep = (Button)BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "bekko_nextstep");
		emailView=(EditText)BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "phoneNumber");
		
		emailView.setText(account);
		// The email is shown but cannot be edited, so the requests always use the address
		// confirmed in step one.
		emailView.setEnabled(false);
		
		sendVerifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMsg();
			}
		});

		bekko_nextstep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String verifyCode=codeInput.getText().toString();
				// An empty code only shows a toast, so no request is sent.
				if(verifyCode.equals("")){
					BekkoUtils.showToast(sActivity, emptyCodeText);
				}else{
					sendVerifyCode(verifyCode);
				}
			}
		});
	}
	
	public static void setEmail(String email){
		account=email;
	}
	
	public String getEmail(){
		return account;
	}
	
	private void sendMsg(){
		// The countdown starts before the request and is not tied to its result, so the button
		// stays locked for the full minute even if sending fails.
		time.start();
		requestEmailCode();
	}

	private void requestEmailCode(){
		JSONObject param = new JSONObject();
		try {
			param.put("email", account);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Unlike step one, this signature covers only email and signKey, matching the JSON, which
		// carries only the email.
		String signStr="email="+account+"&signKey="+JediPlatform.getInstance().getAppKey();
		final String params = "func=forgetPwdStepTwo&param=" + Uri.encode(param.toString()) + "&appid="
		+ JediPlatform.getInstance().getAppId()+"&language="+PlatformConst.LANGUAGE_SERVER + "&sign=" + BekkoMD5.encode(signStr);
		HttpRequest.doPost(sActivity, PlatformConst.URL_LOGIN, params,
			new IRequestCallback() {
				@Override
				public void onSuccess(String result) throws JSONException {
					JSONObject data = BekkoUtils.getJSONData(result);
					int code = data.getInt("code");
					// On success nothing is shown; the running countdown is the only feedback.
					if(code != 0)
					{
						String msg = data.getString("msg");
						BekkoUtils.showToast(sActivity, msg);
					}
				}
				@Override
				public void onError(String e) {
					
				}
		});
	}
	
	/**
	 * Drives the send button's label and lock state while a resend is blocked.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// At the end, the send label, clickability and colour are restored so a new code can
			// be requested.
			sendVerifyCode.setText(sendCodeText);
			sendVerifyCode.setClickable(true);
			sendVerifyCode.setTextColor(Color.parseColor("#FFA54F"));
		}
		@Override
		public void onTick(long millisUntilFinished) {
			sendVerifyCode.setTextColor(Color.parseColor("#D4D4D4"));
			sendVerifyCode.setClickable(false);
			// Integer division drops the fraction, so 59400 ms remaining reads "Resend 59s" in
			// English.
			sendVerifyCode.setText(resendText+" "+ millisUntilFinished / 1000+"s");
		}
	}

	private void sendVerifyCode(String verifyCode){
		JSONObject param = new JSONObject();
		try {
			param.put("email", account);
			param.put("emailCode", verifyCode);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Signs email and emailCode in key order plus the app key, the same fields sent in the
		// JSON.
		String signStr="email="+account+"&emailCode="+verifyCode+"&signKey="+JediPlatform.getInstance().getAppKey();
		final String params = "func=forgetPwdStepThree&param=" + Uri.encode(param.toString()) + "&appid="
		+ JediPlatform.getInstance().getAppId()+"&language="+PlatformConst.LANGUAGE_SERVER + "&sign=" + BekkoMD5.encode(signStr);
		HttpRequest.doPost(sActivity, PlatformConst.URL_LOGIN, params,
			new IRequestCallback() {
				@Override
				public void onSuccess(String result) throws JSONException {
					JSONObject data = BekkoUtils.getJSONData(result);
					int code = data.getInt("code");
					if(code==0)
					{
						// The account is handed to the next dialog through its static setter
						// before it is opened. This dialog is not closed here.
						BekkoSetNewPwd.setAccount(account);
						BekkoDialog.showNewPwdDialog(sActivity);
					}else{
						String msg = data.getString("msg");
						BekkoUtils.showToast(sActivity, msg);
					}
				}
				@Override
				public void onError(String e) {
					
				}
		});
	}
	

	private void closeDialog(){
		if(sDialog!=null){
			this.sActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					sDialog.dismiss();
				}
			});
			sDialog=null;
		}
	}
}
