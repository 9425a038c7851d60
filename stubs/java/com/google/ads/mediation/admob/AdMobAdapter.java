/* Stand-in for the AdMob mediation adapter of the Google Mobile Ads SDK (not served; see README): only its class
 * is used, as the key of the request's extras. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
