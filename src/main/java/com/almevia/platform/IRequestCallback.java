package com.almevia.platform;

import org.json.JSONException;

/**
 * Result of an HttpRequest: onSuccess gets the response text of an HTTP 200, onError the failure.
 * Both run on the request's worker thread.
 */
public interface IRequestCallback {
	public void onSuccess(String result) throws JSONException;
	public void onError(String error);
}
