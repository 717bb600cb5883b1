package com.sytelix.calmobb.a;

import android.os.Messenger;

/**
 * What a client can tell the download service.
 */
public interface o {
	
	// Registers the client's Messenger, which gets the current state and every later one.
	void a(Messenger client);
	
	// Allows the download over mobile data.
	void b();
	
	// Asks the service to go on.
	void c();
}
