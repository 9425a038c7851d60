/*
 * Confirmation dialog shown when a puzzle is solved, asking whether to reset its answers.
 * AlvoliaSolvedClickListener reads pageIndex to pick the page to reset and restart.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import base.BaseDialogFragment;

public class AlvoliaSolvedDialog extends BaseDialogFragment {
    public final static int DEFAULT_RESULT = 0;

    /**
     * Defaults to page 0. The caller must set it before a button is pressed, because the listener
     * reads it only then.
     */
    public int pageIndex = 0;

    public final AlvoliaSolvedClickListener clickListener = new AlvoliaSolvedClickListener(this);

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Cruciverba risolto");
        builder.setMessage("Azzera le risposte?");
        builder.setPositiveButton("Sì, azzerare", clickListener);
        builder.setNegativeButton("No", clickListener);

        return builder.create();
    }

    @Override
    public final void show(FragmentManager fragmentManager, String tag) {
        // Committing a fragment transaction after the manager has saved its state throws, so the
        // dialog is silently not shown. The tag argument is ignored in favour of a fixed one.
        if (fragmentManager.isStateSaved()) {
            return;
        }

        super.show(fragmentManager, "AlvoliaSolved");
    }
}
