/*
 * A Runnable tied to one CalmOBBActivity; each run starts the system Wi-Fi settings screen from
 * that activity.
 */
package com.sytelix.calmobb;

import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system's Wi-Fi settings.
 */
class b_2 implements Runnable {
	
	final CalmOBBActivity a;
	
	b_2(CalmOBBActivity a) {
		this.a = a;
	}
	
	public void run() {
		a.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}
}
