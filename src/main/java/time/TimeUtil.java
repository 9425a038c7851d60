/*
 * Reports wall-clock time in whole seconds, taken from the system millisecond clock.
 */
package time;

/**
 * The app's clock: the one helper behind the names TimeSource, TimeUtil, DeviceUtils.currentTime,
 * Clock and Utils.nowSeconds.
 */
public final class TimeUtil {
	/** Seconds since the epoch. */
	public static long currentTime() {
		// Integer division drops the remainder, so 1999 ms gives 1.
		return System.currentTimeMillis() / 1000;
	}
}
