package com.sytelix.calmobb.a;

/**
 * A progress report of the download.
 */
public class b {
	
	// Total bytes.
	public long a;
	// Bytes so far.
	public long b;
	// Time left in ms.
	public long c;
	// Speed.
	public float d;
	
	/**
	 * Arguments follow field order; d fills them from the bundle keys a, b, c, d.
	 */
	public b(long a, long b, long c, float d) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
	}
}
