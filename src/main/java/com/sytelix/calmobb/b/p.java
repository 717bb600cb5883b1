package com.sytelix.calmobb.b;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.licensing.LicensingServer;
import com.sytelix.android.R;
import com.sytelix.calmobb.a.d;
import com.sytelix.calmobb.a.i;
import com.sytelix.calmobb.a.n;

import java.io.File;

/**
 * The expansion file download service: it fetches the files' locations and reports its state to
 * the registered client.
 */
public class p extends Service {
	
	// Extra of the start intent: the PendingIntent that the notification sends.
	public static final String b = "com.sytelix.calmobb.PENDING_INTENT";
	
	// The current state.
	int c;
	// The registered client, or null.
	Messenger e;
	// Set once the client allows the download over mobile data.
	boolean f;
	// Takes the clients' commands.
	final Messenger g = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message m) {
			// A new registration replaces any earlier client and replays the current state at
			// once, so a client that binds late still hears it.
			if(m.what == i.e) {
				e = m.replyTo;
				a(c);
			}
			else if(m.what == i.f) {
				f = true;
			}
			else if(m.what == i.g) {
				// Going on reruns the location request from the start, reporting fetching again.
				a();
			}
		}
	});
	
	/**
	 * Returns 0 when the main expansion file is in place; otherwise starts the service class with
	 * the PendingIntent and returns 1.
	 */
	public static int a(Context context, PendingIntent pendingIntent, Class<?> service) throws PackageManager.NameNotFoundException {
		String pkg = context.getPackageName();
		int version = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
		// For package com.sytelix.android at version code 1, this is
		// Android/obb/com.sytelix.android/main.1.com.sytelix.android.obb.
		File main = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main." + version + "." + pkg + ".obb");
		
		// Only the main file is checked.
		if(main.exists()) {
			return 0;
		}
		
		// Returns 1 as soon as the start is requested; the service has not run yet.
		context.startService(new Intent(context, service).putExtra(b, pendingIntent));
		return 1;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder nb;
		
		// Notification channels exist from API 26; older versions build without one.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel("download", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			nb = new Notification.Builder(this, "download");
		}
		else {
			nb = new Notification.Builder(this);
		}
		
		// The fixed id 1 means each start replaces the same notification rather than adding one.
		nm.notify(1, nb.setSmallIcon(R.drawable.app_icon)
				.setContentTitle(getString(R.string.app_name))
				.setContentIntent(intent.getParcelableExtra(b))
				.build());
		a();
		
		// If the process is killed, the service is not recreated until it is started again.
		return START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Every binding shares the one command Messenger, so the last client to register is the
		// one that hears states.
		return g.getBinder();
	}
	
	// Asks Google Play's licence server for the files' locations, which it gives only to a licensed copy.
	void a() {
		// Fetching is reported first, so a registered client sees it before the answer.
		a(n.c);
		
		try {
			int version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			
			// Only a refusal changes the state; a list of locations leaves it at fetching.
			if(LicensingServer.expansionFiles(getPackageName(), version) == null) {
				a(n.e);
			}
		} catch (PackageManager.NameNotFoundException ex) {
			Log.e("CalmOBB", "Cannot find own package", ex);
		}
	}
	
	// Records the new state and reports it to the client, if one is registered.
	void a(int state) {
		// Recorded even with no client, so a later registration replays it.
		c = state;
		
		if(e != null) {
			try {
				e.send(Message.obtain(null, d.e, state, 0));
			} catch (RemoteException ex) {
				// A client that can no longer be reached is dropped and must register again.
				e = null;
			}
		}
	}
}
