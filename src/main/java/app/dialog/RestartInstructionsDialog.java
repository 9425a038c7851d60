package app.dialog;

import android.app.Dialog;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.b_2;
import androidx.fragment.app.FragmentManager;

import com.solmevel.cruciverba_autodefiniti.R;

import base.BaseDialogFragment;

/**
 * Shows the restart instructions with a single acknowledgement button and no negative button.
 */
public class RestartInstructionsDialog extends BaseDialogFragment {
    public final static int DEFAULT_RESULT = 0;

    @Override
    public final Dialog V() {
        b_2.a_2 builder = new b_2.a_2(j());

        AlertController.b_2 params = builder.a;
        params.d = params.a.getText(R.string.txtInstructionsCapitalized);
        params.f = params.a.getText(R.string.txtRestartInstructions);
        params.g = params.a.getText(R.string.txtRestartDialogOK);
        params.h = new RestartInstructionsClickListener();

        return builder.a();
    }

    @Override
    public final void X(FragmentManager fragmentManager, String tag) {
        if (fragmentManager.J()) {
            return;
        }

        // A fixed tag is used whatever tag the caller passes in.
        super.X(fragmentManager, "RestartInstructions");
    }
}
