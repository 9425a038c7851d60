/*
 * Save button handler on the purposes pages: it closes the root view, then records consent for the
 * stored page number with the flag false rather than the accept-all true.
 */
package mcp;

import android.view.View;

import androidx.annotation.NonNull;

import app.consent.tcf.ConsentUpdater;

public final class SaveClickListener implements View.OnClickListener {
    public final McpRootView root;
    public final int index;

    public SaveClickListener(@NonNull McpRootView root, int index) {
        this.root = root;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        final McpRootView root = this.root;
        root.close();
        ConsentUpdater.updateConsent(root.consentData, this.index, false);
    }
}
