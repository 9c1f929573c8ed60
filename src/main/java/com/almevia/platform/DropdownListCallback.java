package com.almevia.platform;

/**
 * Row actions of the saved-accounts list: choose fills the login fields, delete removes the row.
 */
interface DropdownListCallback {
	void chooseCallback(String account, String pwd);
	void deleteCallback(String account, int position);
}
