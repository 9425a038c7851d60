/*
 * Confirmation dialog for wiping all saved progress; its listener does the work and needs
 * startPage set by whoever shows the dialog. The builder uses the night dialog style when
 * ThemeHelper reports theme index 2 for the current context theme, and the day style otherwise.
 * Both buttons share one listener, which tells them apart by the button code.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.cruciverba_autodefiniti.StartPage;

import app.theme.ThemeHelper;
import base.BaseDialogFragment;

public class ClearProgressDialog extends BaseDialogFragment {
    public final static int DEFAULT_RESULT = 0;

    /**
     * Left null here. If the caller never assigns it, the positive button returns without clearing
     * anything.
     */
    public StartPage startPage = null;

    public final ClearProgressClickListener clickListener = new ClearProgressClickListener(this);

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;
        if (ThemeHelper.themeIndex(getContext().getTheme()) == 2)
            builder = new AlertDialog.Builder(getActivity(), R.style.swRiskyNightDialogTheme);
        else
            builder = new AlertDialog.Builder(getActivity(), R.style.swRiskyDayDialogTheme);

        builder.setTitle("Resetta i progressi?");
        builder.setMessage("Tieni presente che tutti i tuoi progressi verranno cancellati.");
        builder.setPositiveButton("Sì, resettare", clickListener);
        builder.setNegativeButton("No", clickListener);

        return builder.create();
    }

    @Override
    public final void show(FragmentManager fragmentManager, String tag) {
        // Returns without showing once the manager has saved its state, which avoids the exception
        // a later commit would raise. The fixed tag replaces the caller's.
        if (fragmentManager.isStateSaved()) {
            return;
        }

        super.show(fragmentManager, "ClearProgress");
    }
}
