package com.sytelix.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.sytelix.calmobb.CalmOBBActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans lifecycle, new-intent, key and activity-result events out to the attached plugins in
 * attachment order, and routes permission results to PermissionManager. The plugin list is created
 * in the constructor, so plugins can be attached before onCreate runs.
 */
public class SyteLixPluginActivity extends CalmOBBActivity {

	private static final String TAG = "SyteLixPluginActivity";
	private List<SyteLixPluginBase> plugins;

	public void attachPlugin(SyteLixPluginBase plugin) {
		if(plugin != null) {
			plugins.add(plugin);
			plugin.onPluginAttached(this);
		}
	}
	
	public void detachPlugin(SyteLixPluginBase plugin) {
		if(plugin != null) {
			plugin.onPluginDetached();
			plugins.remove(plugin);
		}
	}
	
	public SyteLixPluginActivity() {
		super();
		plugins = new ArrayList<SyteLixPluginBase>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "OnCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		for(int i = 0; i < plugins.size(); i++)
			plugins.get(i).onStart();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		for(int i = 0; i < plugins.size(); i++)
			plugins.get(i).onRestart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		for(int i = 0; i < plugins.size(); i++)
			plugins.get(i).onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		for(int i = 0; i < plugins.size(); i++)
			plugins.get(i).onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		for(int i = 0; i < plugins.size(); i++)
			plugins.get(i).onStop();
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Plugins are torn down before super.onDestroy, the reverse of the start-side callbacks,
		// where super runs first.
		for(int i = 0; i < plugins.size(); i++)
			plugins.get(i).onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		// setIntent runs first so that getIntent inside plugin handlers returns the new intent.
		setIntent(intent);
		for(int i = 0; i < plugins.size(); i++)
			plugins.get(i).onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The first plugin that returns true consumes the key; later plugins and the base activity
		// never see it.
		for(int i = 0; i < plugins.size(); i++) {
			if(plugins.get(i).onKeyDown(keyCode, event)) {
				handled = true;
				break;
			}
		}
		
		if(handled) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for(int i = 0; i < plugins.size(); i++)
			plugins.get(i).onActivityResult(requestCode, resultCode, data);
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Codes that match no PermissionManager slot are ignored there and still reach super.
		PermissionManager.onPermissionRequestResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
