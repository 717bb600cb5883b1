package com.sytelix.calmobb.a;

import android.content.Context;
import android.os.Messenger;

/**
 * The client stub that connects a client to the download service.
 */
public interface p {
	
	// Binds to the service.
	void a(Context context);
	
	// Unbinds from the service.
	void b(Context context);
	
	// The stub's own Messenger, to which the service reports.
	Messenger a();
}
