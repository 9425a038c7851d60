/*
 * Does nothing on click; the AlertDialog already dismisses itself when its button is pressed.
 */
package app.dialog;

import android.content.DialogInterface;

public final class RestartInstructionsClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

    }
}
