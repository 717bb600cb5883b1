package com.sytelix.calmobb.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * Makes the client stub, which turns the download service's messages into the client's callbacks.
 */
public class d {
	
	// Message: the state changed, to arg1.
	public static final int e = 10;
	// Message: progress, with the fields of b under their names in its data.
	public static final int f = 11;
	
	/**
	 * The returned stub does nothing until a(Context) binds it.
	 */
	public static p a(final n client, final Class<?> service) {
		return new p() {
			// Set while bound to the service.
			boolean g;
			
			// Turns the service's reports into the client's state and progress callbacks.
			final Messenger h = new Messenger(new Handler(Looper.getMainLooper()) {
				// Runs on the main looper, so the client's callbacks always arrive on the UI
				// thread. Other message codes are ignored.
				@Override
				public void handleMessage(Message m) {
					if(m.what == e) {
						client.a(m.arg1);
					}
					else if(m.what == f) {
						Bundle x = m.getData();
						client.a(new b(x.getLong("a"), x.getLong("b"), x.getLong("c"), x.getFloat("d")));
					}
				}
			});
			
			// Hands the client the service's Messenger once bound.
			final ServiceConnection j = new ServiceConnection() {
				public void onServiceConnected(ComponentName name, IBinder binder) {
					// The client gets the service's command Messenger here and must register
					// itself through it to hear any state.
					client.a(new Messenger(binder));
				}
				
				// A lost connection is not passed on, and g stays set, so b still unbinds.
				public void onServiceDisconnected(ComponentName name) {
				}
			};
			
			public void a(Context context) {
				// g keeps bindService's result, so b unbinds only after a bind that succeeded.
				g = context.bindService(new Intent(context, service), j, Context.BIND_AUTO_CREATE);
			}
			
			public void b(Context context) {
				if(g) {
					context.unbindService(j);
					g = false;
				}
			}
			
			public Messenger a() {
				return h;
			}
		};
	}
}
