/*
 * Holds loaded interstitial ads in a small array indexed by an orientation value and records when
 * each load began. LoadListener stores a successful load in that array before handing it to its
 * InterstitialSlot.Attempt. It passes a failure to the attempt's retryNext.
 */
package app.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import gamestate.GamePreferences;
import time.TimeUtil;

public final class AdCache {
	
	public static final class CachedAd {
		public InterstitialAd ad;
		public final long loadedAt;

		public CachedAd(final InterstitialAd ad, final long loadedAt) {
			this.ad = ad;
			this.loadedAt = loadedAt;
		}
	}

	// Indexed by the value of Utils.getOrientation
	public final CachedAd[] ads;

	public AdCache() {
		// Math.max(1, 2) + 1 is 3, so indices 0 to 2 are valid.
		ads = new CachedAd[Math.max(1, 2) + 1];
	}
	
	
	public interface Callback {}
	
	public final class LoadListener extends InterstitialAdLoadCallback {
		public final int index;
		public final GamePreferences settings;
		public final Callback owner;
		public final long startTime;
		
		public LoadListener(final int index, final GamePreferences settings, final InterstitialSlot.Attempt owner) {
			this.index = index;
			this.settings = settings;
			this.owner = owner;
			// The start of the load, not its finish, becomes the cached ad's loadedAt.
			startTime = TimeUtil.currentTime();
		}
		
		@Override
		public final void onAdFailedToLoad(final LoadAdError error) {
			((InterstitialSlot.Attempt)owner).retryNext();
		}
		
		@Override
		public final void onAdLoaded(final InterstitialAd loadedAd) {
			ads[index] = new CachedAd(loadedAd, startTime);
			((InterstitialSlot.Attempt)owner).onLoaded(ads[index]);
		}
	}
}
