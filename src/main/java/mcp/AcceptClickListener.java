/*
 * Click handler for an accept-all button on the purposes pages: it closes the root view, then
 * records consent for the stored page number with the flag true.
 */
package mcp;

import android.view.View;

import androidx.annotation.NonNull;

import app.consent.tcf.ConsentUpdater;

public final class AcceptClickListener implements View.OnClickListener {
    public final McpRootView root;
    public final int index;

    public AcceptClickListener(@NonNull McpRootView root, int index) {
        this.root = root;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        final McpRootView root = this.root;
        root.close();
        // This runs after close(), so consentData is read from a root that is already detached; if
        // consentData is null, the updater receives null.
        ConsentUpdater.updateConsent(root.consentData, this.index, true);
    }
}
