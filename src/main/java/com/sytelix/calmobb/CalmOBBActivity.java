package com.sytelix.calmobb;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.util.Log;

import com.sytelix.calmobb.a.b;
import com.sytelix.calmobb.a.d;
import com.sytelix.calmobb.a.i;
import com.sytelix.calmobb.a.n;
import com.sytelix.calmobb.a.o;
import com.sytelix.calmobb.a.p;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.unity3d.plugin.downloader.UnityDownloaderService;

/**
 * Starts a downloader service for the app's expansion data and relays its callbacks to the Unity
 * object "__CalmOBB__" as messages. StartOBBDownload runs the start step on the UI thread and
 * blocks its caller until that step finishes. A nonzero result creates downloaderClient, and
 * onResume and onStop then call it with this activity whenever it exists.
 */
public class CalmOBBActivity extends UnityPlayerActivity implements n {
	
	p downloaderClient;
	o downloadService;
	
	// Result of the last download start request, -1 on failure
	int downloadResult = -1;
	
	public void OpenWifiSettings () {
		runOnUiThread(new b_2(this));
	}
	
	public void ResumeOverCellular () {
		runOnUiThread(new c_2(this));
	}
	
	public int StartOBBDownload() {
		// Inside run, this is the Runnable r, the same monitor the caller waits on, so notify
		// wakes that caller on both the success and the failure path.
		final Runnable r = new Runnable() {
			public final void run() {
				try {
					Intent launchIntent = new Intent(CalmOBBActivity.this, CalmOBBActivity.class);
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					launchIntent.setAction(Intent.ACTION_MAIN);
					launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					
					// The intent relaunches this activity as the launcher entry;
					// FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras.
					PendingIntent pIntent = PendingIntent.getActivity(CalmOBBActivity.this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					
					// Start the download service (if required)
					downloadResult = com.sytelix.calmobb.b.p.a(CalmOBBActivity.this, pIntent, UnityDownloaderService.class);
					if(downloadResult != 0) {
						downloaderClient = d.a(CalmOBBActivity.this, UnityDownloaderService.class);
						
						// register and connect ...
						downloaderClient.a(CalmOBBActivity.this);
					}
					
					// Notify the caller that we've returned
					synchronized(this) {
						this.notify();
					}
				} catch (PackageManager.NameNotFoundException e) {
					Log.e("CalmOBBActivity", "Cannot find own package! MAYDAY!");
					e.printStackTrace();
					
					downloadResult = -1;
					
					synchronized(this) {
						this.notify();
					}
				}
			}
		};
		
		
		try {
			// When called from another thread, the caller holds r's lock while posting, so the UI
			// thread's notify cannot run until wait releases it; an interrupt just returns the
			// current downloadResult.
			synchronized(r) {
				runOnUiThread(r);
				r.wait();	
			}
		}
		catch(InterruptedException ex) {
			
		}
		// Waits until the UI thread has tried to start the download service.
		
		return downloadResult;
	}

	
	// Callback when state changes on the service
	public final void a(int newState) {
		// Sends the state as a decimal string.
		UnityPlayer.UnitySendMessage("__CalmOBB__", "OnStateChanged", Integer.toString(newState));	
	}
	
	public final void a(Messenger m) {
		downloadService = i.a(m);
		
		downloadService.a(downloaderClient.a());
		
	}
	
	public final void a(b progress)
	{
		// Sends the four fields as one string joined by "!", in the order b, a, c, d.
		UnityPlayer.UnitySendMessage("__CalmOBB__",
				"OnProgress",
				Long.toString(progress.b) + "!" +
				Long.toString(progress.a) + "!" +
				Long.toString(progress.c) + "!" +
				Float.toString(progress.d)
						);
	}
	
	@Override
	public void onResume() {
		if(downloaderClient != null) {
			downloaderClient.a(this);
		}
		
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		if(downloaderClient != null) {
			downloaderClient.b(this);
		}
		
		
		super.onStop();
	}	
}
