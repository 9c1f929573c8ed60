/*
 * Callback the game passes to doLogin, called on login success or cancel.
 */
package com.almevia.platform;

public interface IJediCallback {
	public void onLoginSuccess(int errcode, String userId, String userToken);
	public void onLoginCancel();
}
