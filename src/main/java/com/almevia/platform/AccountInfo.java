package com.almevia.platform;

/**
 * One saved account of the login dialog's dropdown list.
 */
class AccountInfo {
	private String account;
	private String pwd;

	public AccountInfo(String account, String pwd) {
		this.account = account;
		this.pwd = pwd;
	}

	public String getAccount() {
		return account;
	}

	public String getPwd() {
		return pwd;
	}
}
