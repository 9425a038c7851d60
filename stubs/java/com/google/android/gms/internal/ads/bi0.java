/* Stand-in for an internal class of the Google Mobile Ads SDK (not served; see README): the pages call a() on
 * pause and resume, which does nothing here, and keep the time of the last consent check in q. */
package com.google.android.gms.internal.ads;

public final class bi0 {
	public static long q;

	public static void a() {
	}
}
