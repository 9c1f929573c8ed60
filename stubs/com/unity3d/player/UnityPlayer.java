/*
 * Stand-in for Unity's UnityPlayer: the engine cannot be had here. A message sent to the game is
 * written as one log line instead.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("UnityPlayer", "UnitySendMessage " + gameObject + " " + method + " " + message);
	}
}
