// Stand-in for Unity's engine: the player's static members that this plug-in uses. Messages to the
// game are logged, one line each, so that a run or a test reads what the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	
	public static Activity currentActivity;
	
	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Only logs, unlike Unity, which calls the method on the named game object.
		Log.i("UnitySendMessage", gameObject + "." + method + "(" + message + ")");
	}
}
