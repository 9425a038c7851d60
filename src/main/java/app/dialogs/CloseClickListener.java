/*
 * Dismisses the ad partners dialog when its close button is clicked; the clicked view is ignored,
 * so null also works.
 */
package app.dialogs;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener
{
    public final AdPartnersDialog dialog;

    public CloseClickListener(final AdPartnersDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view)
    {
        this.dialog.dismiss();
    }
}
