/*
 * Opens the contact action when the positive button is pressed. The negative button needs no code,
 * because AlertDialog dismisses itself on any button.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import util.AppActions;

public final class OtherContactClickListener implements DialogInterface.OnClickListener {
    public final OtherDialog dialog;

    public OtherContactClickListener(OtherDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Context context = dialog.getContext();
            // getContext() returns null once the fragment is detached, and then nothing is
            // launched.
            if (context != null)
                AppActions.contactUs(context);
        }
    }
}
