/*
 * Builds a one-button send error alert from an optional message.
 */
package progress;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.solmevel.cruciverba_autodefiniti.R;

import base.BaseDialogFragment;

/**
 * Tells that progress could not be sent, with one OK button.
 */
public class SendErrorDialog extends BaseDialogFragment {
    public String message = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null message falls back to the standard send error text. The OK button has no listener
        // and only closes the dialog.
        return new AlertDialog.Builder(requireActivity())
                .setMessage(message != null ? message : getString(R.string.txtSendError))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
