/*
 * Robolectric tests of the expansion-file download path that CalmOBBActivity runs for the game.
 * startDownload calls StartOBBDownload from a game thread, runs the UI thread's share, then
 * delivers the service's start command and drains the main looper, so binding, registration and
 * state reports have all happened when it returns. Binding to UnityDownloaderService reaches the
 * real service's Messenger, so states travel service to stub to game and show up as logged
 * messages. The tests cover the file already in place, the unlicensed end, a race between threads,
 * progress, Wi-Fi settings, resuming over mobile data and unbinding on stop.
 */
package com.sytelix.calmobb;

import static com.sytelix.android.SyteLixPluginActivityTest.messages;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.sytelix.android.SyteLixPluginActivity;
import com.sytelix.calmobb.a.d;
import com.sytelix.calmobb.b.p;
import com.unity3d.plugin.downloader.UnityDownloaderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalmOBBActivityTest {
	
	final Context app = RuntimeEnvironment.getApplication();
	final ShadowApplication android = shadowOf(RuntimeEnvironment.getApplication());
	final ActivityController<SyteLixPluginActivity> controller = Robolectric.buildActivity(SyteLixPluginActivity.class).setup();
	/**
	 * Assigning without a cast requires SyteLixPluginActivity to be a CalmOBBActivity.
	 */
	final CalmOBBActivity activity = controller.get();
	/**
	 * Created but not started; startDownload delivers the start command itself.
	 */
	final ServiceController<UnityDownloaderService> service = Robolectric.buildService(UnityDownloaderService.class).create();
	
	@Before
	public void serviceBindsForReal() {
		// Binding hands back the service's own command Messenger, so the stub's commands reach p's
		// handler.
		android.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, UnityDownloaderService.class), null, service.get().onBind(null));
	}
	
	/** Calls StartOBBDownload from a game thread, lets the UI thread run its part, and does Android's. */
	int startDownload() throws Exception {
		int[] result = new int[1];
		// StartOBBDownload blocks the calling thread until its posted task runs on the main
		// looper; the loop waits for that block before running one task.
		Thread game = new Thread(() -> result[0] = activity.StartOBBDownload());
		game.start();
		while(game.getState() != Thread.State.WAITING)
			Thread.sleep(1);
		shadowOf(Looper.getMainLooper()).runOneTask();
		game.join();
		// Robolectric only records startService, so the test runs onStartCommand with the recorded
		// intent.
		Intent started = android.peekNextStartedService();
		if(started != null)
			service.withIntent(started).startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return result[0];
	}
	
	@Test
	public void startsNothingWhenTheMainFileIsInPlace() throws Exception {
		// Named main.<versionCode>.<package>.obb as p.a builds it, with version 1 here; its
		// presence makes p.a return 0.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.sytelix.android/main.1.com.sytelix.android.obb");
		obb.getParentFile().mkdirs();
		obb.createNewFile();
		
		assertEquals(0, startDownload());
		assertNull(android.getNextStartedService());
		assertTrue(android.getBoundServiceConnections().isEmpty());
	}
	
	@Test
	public void downloadStartsTheServiceAndEndsUnlicensed() throws Exception {
		assertTrue(startDownload() != 0);
		// The notification's tap intent is the PendingIntent passed in the start extra, opening
		// CalmOBBActivity.
		PendingIntent tap = android.getNextStartedService().getParcelableExtra(p.b);
		assertEquals(CalmOBBActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
		Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals(tap, shown.contentIntent);
		assertEquals("SyteLix", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(1, android.getBoundServiceConnections().size());
		// States 2 and 15 are set during the start command, before the client registers;
		// registering sends only the current state, 15.
		assertEquals(List.of("__CalmOBB__.OnStateChanged(15)"), messages());
	}
	
	@Test
	public void startReturnsWhenTheUiThreadRunsItFirst() throws Exception {
		// The game thread pauses after posting, so the UI thread reaches its notify before the game thread waits.
		ReflectionHelpers.setField(activity, "mHandler", new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				boolean sent = super.sendMessageAtTime(msg, uptimeMillis);
				try { Thread.sleep(200); } catch(InterruptedException e) {}
				return sent;
			}
		});
		Thread game = new Thread(activity::StartOBBDownload);
		game.start();
		// Up to 500 rounds of 5 ms; the game thread must end, or the assertion below fails.
		for(int k = 0; k < 500 && game.isAlive(); k++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertFalse(game.isAlive());
	}
	
	@Test
	public void progressReachesTheGame() throws Exception {
		startDownload();
		ShadowLog.clear();
		// Keys a to d are the fields of b as the stub reads them; the game gets done, total, time
		// left and speed: 250 of 1000 bytes, 6000 ms, 1.5.
		Message progress = Message.obtain(null, d.f);
		Bundle data = progress.getData();
		data.putLong("a", 1000);
		data.putLong("b", 250);
		data.putLong("c", 6000);
		data.putFloat("d", 1.5f);
		// Sent straight to the stub's own Messenger, bypassing the service.
		activity.downloaderClient.a().send(progress);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("__CalmOBB__.OnProgress(250!1000!6000!1.5)"), messages());
	}
	
	@Test
	public void opensTheWifiSettings() {
		activity.OpenWifiSettings();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}
	
	@Test
	public void resumingOverCellularMakesTheServiceReportAgain() throws Exception {
		startDownload();
		ShadowLog.clear();
		activity.ResumeOverCellular();
		shadowOf(Looper.getMainLooper()).idle();
		// Going on reruns the fetch, so the registered client hears state 2 and then 15 again.
		assertEquals(List.of("__CalmOBB__.OnStateChanged(2)", "__CalmOBB__.OnStateChanged(15)"), messages());
	}
	
	@Test
	public void stopDisconnectsTheClientAndResumeConnectsIt() throws Exception {
		startDownload();
		// Stopping unbinds the one connection; restarting and resuming binds again.
		controller.pause().stop();
		assertEquals(1, android.getUnboundServiceConnections().size());
		assertTrue(android.getBoundServiceConnections().isEmpty());
		controller.restart().resume();
		assertEquals(1, android.getBoundServiceConnections().size());
	}
}
