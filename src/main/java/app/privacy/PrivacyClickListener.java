/*
 * Tap handler that opens the fixed privacy-policy address through AppActions.openUrl, using the
 * tapped view's context.
 */
package app.privacy;

import android.view.View;

import util.AppActions;

/**
 * Privacy button of the ad personalisation page: opens the privacy policy, as the terms page's
 * privacy link does.
 */
public final class PrivacyClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        AppActions.openUrl(v.getContext(), "https://consent-host.example/privacy_policy?hl=it");
    }
}
