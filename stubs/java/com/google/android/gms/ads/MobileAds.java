/* Stand-in for the Google Mobile Ads SDK (not served; see README): initialize calls the listener back at once,
 * mute and volume do nothing. Only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		listener.onInitializationComplete(new InitializationStatus() {});
	}

	public static void setAppMuted(boolean muted) {
	}

	public static void setAppVolume(float volume) {
	}
}
