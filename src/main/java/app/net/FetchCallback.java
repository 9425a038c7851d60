/*
 * Implementations act on a fetch's outcome and must check body for null first.
 */
package app.net;

/**
 * Receives the body of a fetched URL, or null when the fetch failed.
 */
public interface FetchCallback {
    void onResult(String body);
}
