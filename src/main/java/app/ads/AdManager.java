/*
 * Coordinates the single interstitial slot: preload starts a load, tryShowAd shows a ready ad, and
 * invalidateStale and expireAds drop ads that no longer fit. The loading and loaded flags together
 * hold the state: loading alone means a request is in flight, both mean an ad is ready, and
 * neither means idle. Each reset bumps generation, and updateSlots pushes the new number to the
 * slots, so attempts from an older generation are discarded when they report back.
 */
package app.ads;

import android.content.Context;

import com.solmevel.cruciverba_autodefiniti.GlobalApp;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import common.ConsentInfo;
import common.Utils;
import gamestate.GamePreferences;
import time.TimeUtil;
import base.ActivityHost;

public final class AdManager implements AdSlotHost {
	public static AdManager instance;

	public final ConsentInfo consentInfo;
	public final AdSlot[] slots;
	public int generation = 1;
	public boolean loading = false;
	public boolean loaded = false;
	public long loadedAt = 0;
	public long loadStartTime = 0;

	public AdManager(final GlobalApp app, final GamePreferences prefs) {
		consentInfo = ConsentInfo.getInstance(app);
		
		slots = new AdSlot[1];
		slots[0] = new InterstitialSlot(app, prefs, this);
	}
	
	public static void invalidateStale(final ActivityHost owner) {
		if (instance == null) return;
		
		final int currentOrientation = Utils.getOrientation(owner);
		boolean needsReload = false;
		if (instance.loading && instance.loaded) {
			for (AdSlot s: instance.slots) {
				final InterstitialSlot slot = (InterstitialSlot) s;
				slot.generation = instance.generation;
				slot.discardStale();
				final InterstitialSlot.Attempt attempt = slot.current;
				// An ad loaded for an orientation other than the current one forces a new
				// generation and a fresh preload.
				if (attempt != null && attempt.ad != null && attempt.orientation != currentOrientation) {
					needsReload = true;
					break;
				}
			}
		}
		
		if (needsReload) {
			instance.generation++;
			instance.loaded = false;
			instance.loading = false;
			instance.updateSlots();
			instance.preload(owner);
		}
	}
	
	public static boolean tryShowAd(final ActivityHost owner) {
		if (instance == null) return false;
		if (!instance.consentInfo.canShowAds()) return false;
		
		instance.expireAds();
		boolean shown = false;
		if (instance.loading && instance.loaded) {
			for (AdSlot s: instance.slots) {
				final InterstitialSlot slot = (InterstitialSlot) s;
				slot.generation = instance.generation;
				slot.discardStale();
				final InterstitialSlot.Attempt attempt = slot.current;
				if (attempt != null && attempt.ad != null) {
					final AdCache.CachedAd cached = attempt.ad;
					// The ad is detached from the attempt before showing, so a later call cannot
					// hand out the same ad again.
					attempt.ad = null;
					final InterstitialAd ad = cached.ad;
					if (ad != null) {
						try {
							ad.show(owner);
						} catch (Exception e) {
							// Ignore
						}
						cached.ad = null;
						shown = true;
						break;
					}
				}
			}
		}
		
		// After a show, the state returns to idle and the next preload starts the following load;
		// when nothing was shown, preload runs now so an ad may be ready next time.
		if (shown) {
			instance.generation++;
			instance.loaded = false;
			instance.loading = false;
		}
		else instance.preload(owner);
		
		return shown;
	}
	
	public final void updateSlots() {
		for (AdSlot s: slots) {
			final int current = generation;
			final InterstitialSlot slot = (InterstitialSlot) s;
			if (slot.generation != current) {
				slot.generation = current;
				slot.discardStale();
			}
		}
	}
	
	public final void expireAds() {

		if (!loading || !loaded) {
			return;
		}
		
		final long now = TimeUtil.currentTime();
		// 45*60 equals the 2700 per-ad age limit, but here it is measured from when the manager
		// marked the load ready.
		boolean needsUpdate = (now > loadedAt + 45*60);

		for (AdSlot s: slots) {
			final InterstitialSlot.Attempt attempt = ((InterstitialSlot) s).current;
			if (attempt != null && attempt.ad != null && attempt.ad.ad != null) {
				final long age = now - attempt.ad.loadedAt;
				// A negative age, meaning the clock moved backwards, also counts as expired.
				if (age < 0 || age > 2700) {
					needsUpdate = true;
					break;
				}
			}
		}
		
		if (needsUpdate) {
			generation++;
			loaded = false;
			loading = false;
			updateSlots();
		}
	}
	
	public final void preload(final Context context) {
		
		expireAds();
		
		if (loading && !loaded) {
			
			final long now = TimeUtil.currentTime();
			// A load still in flight is abandoned if the clock reads more than 60 before or 300
			// after its start, so a lost callback cannot block loading for good.
			if (now < loadStartTime - 60 || now > loadStartTime + 300) {
				generation++;
				loaded = false;
				loading = false;
				updateSlots();
			}
		}
		
		if (loading) return;
		
		generation++;
		loaded = false;
		loading = true;
		loadStartTime = TimeUtil.currentTime();
		((InterstitialSlot) slots[0]).load(context, generation);
	}
}
