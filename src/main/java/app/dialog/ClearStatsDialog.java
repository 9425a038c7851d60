/*
 * Confirmation dialog for resetting statistics, styled night or day from ThemeHelper's index for
 * the current theme. Its message says completed puzzles are kept, which matches the listener: it
 * changes only GamePreferences counters.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.solmevel.cruciverba_autodefiniti.R;

import app.theme.ThemeHelper;
import base.BaseDialogFragment;
import pages.StatsPage;

public class ClearStatsDialog extends BaseDialogFragment {
    public final static int DEFAULT_RESULT = 0;

    /**
     * The caller must set this. The listener reads its context and stats view, and does nothing
     * when it is null.
     */
    public StatsPage page = null;

    public final ClearStatsClickListener clickListener = new ClearStatsClickListener(this);

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;
        // getContext() is dereferenced here, so the dialog must be attached when it is built.
        // Index 2 selects the night style.
        if (ThemeHelper.themeIndex(getContext().getTheme()) == 2)
            builder = new AlertDialog.Builder(getActivity(), R.style.swRiskyNightDialogTheme);
        else
            builder = new AlertDialog.Builder(getActivity(), R.style.swRiskyDayDialogTheme);

        builder.setTitle("Resettare le statistiche?");
        builder.setMessage("Le statistiche andranno perse. I tuoi progressi (cruciverba completati) non andranno persi.");
        builder.setPositiveButton("Resetta", clickListener);
        builder.setNegativeButton("Annulla", clickListener);

        return builder.create();
    }

    @Override
    public final void show(FragmentManager fragmentManager, String tag) {
        // Skipped once state is saved, because committing then would throw. The fixed tag replaces
        // the caller's.
        if (fragmentManager.isStateSaved()) {
            return;
        }

        super.show(fragmentManager, "ClearStats");
    }
}
