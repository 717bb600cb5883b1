// Stand-in for Google Play's licence server, which gives a licensed copy of an app the locations of
// its expansion files. The real server can't be reached here; this one refuses every app, and no
// key, setting or class passes it.
package com.android.vending.licensing;

public final class LicensingServer {
	
	/**
	 * The locations of the expansion files of this package and version, or null when the copy is
	 * not licensed.
	 */
	public static String[] expansionFiles(String packageName, int versionCode) {
		return null;
	}
}
