package com.almevia.platform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Patterns;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class BekkoUtils {

	/**
	 * No space can be typed or pasted into the field.
	 */
	public static void setEditTextInhibitInputSpace(EditText editText) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String typed = source.subSequence(start, end).toString();
				return typed.contains(" ") ? typed.replace(" ", "") : null;
			}
		};
		editText.setFilters(new InputFilter[]{filter});
	}

	/**
	 * Safe from any thread: the toast is shown on the UI thread.
	 */
	public static void showToast(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static JSONObject getJSONData(String result) throws JSONException {
		return new JSONObject(result);
	}

	public static void openUrlInApp(Activity activity, String url) {
		Intent intent = new Intent(activity, BekkoWebView.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	public static boolean isEmail(String text) {
		return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}

	/**
	 * Grows the view's touch area by size pixels on each side, once the parent is laid out.
	 */
	public static void expandTouchArea(final View view, final int size) {
		final View parent = (View) view.getParent();
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect bounds = new Rect();
				view.getHitRect(bounds);
				bounds.inset(-size, -size);
				parent.setTouchDelegate(new TouchDelegate(bounds, view));
			}
		});
	}
}
