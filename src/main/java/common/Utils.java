/*
 * Reads the orientation from the context's current resource configuration, so the value follows
 * the latest configuration change.
 */
package common;

import android.content.Context;

/**
 * Device helpers for the ads code.
 */
public final class Utils {
	/**
	 * The screen orientation: 0 undefined, 1 portrait, 2 landscape; an ad is kept per orientation.
	 */
	public static int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}
}
