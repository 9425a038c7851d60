package app.dialog;

import android.app.Dialog;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.b_2;
import androidx.fragment.app.FragmentManager;

import base.BaseDialogFragment;

/**
 * Asks whether to clear the answers of a solved puzzle before reopening it. pageIndex must be set
 * before showing and defaults to 0.
 */
public class AlvoliaSolvedDialog extends BaseDialogFragment {
    public final static int DEFAULT_RESULT = 0;

    public int pageIndex = 0;

    public final AlvoliaSolvedClickListener clickListener = new AlvoliaSolvedClickListener(this);

    @Override
    public final Dialog V() {
        // Built without an explicit style, unlike the day/night dialogs.
        b_2.a_2 builder = new b_2.a_2(j());

        AlertController.b_2 params = builder.a;
        params.d = "Cruciverba risolto";
        params.f = "Azzera le risposte?";
        params.g = "Sì, azzerare";
        params.h = clickListener;
        params.i = "No";
        params.j = clickListener;

        return builder.a();
    }

    @Override
    public final void X(FragmentManager fragmentManager, String tag) {
        if (fragmentManager.J()) {
            return;
        }

        // A fixed tag is used whatever tag the caller passes in.
        super.X(fragmentManager, "AlvoliaSolved");
    }
}
