/*
 * Runs one interstitial load attempt at a time for AdManager. load reuses a fresh cached ad for
 * the current orientation, otherwise requests a new ad when the McpManager state allows it, or
 * else goes straight to retryNext. Each Attempt carries the generation it started in, and its
 * result is kept only while that generation still matches the slot and the manager.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;

import com.solmevel.cruciverba_autodefiniti.GlobalApp;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import common.Utils;
import gamestate.GamePreferences;
import time.TimeUtil;

import mcp.McpManager;

public final class InterstitialSlot implements AdSlot {
	
	public final AdCache cache;
	public final GamePreferences prefs;
	public final AdSlotHost owner;
	public final int index;
	public Attempt current = null;
	public int generation = 0;
	
	public InterstitialSlot(final GlobalApp app, final GamePreferences prefs, final AdSlotHost owner) {
		this.cache = new AdCache();
		this.prefs = prefs;
		this.owner = owner;
		this.index = 0;
		
		MobileAds.initialize(app, new AdInitListener(this));
		MobileAds.setAppMuted(true);
		MobileAds.setAppVolume(0.0f);
	}
	
	public final void discardStale() {
		// An attempt from an older generation is released so that a new one can start.
		if (current != null && current.generation != generation) {
			current.ad = null;
			current = null;
		}
	}
	
	public final void load(final Context context, final int generation) {
		this.generation = generation;
		discardStale();
		// An attempt of the current generation is already running or holding an ad, so no second
		// request is made.
		if (current != null) return;
		
		current = new Attempt(context, this.generation);
		current.orientation = Utils.getOrientation(context);

		final AdCache.LoadListener listener = cache.new LoadListener(
				current.orientation,
				prefs,
				current
			);

		// Drop a cached entry that is empty or too old
		final AdCache.CachedAd[] ads = cache.ads;
		final AdCache.CachedAd cached = ads[listener.index];
		if (cached != null) {
			final boolean expired;
			if (cached.ad != null) {
				final long age = listener.startTime - cached.loadedAt;
				// This uses the same 2700 limit as AdManager.expireAds, and an entry with no ad is
				// always dropped.
				expired = age < 0 || age > 2700;
			} else {
				expired = true;
			}
			if (expired) {
				cached.ad = null;
				ads[listener.index] = null;
			}
		}

		if (ads[listener.index] != null) {
			((Attempt) listener.owner).onLoaded(ads[listener.index]);
			return;
		}

		boolean allowed = false;
		final McpManager manager = McpManager.instance;
		if (manager != null) {
			final int status = manager.state & 0xf;
			// The request is sent unless the low four bits of state are 0, or they are 1 while the
			// low four bits of location are not 2.
			if (!(status == 0 || status == 1 && (manager.location & 0xf) != 2)) {
				allowed = true;
			}
		}

		if (allowed) {
			final Bundle extras = new Bundle();
			if (!listener.settings.persAds) {
				// With personalized ads off in the preferences, the request carries the npa extra
				// set to 1.
				extras.putString("npa", "1");
			}

			final AdRequest request = new AdRequest.Builder()
					.addNetworkExtrasBundle(
							AdMobAdapter.class,
							extras
					)
					.build();

			InterstitialAd.load(
					context,
					"ca-app-pub-0000000000000000/0000000000",
					request,
					listener
			);
		} else {
			((Attempt) listener.owner).retryNext();
		}
	}
	
	public final class Attempt implements AdCache.Callback {
		public final int generation;
		public final Context context;
		public int orientation;
		public AdCache.CachedAd ad;
		
		public Attempt(final Context context, final int generation) {
			orientation = 0;
			ad = null;
			this.generation = generation;
			this.context = context;
		}
		
		public final void retryNext() {
			ad = null;
			// A stale result is dropped, and one that only lags the manager triggers updateSlots.
			// Otherwise the next slot would be tried, but AdManager's only slot has index 0, so
			// the manager's generation rises and loading clears.
			if (generation != InterstitialSlot.this.generation) {
				discardStale();
			} else if (generation != ((AdManager) owner).generation) {
				((AdManager) owner).updateSlots();
			} else if (index + 1 < ((AdManager) owner).slots.length) {
				((InterstitialSlot) ((AdManager) owner).slots[index + 1]).load(context, generation);
				((AdManager) owner).loadStartTime = TimeUtil.currentTime();
			} else {
				((AdManager) owner).generation++;
				((AdManager) owner).loading = false;
			}
		}
		
		public final void onLoaded(final AdCache.CachedAd ad) {
			// Only a result that matches both generations marks the manager loaded and stamps
			// loadedAt; one that lags only the manager is stored and then cleared by updateSlots.
			if (generation != InterstitialSlot.this.generation) {
				this.ad = null;
				discardStale();
			} else if (generation != ((AdManager) owner).generation) {
				this.ad = ad;
				((AdManager) owner).updateSlots();
			} else {
				this.ad = ad;
				((AdManager) owner).loaded = true;
				((AdManager) owner).loadedAt = TimeUtil.currentTime();
			}
		}
	}
}
