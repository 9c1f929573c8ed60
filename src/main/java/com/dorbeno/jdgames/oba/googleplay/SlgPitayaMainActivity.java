/*
 * Forwards each lifecycle call of the main activity to ActivityLifeCycleFunc, which does the
 * actual work.
 */
package com.dorbeno.jdgames.oba.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The game's main activity, opened by LaunchActivity; its lifecycle is handed to ActivityLifeCycleFunc.
 */
public class SlgPitayaMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first, so the activity is fully created before ActivityLifeCycleFunc
		// sets anything up on it.
		super.onCreate(savedInstanceState);
		ActivityLifeCycleFunc.onCreate(this);
	}

	@Override
	protected void onDestroy() {
		// Unlike the other callbacks, this one calls ActivityLifeCycleFunc before super, so it
		// runs while the activity has not yet been torn down.
		ActivityLifeCycleFunc.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ActivityLifeCycleFunc.onNewIntent(this, intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityLifeCycleFunc.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityLifeCycleFunc.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ActivityLifeCycleFunc.onRestart(this);
	}
}
