/*
 * Opens AdPage once the ad and consent managers exist and toggles its switch twice. Each time it
 * checks the stored PERS_ADS preference and the request that the next preload builds, which a
 * Robolectric shadow of InterstitialAd.load captures instead of loading an ad.
 */
package com.solmevel.cruciverba_autodefiniti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.widget.Switch;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.ads.AdManager;
import gamestate.GamePreferences;
import mcp.McpManager;

/**
 * The personalised ads switch, as AdPage (started by its intent) shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdPageTest.RecordingInterstitialAd.class,
        instrumentedPackages = "com.google.android.gms.ads.interstitial")
public class AdPageTest {

    /** Keeps the request the last ad load was made with. */
    @Implements(InterstitialAd.class)
    public static class RecordingInterstitialAd {
        /**
         * Static because the shadowed load is static; requestedExtras clears it before each
         * preload.
         */
        static AdRequest lastRequest;

        @Implementation
        protected static void load(Context context, String adUnitId, AdRequest request,
                                   InterstitialAdLoadCallback callback) {
            lastRequest = request;
        }
    }

    private static Bundle requestedExtras(Context context) {
        // Cleared first so a request from an earlier preload cannot pass for this one; if preload
        // makes no request, the read below throws NullPointerException.
        RecordingInterstitialAd.lastRequest = null;
        AdManager.instance.preload(context);
        return RecordingInterstitialAd.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class);
    }

    @Test
    public void personalisedAdsSwitchIsStoredAndReadByTheAdRequest() throws Exception {
        // Waits up to 30 s, in 600 passes of 50 ms, for startup to create both managers.
        for (int i = 0; i < 600 && (AdManager.instance == null || McpManager.instance == null); i++) {
            Thread.sleep(50);
        }
        // A saved consent choice lets the ad requests go out.
        McpManager.instance.state = 2;

        AdPage page = Robolectric.buildActivity(AdPage.class).setup().get();
        Switch adsSwitch = page.findViewById(R.id.personalized_ads_switch);
        assertTrue(adsSwitch.isChecked());

        adsSwitch.performClick();
        // The default passed to getBoolean is the opposite of the expected value, so a missing key
        // also fails the check.
        assertFalse(GamePreferences.getInstance(page).preferences.getBoolean("PERS_ADS", true));
        // With personalised ads off, the AdMob extras carry npa "1"; once they are turned back on,
        // the key is absent.
        assertEquals("1", requestedExtras(page).getString("npa"));

        adsSwitch.performClick();
        assertTrue(GamePreferences.getInstance(page).preferences.getBoolean("PERS_ADS", false));
        assertNull(requestedExtras(page).getString("npa"));
    }
}
