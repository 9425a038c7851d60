/*
 * Lazily creates one shared ConsentInfo and decides from McpManager's shared state whether ads may
 * be shown.
 */
package common;

import android.content.Context;

import mcp.McpManager;

/**
 * Whether the user's consent choice lets ads be shown.
 */
public final class ConsentInfo {
	private static ConsentInfo instance;

	public static synchronized ConsentInfo getInstance(Context context) {
		if (instance == null)
			instance = new ConsentInfo();
		return instance;
	}

	/**
	 * The same test as the ad requests: terms accepted, and a choice saved unless consent is not
	 * asked where the user is.
	 */
	public boolean canShowAds() {
		McpManager manager = McpManager.instance;
		if (manager == null)
			return false;
		int state = manager.state & 0xf;
		// Only the low four bits of each field count. A state of 0 gives false. A state of 1 gives
		// false unless location is 2; for example state 1 with location 2 gives true. Any other
		// state gives true.
		return !(state == 0 || state == 1 && (manager.location & 0xf) != 2);
	}
}
