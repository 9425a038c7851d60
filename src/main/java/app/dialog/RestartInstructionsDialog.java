/*
 * Informational dialog with a title, a message and a single OK button, all from string resources,
 * using the activity's default dialog theme.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.solmevel.cruciverba_autodefiniti.R;

import base.BaseDialogFragment;

public class RestartInstructionsDialog extends BaseDialogFragment {
    public final static int DEFAULT_RESULT = 0;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.txtInstructionsCapitalized);
        builder.setMessage(R.string.txtRestartInstructions);
        // A new empty listener is passed, so pressing the button only closes the dialog.
        builder.setPositiveButton(R.string.txtRestartDialogOK,
                new RestartInstructionsClickListener());

        return builder.create();
    }

    @Override
    public final void show(FragmentManager fragmentManager, String tag) {
        // Skipped once state is saved, because committing then would throw. The fixed tag replaces
        // the caller's.
        if (fragmentManager.isStateSaved()) {
            return;
        }

        super.show(fragmentManager, "RestartInstructions");
    }
}
