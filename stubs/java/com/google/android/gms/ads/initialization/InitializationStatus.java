/* Stand-in for the Google Mobile Ads SDK (not served; see README). */
package com.google.android.gms.ads.initialization;

/**
 * Declares no getAdapterStatusMap, unlike the SDK's InitializationStatus.
 */
public interface InitializationStatus {
}
