package mcp;

import android.view.View;

import androidx.annotation.NonNull;

import app.consent.tcf.ConsentUpdater;

/**
 * This button is wired only on page 3. It does nothing while no vendor data is loaded. Otherwise
 * it invalidates the consent state before saving with false.
 */
public final class WithdrawClickListener implements View.OnClickListener {
    public final McpRootView root;
    public final int index;

    public WithdrawClickListener(@NonNull McpRootView root, int index) {
        this.root = root;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        final McpRootView root = this.root;
        if (root.consentData != null) {
            root.close();
            root.consentData.consentState.invalidate();
            ConsentUpdater.updateConsent(root.consentData, this.index, false);
        }
    }
}
