// Stand-in for the Unity engine: logs what is sent to the game.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		android.util.Log.i("UnitySendMessage", gameObject + "." + method + "(" + message + ")");
	}
}
