/*
 * Wraps the system connectivity service to answer whether the active network is connected right
 * now.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network (the one class for NetworkState and
 * NetworkMonitor).
 */
public final class NetworkMonitor {
    private final ConnectivityManager connectivity;

    private NetworkMonitor(Context context) {
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Builds a new monitor on every call, so each caller gets a fresh lookup of the connectivity
     * service.
     */
    public static NetworkMonitor get(Context context) {
        return new NetworkMonitor(context);
    }

    public boolean isConnected() {
        // If the service is missing or there is no active network, the answer is not connected,
        // not an exception.
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
