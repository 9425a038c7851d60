/*
 * Dispatches a click on kind. For 0 it treats target as an UnsavedDataDialog, closes its mcpRoot,
 * passes its consentData to ConsentUpdater.updateConsent with 2 and false, and dismisses it. For
 * any other kind it treats target as an AdPersonalLayout and does the same close and update with 4
 * and true, without dismissing anything.
 */
package app.dialogs;

import android.view.View;

import com.solmevel.mcp.consent.Layouts.AdPersonalLayout;

import app.consent.tcf.ConsentUpdater;

public final class DialogButtonListener implements View.OnClickListener
{
    public final int kind;
    public final Object target;

    public DialogButtonListener(final int kind, final Object target)
    {
        super();

        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final View view)
    {
        switch (this.kind)
        {
            case 0:
                // A target of the wrong type for its kind throws ClassCastException here.
                UnsavedDataDialog dialog = (UnsavedDataDialog) this.target;

                dialog.mcpRoot.close();
                ConsentUpdater.updateConsent(dialog.mcpRoot.consentData,
                        2,
                        false);

                dialog.dismiss();
                return;
            default:
                AdPersonalLayout layout = (AdPersonalLayout) this.target;

                layout.mcpRoot.close();
                ConsentUpdater.updateConsent(layout.mcpRoot.consentData,
                        4,
                        true);
                return;
        }
    }
}
