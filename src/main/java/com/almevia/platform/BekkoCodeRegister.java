/*
 * Shows the final, non-cancelable step of email sign-up, where the user enters the emailed
 * verification code. The code is combined with the email and password kept in static fields of
 * BekkoAccountRegister and posted to the login endpoint as a signed registByEmail request. When
 * the server returns code 0, both the previous account dialog and this one are dismissed and a
 * success toast is shown. The static sDialog must point at this instance before any view lookup,
 * because the lookups go through it.
 */
package com.almevia.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BekkoCodeRegister extends Dialog{

	private Context sContext;
	private Activity sActivity;
	private EditText codeInput;
	private TextView policy;
	private TextView service;
	public static Dialog sDialog;
	private String emptyCodeText="The verification code cannot be empty";
	private String registeredText="Your Bekko ID has been created";
	
	public BekkoCodeRegister(Context context) {
		super(context,BekkoResourcesManager.getStyleId(context, "bekko_ui_dialog"));
		this.sContext=context;
		// The cast requires the caller to pass an Activity, because toasts, pages and requests all
		// take sActivity; any other Context throws ClassCastException here.
		this.sActivity =(Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String language= Locale.getDefault().getLanguage();
		// The country is lowercased because the check below compares it with "cn".
		String country=Locale.getDefault().getCountry().toLowerCase();
		// The layout is chosen from the device locale: zh with cn gets the cn layout, any other zh
		// country gets the tw layout, ja gets jp, and everything else gets the default.
		if(language.equals("zh")){
			if(country.equals("cn"))
				setContentView(BekkoResourcesManager.getLayoutId(sContext, "bekko_mail_code_register_cn"));
			else
				setContentView(BekkoResourcesManager.getLayoutId(sContext, "bekko_mail_code_register_tw"));
		}else if(language.equals("ja")){
			setContentView(BekkoResourcesManager.getLayoutId(sContext, "bekko_mail_code_register_jp"));
		}else{
			setContentView(BekkoResourcesManager.getLayoutId(sContext, "bekko_mail_code_register"));
		}
		// This must run before initView, which finds every view through the static sDialog.
		sDialog=this;
		initView();
		setCancelable(false);
		// The toast texts follow PlatformConst rather than the device locale used for the layout.
		// They can be set after initView because the click handlers read the fields only when
		// clicked.
		if(PlatformConst.LANGUAGE.equals("zh")){
			if(PlatformConst.COUNTRY.equals("cn")){
				emptyCodeText="验证码不能为空";
				registeredText="您的Bekko账号注册成功";
			}else{
				emptyCodeText="驗證碼不能為空";
				registeredText="您的Bekko帳號註冊成功";
			}
		}else if(PlatformConst.LANGUAGE.equals("ja")){
			emptyCodeText="検証コードを入れてください";
			registeredText="Bekkoアカウントを作成しました";
		}
	}

	private void initView() {
		Button bekko_back = (Button)BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "bekko_back");
		bekko_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		codeInput = (EditText)BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "yzm");
		Button bekko_mobile_register = (Button)BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "bekko_mobile_register");
		bekko_mobile_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String emailCode = BekkoResourcesManager.getDialogEditText(sContext,sDialog,"yzm");
				// An empty code only shows a toast, so no request is sent.
				if(emailCode.equals("")) {
					BekkoUtils.showToast(sActivity, emptyCodeText);
				}else{
					registerAccount(emailCode);
				}
			}
		});
		
		service = (TextView)BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "service");
		policy = (TextView)BekkoResourcesManager.getDialogViewTypeId(sContext, sDialog, "policy");
		service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BekkoUtils.openUrlInApp(sActivity,"https://www.gameportal.example/#/Terms");
			}
		});
		policy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BekkoUtils.openUrlInApp(sActivity,"https://www.gameportal.example/#/Policy");
			}
		});
	}

	private void registerAccount(String verifyCode){

		JSONObject param = new JSONObject();
		try {
			param.put("channel", JediPlatform.getInstance().getChannel());
			param.put("email", BekkoAccountRegister.acc);
			param.put("emailCode", verifyCode);
			param.put("pwd", BekkoAccountRegister.pwd);
			// The plain text to sign lists the request fields in key order with the app key
			// appended as signKey. Only its MD5 hex goes into the sign parameter.
			String signkey = "channel="+JediPlatform.getInstance().getChannel()+"&email="+BekkoAccountRegister.acc
					+"&emailCode="+verifyCode+"&pwd="+BekkoAccountRegister.pwd+"&signKey="+JediPlatform.getInstance().getAppKey();
			// The JSON is URL-encoded so its braces and quotes survive the form-style body.
			String params = "func=registByEmail&param=" + Uri.encode(param.toString()) + "&appid="+ JediPlatform.getInstance().getAppId()+"&language="+ PlatformConst.LANGUAGE_SERVER + "&sign=" + BekkoMD5.encode(signkey);
			HttpRequest.doPost(sActivity, PlatformConst.URL_LOGIN,params, new IRequestCallback() {
				@Override
				public void onSuccess(String result) throws JSONException {
					JSONObject data = BekkoUtils.getJSONData(result);
					int code = data.getInt("code");
					if(code==0){
						// The account dialog from the previous step may still be open under this
						// one, so it is dismissed too.
						if(BekkoAccountRegister.sDialog!=null)
							BekkoAccountRegister.sDialog.dismiss();
						closeDialog();
						BekkoUtils.showToast(sActivity, registeredText);
					}else{
						String msg = data.getString("msg");
						BekkoUtils.showToast(sActivity, msg);
					}
				}
				@Override
				public void onError(String e) {
					
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clearing the static reference makes a second call do nothing and lets the next instance
	 * register itself.
	 */
	public void closeDialog(){
		if(sDialog!=null){
			sDialog.dismiss();
			sDialog=null;
		}
	}
}
