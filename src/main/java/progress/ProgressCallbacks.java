/*
 * Lists what a transfer reports to its page: received data, or an error.
 */
package progress;

/**
 * What a progress transfer reports to its page.
 */
public interface ProgressCallbacks {
    void handleResponse(byte[] data);

    void showReceiveError(int errorType);

    void showSendError(String message);
}
