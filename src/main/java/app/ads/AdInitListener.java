/*
 * Runs when the Mobile Ads SDK finishes initializing, then mutes ad audio and sets the app volume
 * to zero, repeating what the slot constructor does at start.
 */
package app.ads;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdInitListener implements OnInitializationCompleteListener {
	public final InterstitialSlot slot;
	
	public AdInitListener(final InterstitialSlot owner) {
		slot = owner;
	}
	
	@Override
	public final void onInitializationComplete(final InitializationStatus status) {
		MobileAds.setAppMuted(true);
		MobileAds.setAppVolume(0.0f);
	}
}
