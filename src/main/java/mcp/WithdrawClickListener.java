package mcp;

import android.view.View;

import androidx.annotation.NonNull;

import app.consent.tcf.ConsentState;
import app.consent.tcf.ConsentUpdater;

/**
 * This button is wired only on page 3. It does nothing while no vendor data is loaded. Otherwise
 * it invalidates the row builder before saving with false.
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
        final McpRootView instance = this.root;
        if (instance.consentData != null) {
            instance.close();
            ConsentState rowBuilder = instance.consentData.consentState;
            rowBuilder.invalidate();
            ConsentUpdater.updateConsent(instance.consentData, this.index, false);
        }
    }
}
