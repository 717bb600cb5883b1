package com.sytelix.android;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * Base class of the plugins that the game attaches to SyteLixPluginActivity; each callback does
 * nothing unless a plugin overrides it.
 */
public abstract class SyteLixPluginBase {
	
	/**
	 * Called from attachPlugin, before any other callback reaches this plugin, with the activity
	 * the plugin is attached to.
	 */
	public void onPluginAttached(SyteLixPluginActivity activity) {}
	
	public void onPluginDetached() {}
	
	public void onStart() {}
	
	public void onRestart() {}
	
	public void onResume() {}
	
	public void onPause() {}
	
	public void onStop() {}
	
	public void onDestroy() {}
	
	public void onNewIntent(Intent intent) {}
	
	/**
	 * Returns true to consume the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false lets the activity offer the key to the next plugin in attach order.
		return false;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
