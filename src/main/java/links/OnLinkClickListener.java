/*
 * Gets the raw URL string of each link tapped in such text.
 */
package links;

/**
 * Receives the URL of a link tapped in a text that uses LinkMovementHandler.
 */
public interface OnLinkClickListener {
    void openLink(String url);
}
