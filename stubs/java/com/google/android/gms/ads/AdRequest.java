/* Stand-in for the Google Mobile Ads SDK (not served; see README): a request that only holds its extras. */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
	private final Bundle extras;

	AdRequest(Bundle extras) {
		this.extras = extras;
	}

	public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
		return extras.getBundle(adapterClass.getName());
	}

	public static class Builder {
		private final Bundle extras = new Bundle();

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
			extras.putBundle(adapterClass.getName(), networkExtras);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(extras);
		}
	}
}
