/* Stand-in for the Google Mobile Ads SDK (not served; see README): the error every load reports. */
package com.google.android.gms.ads;

/**
 * Has no code, message or domain, unlike the SDK's LoadAdError.
 */
public class LoadAdError {
}
