// Stand-in for Unity's engine: the activity that hosts the game. It only makes itself the current
// activity; the engine's player and view are not rebuilt.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only sets currentActivity; Unity's also creates the player and its view.
		UnityPlayer.currentActivity = this;
	}
}
