/*
 * Starts a background wait as soon as it is constructed, blocking on a one-count latch for at most
 * timeoutMs. If the wait ends with the count still above zero, or is interrupted, it calls zza()
 * on the advertising client and sets finished. The client is held only weakly, so if it is gone by
 * then, nothing is called.
 */
package app.ads.identifier;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Waits on the latch up to the timeout; if it is not counted down in time,
 * or the wait is interrupted, calls zza() on the client.
 */

public final class AdIdFetchThread extends Thread {
    /**
     * Weak so this thread does not keep the client reachable; get() may return null once the
     * timeout fires.
     */
    public final WeakReference<AdvertisingIdClient> clientRef;
    public final long timeoutMs;
    /**
     * A single countDown() before the timeout makes await return true, which skips the zza() call.
     */
    public final CountDownLatch finishedLatch;
    public boolean finished;

    public AdIdFetchThread(AdvertisingIdClient aAdvertisingClient, long aTimeoutMs) {
        this.clientRef = new WeakReference<>(aAdvertisingClient);
        this.timeoutMs = aTimeoutMs;
        this.finishedLatch = new CountDownLatch(1);
        this.finished = false;
        // The thread starts inside the constructor, so every field above must be assigned before
        // this line.
        this.start();
    }

    @Override
    public final void run() {
        Reference advertisingClientRef = this.clientRef;

        try {
            if (!finishedLatch.await(this.timeoutMs, TimeUnit.MILLISECONDS)) {
                AdvertisingIdClient client = (AdvertisingIdClient) advertisingClientRef.get();
                if (client != null) {
                    client.zza();
                    finished = true;
                }
            }

        } catch (InterruptedException aInterruptedException) {
            AdvertisingIdClient client = (AdvertisingIdClient) advertisingClientRef.get();
            if (client != null) {
                client.zza();
                finished = true;
            }
        }

    }
}
