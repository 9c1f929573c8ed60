/*
 * Runs the first step of password recovery: the user types an email, and it is posted as a signed
 * forgetPwdStepOne request. On code 0, the email is handed to BekkoForgetPwdSendMsg through its
 * static setter and that dialog is opened on top of this one. Any other code shows the server's
 * msg. The back button closes this dialog and returns to the login dialog.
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

import org.json.JSONException;
import org.json.JSONObject;

public class BekkoForgetPwd extends Dialog {

	private static Context mContext;
	private Activity sActivity;
	private EditText findPwdWithAccount;
	private Button bekko_back;
	private Button nextStep;
	public static Dialog sDialog;
	private String emptyEmailText="The mailbox cannot be empty";
	
	public BekkoForgetPwd(Context context) {
		super(context,BekkoResourcesManager.getStyleId(context, "bekko_ui_dialog"));
		this.mContext=context;
		this.sActivity =(Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(BekkoResourcesManager.getLayoutId(mContext, "bekko_forgetpwd"));
		// Set before initView, which looks up views through this static reference.
		sDialog=this;
		initView();
		setCancelable(false);
		// The empty-field text follows PlatformConst language and country; the layout itself is
		// not localized here.
		if(PlatformConst.LANGUAGE.equals("zh")){
			if(PlatformConst.COUNTRY.equals("cn")) {
				emptyEmailText="邮箱不能为空";
			}else{
				emptyEmailText="郵箱不能為空";
			}
		}else if(PlatformConst.LANGUAGE.equals("ja")){
			emptyEmailText="メールアドレスをご記入ください";
		}
	}

	private void initView() {
		
		bekko_back = (Button)BekkoResourcesManager.getDialogViewTypeId(mContext, sDialog, "bekko_back");
		bekko_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
				BekkoDialog.showLoginDialog(sActivity);
			}
		});
		
		findPwdWithAccount=(EditText)BekkoResourcesManager.getDialogViewTypeId(mContext, sDialog, "bekko_editAccount");
		// Spaces are blocked as they are typed, so the empty check below sees only non-space
		// input.
		BekkoUtils.setEditTextInhibitInputSpace(findPwdWithAccount);
		
		nextStep = (Button)BekkoResourcesManager.getDialogViewTypeId(sActivity, sDialog, "bekko_nextstep");
		nextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String account=findPwdWithAccount.getText().toString();
				// An empty email only shows a toast, so no request is made.
				if(account.equals("")){
					BekkoUtils.showToast(sActivity, emptyEmailText);
				}else{
					findPassword(account);
				}
			}
		});
	}

	private void findPassword(final String account){
		try {
			JSONObject param = new JSONObject();
			param.put("email", account);
			param.put("channel",JediPlatform.getInstance().getChannel());
			// The signed text has channel and email in key order, followed by the app key. It must
			// match the fields put in the JSON above.
			String signStr="channel="+JediPlatform.getInstance().getChannel()+"&email="+account+"&signKey="+JediPlatform.getInstance().getAppKey();
			String params = "func=forgetPwdStepOne&param=" + Uri.encode(param.toString()) + "&appid="
					+ JediPlatform.getInstance().getAppId()+"&language="+PlatformConst.LANGUAGE_SERVER + "&sign=" + BekkoMD5.encode(signStr);
			HttpRequest.doPost(sActivity, PlatformConst.URL_LOGIN, params,
					new IRequestCallback() {
						@Override
						public void onSuccess(String result) throws JSONException {
							JSONObject data = BekkoUtils.getJSONData(result);
							int code = data.getInt("code");
							if(code==0)
							{
								// The email must be stored before the next dialog opens, because
								// that dialog reads it in its initView.
								BekkoForgetPwdSendMsg.setEmail(account);
								BekkoDialog.showForPwdCodeDialog(sActivity);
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
	
	private void closeDialog(){
		if(sDialog!=null){
			// From a click handler this already runs on the UI thread, so runOnUiThread dismisses
			// at once, before the static is cleared below.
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
