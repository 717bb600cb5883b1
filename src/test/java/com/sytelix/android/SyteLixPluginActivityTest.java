package com.sytelix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyteLixPluginActivityTest {
	
	/**
	 * setup() creates, starts and resumes the activity, so plugins attached later hear only the
	 * callbacks that follow.
	 */
	final ActivityController<SyteLixPluginActivity> controller = Robolectric.buildActivity(SyteLixPluginActivity.class,
			RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.sytelix.android")).setup();
	final SyteLixPluginActivity activity = controller.get();
	final List<String> heard = new ArrayList<String>();
	
	/** Writes down each callback under its name; one whose name starts with "eat" consumes keys. */
	class Plugin extends SyteLixPluginBase {
		final String n;
		/**
		 * The constructor attaches the plugin, so attach order is construction order.
		 */
		Plugin(String n) { this.n = n; activity.attachPlugin(this); }
		void h(String what) { heard.add(n + " " + what); }
		public void onPluginAttached(SyteLixPluginActivity a) { h("attached"); }
		public void onPluginDetached() { h("detached"); }
		public void onStart() { h("start"); }
		public void onRestart() { h("restart"); }
		public void onResume() { h("resume"); }
		public void onPause() { h("pause"); }
		public void onStop() { h("stop"); }
		public void onDestroy() { h("destroy"); }
		/**
		 * Records the new intent's action and the activity's current one; "NEW NEW" shows the
		 * activity's intent is replaced before plugins are called.
		 */
		public void onNewIntent(Intent i) { h(i.getAction() + " " + activity.getIntent().getAction()); }
		public boolean onKeyDown(int code, KeyEvent e) { h("key " + code); return n.startsWith("eat"); }
		public void onActivityResult(int code, int result, Intent data) { h(code + " " + result + " " + data.getAction()); }
	}
	
	@Test
	public void launchesWithTheManifestsThemeAndLabel() {
		assertTrue(activity.isResumed());
		assertSame(activity, UnityPlayer.currentActivity);
		assertEquals(R.style.UnityThemeSelector, activity.getThemeResId());
		assertEquals("SyteLix", activity.getTitle());
	}
	
	@Test
	public void pluginsHearTheLifecycleInAttachOrderUntilDetached() {
		Plugin first = new Plugin("1");
		new Plugin("2");
		// Attaching and detaching null add nothing to the list and must not throw.
		activity.attachPlugin(null);
		// The expected list puts restart before start, as Android calls them.
		controller.pause().stop().restart().resume();
		// After this only plugin 2 hears callbacks, down to destroy.
		activity.detachPlugin(first);
		activity.detachPlugin(null);
		controller.pause().stop().destroy();
		
		assertEquals(List.of("1 attached", "2 attached", "1 pause", "2 pause", "1 stop", "2 stop", "1 restart", "2 restart",
				"1 start", "2 start", "1 resume", "2 resume", "1 detached", "2 pause", "2 stop", "2 destroy"), heard);
	}
	
	@Test
	public void pluginsSeeTheNewIntentAlreadyInPlace() {
		new Plugin("1");
		controller.newIntent(new Intent("NEW"));
		assertEquals(List.of("1 attached", "1 NEW NEW"), heard);
	}
	
	@Test
	public void theFirstConsumingPluginStopsTheKey() {
		new Plugin("1");
		new Plugin("eat2");
		new Plugin("eat3");
		// Plugin 1 doesn't consume, eat2 does, so eat3 never hears key 4 and the activity reports
		// the key handled.
		assertTrue(activity.onKeyDown(4, new KeyEvent(KeyEvent.ACTION_DOWN, 4)));
		assertEquals(List.of("1 attached", "eat2 attached", "eat3 attached", "1 key 4", "eat2 key 4"), heard);
	}
	
	@Test
	public void eachPluginGetsTheActivityResult() {
		new Plugin("1");
		new Plugin("2");
		activity.onActivityResult(7, 1, new Intent("DATA"));
		assertEquals(List.of("1 attached", "2 attached", "1 7 1 DATA", "2 7 1 DATA"), heard);
	}
	
	@Test
	public void permissionAnswersReachTheGameBySlot() {
		// A is already granted, so only B is asked for, under request code 3500 for slot 0;
		// nothing reaches the game until B is answered.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("A");
		assertEquals(0, PermissionManager.requestPermissions(new String[] {"A", "B"}));
		assertEquals(3500, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(List.of("B"), List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
		assertEquals(List.of(), messages());
		
		// A code outside the tracked range is ignored; the answer frees slot 0 for the next request.
		activity.onRequestPermissionsResult(3501, new String[] {"B"}, new int[] {0});
		// The answer gives "0!A;B!0;0": slot, permissions joined by ";", then their results, 0
		// being granted. The next request is for A alone, already granted, so it is answered at
		// once and reuses slot 0.
		activity.onRequestPermissionsResult(3500, new String[] {"B"}, new int[] {0});
		assertEquals(0, PermissionManager.requestPermission("A"));
		assertEquals(List.of("__AndroidPermissions__.OnPermissionResult(0!A;B!0;0)",
				"__AndroidPermissions__.OnPermissionResult(0!A!0)"), messages());
	}
	
	/** What the game received. */
	public static List<String> messages() {
		List<String> messages = new ArrayList<String>();
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage"))
			messages.add(item.msg);
		return messages;
	}
}
