/*
 * Launches the app as Android would: finds the package's launcher intent, builds that activity
 * through create, start and resume, and prints its class and whether it ended resumed.
 */
package com.sytelix.android;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: Android's launch of the app, under Robolectric. `mvn test` skips it. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	
	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.sytelix.android");
		// The class comes from the manifest's launcher entry, so the test follows whichever
		// activity the manifest marks; asSubclass fails at once if that class is not an Activity.
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.create().start().resume().get();
		System.out.println("Started " + activity.getClass().getName() + ", resumed: " + activity.isResumed());
	}
}
