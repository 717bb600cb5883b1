package com.sytelix.calmobb;

/**
 * Tells the connected download service that mobile data is allowed, then to go on.
 */
class c_2 implements Runnable {
	
	final CalmOBBActivity a;
	
	c_2(CalmOBBActivity a) {
		this.a = a;
	}
	
	public void run() {
		// Needs a connected downloadService; the allowance is sent before the request to go on.
		a.downloadService.b();
		a.downloadService.c();
	}
}
