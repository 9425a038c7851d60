/*
 * Switches the ad partners dialog to its legitimate-interest tab by calling selectTab with 2;
 * selectTab treats any code other than 1 the same way.
 */
package app.dialogs;

import android.view.View;

public final class SecondTabListener implements View.OnClickListener
{
    public final AdPartnersDialog dialog;

    public SecondTabListener(final AdPartnersDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view)
    {
        this.dialog.selectTab(2);
    }
}
