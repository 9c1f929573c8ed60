/*
 * Global locale values default to English and US until JediPlatform.init overwrites them; the
 * login endpoint is also kept here.
 */
package com.almevia.platform;

public class PlatformConst {

	public static String LANGUAGE="en";
	public static String COUNTRY="us";
	public static String LANGUAGE_SERVER="en";

    public static String URL_LOGIN = "https://login-platform.example/platform/sdk_hw/json-gateway.php";

}
