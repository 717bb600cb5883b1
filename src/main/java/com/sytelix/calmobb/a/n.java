package com.sytelix.calmobb.a;

import android.os.Messenger;

/**
 * Callbacks of a download client, and the states that the download service reports to it.
 */
public interface n {
	
	// State: fetching the expansion files' locations.
	int c = 2;
	// State: failed, the app is not licensed.
	int e = 15;
	
	// The service's state changed.
	void a(int newState);
	
	// The stub is connected to the service, which takes commands through this Messenger.
	void a(Messenger service);
	
	// The download progressed.
	void a(b progress);
}
