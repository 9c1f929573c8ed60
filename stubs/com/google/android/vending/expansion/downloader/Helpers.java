/*
 * Stand-in for the APK expansion downloader library's Helpers, which is not served: the names
 * and place of a version's expansion (.obb) files.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

public class Helpers {

	public static String getExpansionAPKFileName(Context context, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + context.getPackageName() + ".obb";
	}

	public static String generateSaveFileName(Context context, String fileName) {
		return new File(context.getObbDir(), fileName).getPath();
	}
}
