/*
 * Opens each dialog of the login, sign-up and password-recovery flow by building a new instance
 * and showing it inside activity.runOnUiThread. This lets network callbacks and other background
 * code open the next step without touching the UI thread themselves. No method keeps a reference
 * to the dialog it opens.
 */
package com.almevia.platform;

import android.app.Activity;

public class BekkoDialog {

	public static void showLoginDialog(final Activity activity){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new ActivityLogin(activity).show();
			}
		});
	}

	public static void showMailRegisterDialog(final Activity activity){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new BekkoAccountRegister(activity).show();
			}
		});
	}

	public static void showCodeRegisterDialog(final Activity activity){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new BekkoCodeRegister(activity).show();
			}
		});
	}

	public static void showForPwdDialog(final Activity activity){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new BekkoForgetPwd(activity).show();
			}
		});
	}

	public static void showForPwdCodeDialog(final Activity activity){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new BekkoForgetPwdSendMsg(activity).show();
			}
		});
	}

	public static void showNewPwdDialog(final Activity activity){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new BekkoSetNewPwd(activity).show();
			}
		});
	}

}
