/*
 * Sends the pending consent report to a URL and clears its mode once an answer arrives.
 */
package requests;

import android.content.Context;

import app.net.UrlFetcher;
import consent.ConsentConfig;

/**
 * Sends the pending consent report; an answer ends the retries.
 */
public final class RequestSender {
    public static void send(Context context, String url, final ConsentConfig config) {
        UrlFetcher.fetchUrl(context, url, result -> {
            // A null result keeps the mode as it was, so the retry loop sends again on a later
            // attempt.
            if (result != null) {
                config.mode = 0;
            }
        });
    }
}
