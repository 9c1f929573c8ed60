/*
 * Activity that shows the web page named in the launching intent's "url" extra, with JavaScript
 * and DOM storage turned on. Links open inside the same WebView, and the page can close the
 * activity by calling js.onClose(). File inputs on the page open the system content picker. The
 * picker callback is kept in a field until onActivityResult passes the chosen file back to the
 * page. Lollipop and later use the array callback, and older versions use the single-Uri callback.
 */
package com.almevia.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BekkoWebView extends Activity {
	
	private ValueCallback<Uri> mUploadMessage = null;
	private ValueCallback<Uri[]> mUploadMessages = null;
	private int FILECHOOSER_RESULTCODE = 12432452;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Throws if the intent carries no extras; a missing "url" key gives null.
		String url = this.getIntent().getExtras().getString("url");
		this.setContentView(BekkoResourcesManager.getLayoutId(this, "bekko_webview"));

		 WebView webview = (WebView)BekkoResourcesManager.getViewTypeId(this, "bekko_webview");
		 webview.getSettings().setJavaScriptEnabled(true);
		 webview.getSettings().setSupportZoom(false);
		 // Exposes this activity to page script under the name js. Only methods marked
		 // @JavascriptInterface can be called, and here that is onClose.
		 webview.addJavascriptInterface(this, "js"); 
		 webview.getSettings().setDomStorageEnabled(true);
		 
		 webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each link in this WebView and returns true, so no external browser handles
                // it.
                view.loadUrl(url);
                return true;
            }
        });
		
		 webview.setWebChromeClient(new WebChromeClient() {
			 	// Undocumented file chooser callbacks; not part of the public API, so no @Override
	            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
	                openFileChooser(uploadMsg, "");
	            }

	            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
	                // A pending pick is not replaced; a new request is ignored until
	                // onActivityResult clears the field.
	                if (mUploadMessage != null) {
	                    return;
	                }
	                mUploadMessage = uploadMsg;
	                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	                i.addCategory(Intent.CATEGORY_OPENABLE);
	                // The older callbacks limit picking to images, while onShowFileChooser allows
	                // any type.
	                i.setType("image/*");
	                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
	            }

	            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
	                openFileChooser(uploadMsg, acceptType);
	            }

	            @Override
	            public boolean  onShowFileChooser (WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
	                // Used on Lollipop and later. Returning true tells the WebView that the
	                // callback will be answered, and onActivityResult does that.
	                mUploadMessages = filePathCallback;
	                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	                intent.addCategory(Intent.CATEGORY_OPENABLE);
	                intent.setType("*/*");
	                BekkoWebView.this.startActivityForResult(
	                        Intent.createChooser(intent, "File Chooser"),
	                        FILECHOOSER_RESULTCODE);
	                return true;
	            }
	        });
		
		 webview.loadUrl(url);

	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same request code is used for both chooser paths, so the SDK level decides which
        // stored callback gets the result.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (null == mUploadMessages) {
    				return;
    			}
                // parseResult gives null when the pick is cancelled. Passing it still answers the
                // callback, so the page can open a chooser again.
                mUploadMessages.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                mUploadMessages = null;
            }else{
                if (null == mUploadMessage) { 
                	return;
                }
				// A cancelled pick or empty intent sends null, which also clears the pending
				// request.
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
            }
        }
    }
	
	@JavascriptInterface
	public void onClose(){
		this.finish();
	}

}
