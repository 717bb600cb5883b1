package com.sytelix.calmobb.a;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Sends a client's commands to the download service as messages.
 */
public class i {
	
	// Message: register the client in replyTo.
	public static final int e = 1;
	// Message: mobile data is allowed.
	public static final int f = 2;
	// Message: go on.
	public static final int g = 3;
	
	public static o a(final Messenger service) {
		return new o() {
			public void a(Messenger client) {
				// The client's Messenger travels in replyTo, where the service reads it.
				h(e, client);
			}
			
			public void b() {
				h(f, null);
			}
			
			public void c() {
				h(g, null);
			}
			
			// Sends one command; a service that has gone away is only logged.
			void h(int what, Messenger replyTo) {
				// Commands carry no arguments; only the code and, for registration, replyTo
				// matter.
				Message m = Message.obtain(null, what);
				m.replyTo = replyTo;
				try {
					service.send(m);
				} catch (RemoteException ex) {
					// The command is dropped, not retried.
					Log.e("CalmOBB", "Download service is gone", ex);
				}
			}
		};
	}
}
