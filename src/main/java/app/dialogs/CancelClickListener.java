/*
 * Handles the about dialog's cancel button and its onPause: it ignores the clicked view, sets the
 * dialog's noInternet flag and dismisses it.
 */
package app.dialogs;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener
{
    public final AboutMcpDialog dialog;

    public CancelClickListener(final AboutMcpDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view)
    {
        final AboutMcpDialog dialog = this.dialog;
        dialog.noInternet = true;
        dialog.dismiss();
    }
}
