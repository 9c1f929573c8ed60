/*
 * Sends a POST body to a URL on a background thread and hands the UTF-8 response text to an
 * IRequestCallback. doPost shows one shared loading dialog on the UI thread, runs the request on a
 * worker, shows toasts for failures and posts the dialog's dismissal back to the UI thread from
 * its finally block. doPostWithNoDialog runs the same request with no dialog or toasts. In both,
 * onSuccess is called only on HTTP 200, onError only when an exception is thrown, and both run on
 * the worker thread.
 */
package com.almevia.platform;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {
	
	/**
	 * Shared by every doPost call; it is created lazily on the UI thread and set back to null on
	 * dismissal, so the next call builds a new one for its own activity.
	 */
	private static BekkoProgressDialog mProgressDialog;
	/**
	 * Toast text shown instead of the exception string when a socket timeout occurs; it defaults
	 * to English.
	 */
	private static String timeoutText="Connection timeout";

	public static void doPost(final Activity activity, final String address,
			final String params, final IRequestCallback callback) {
		
		// timeoutText is static and is only rewritten for zh-cn, zh-tw/hk and ja, so any other locale
		// keeps the value it already has.
		if(PlatformConst.LANGUAGE.equals("zh")){
			if(PlatformConst.COUNTRY.equals("cn")){
				timeoutText="连接超时";
			}else if(PlatformConst.COUNTRY.equals("tw")||PlatformConst.COUNTRY.equals("hk")){
				timeoutText="連接超時";
			}
		}else if(PlatformConst.LANGUAGE.equals("ja")){
			timeoutText="接続がタイムアウトしました";
		}
		// Dialog work must run on the UI thread while the request runs on the worker below, and
		// nothing orders the two, so the request may start before the dialog is shown.
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (mProgressDialog == null) {
					int styleId=BekkoResourcesManager.getStyleId(activity,"loading_dialog");
					mProgressDialog = new BekkoProgressDialog(activity, styleId);
				}
				mProgressDialog.show();
			}
		});
		new Thread() {
			public void run() {
				PrintWriter out = null;
				HttpURLConnection connection = null;
				try {
					URL url = new URL(address);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					// Timeouts are in milliseconds: 6 s to connect and 7 s for each blocking read.
					connection.setConnectTimeout(6000);
					connection.setReadTimeout(7000);
					out = new PrintWriter(connection.getOutputStream());
					out.print(params);
					out.flush();
					// Waits for the status line after the flushed body, so a timeout here reaches
					// the catch block as a SocketTimeoutException.
					int code = connection.getResponseCode(); // Network block
					if (code == HttpURLConnection.HTTP_OK) {
						String result = changeInputStream(connection.getInputStream(), "UTF-8");
						callback.onSuccess(result);
					} else {
						// A non-200 status only shows a toast, and neither callback method is
						// called.
						BekkoUtils.showToast(activity,String.format("Error http code:%d", code));
					}

				} catch (Exception e) {
					e.printStackTrace();
					String error=e.toString();
					// The class name appears in toString(), so "java.net.SocketTimeoutException:
					// ..." is replaced by the localized timeoutText.
					if(e.toString().contains("SocketTimeoutException")){
						error=timeoutText;
					}
					BekkoUtils.showToast(activity, error);
					// If the exception has no message, String.format yields the text "null".
					callback.onError(String.format("%s", e.getMessage()));
				} finally {
					if (connection != null) { // close connection
						connection.disconnect();
					}
					if (out != null) {
						out.close();
					}
					// Dismissal is posted to the UI thread and runs after the callback above has
					// returned.
					if(mProgressDialog!=null){
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// An overlapping request may have dismissed and cleared it already.
								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
									mProgressDialog = null;
								}
							}
						});
					}
				}
			};
		}.start();
	}
	
	/**
	 * The callback still runs on the worker thread, and a non-200 status calls neither callback
	 * method.
	 */
	public static void doPostWithNoDialog(final Activity activity, final String address,
			final String params, final IRequestCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PrintWriter out = null;
				HttpURLConnection connection = null;
				try {
					URL url = new URL(address);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setConnectTimeout(6000);
					connection.setReadTimeout(7000);
					out = new PrintWriter(connection.getOutputStream());
					out.print(params);
					out.flush();
					int code = connection.getResponseCode(); // Network block
					if (code == HttpURLConnection.HTTP_OK) {
						String result = changeInputStream(connection.getInputStream(), "UTF-8");
						callback.onSuccess(result);
					} 

				} catch (Exception e) {
					e.printStackTrace();
					callback.onError(String.format("%s", e.getMessage()));
				} finally {
					if (connection != null) { // close connection
						connection.disconnect();
					}
					if (out != null) {
						out.close();
					}
				}
			};
		}).start();
	}
	
	/**
	 * Collects the whole stream in 1 KB chunks before decoding once, so a multi-byte character
	 * split across two chunks still decodes correctly; the stream is closed only if reading
	 * succeeds.
	 */
	private static String changeInputStream(InputStream inputStream ,String charsetName) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];       
		int len = 0;      
		while( (len = inputStream.read(buffer)) != -1 ){
			baos.write(buffer, 0, len); 
		}       
		String result = new String( baos.toByteArray(), charsetName);
		inputStream.close();
		return result; 
	}

}
