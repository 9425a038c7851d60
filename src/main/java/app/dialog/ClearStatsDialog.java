package app.dialog;

import android.app.Dialog;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.b_2;
import androidx.fragment.app.FragmentManager;

import com.solmevel.cruciverba_autodefiniti.R;

import app.theme.ThemeHelper;
import base.BaseDialogFragment;
import pages.StatsPage;

/**
 * Confirmation for clearing statistics. The caller must set page beforehand or the positive button
 * does nothing.
 */
public class ClearStatsDialog extends BaseDialogFragment {
    public final static int DEFAULT_RESULT = 0;

    public StatsPage page = null;

    public final ClearStatsClickListener clickListener = new ClearStatsClickListener(this);

    @Override
    public final Dialog V() {
        b_2.a_2 builder;
        // Theme index 2 selects the night variant of the risky style.
        if (ThemeHelper.themeIndex(m().getTheme()) == 2)
            builder = new b_2.a_2(j(), R.style.swRiskyNightDialogTheme);
        else
            builder = new b_2.a_2(j(), R.style.swRiskyDayDialogTheme);

        AlertController.b_2 params = builder.a;
        params.d = "Resettare le statistiche?";
        params.f = "Le statistiche andranno perse. I tuoi progressi (cruciverba completati) non andranno persi.";
        params.g = "Resetta";
        params.h = clickListener;
        params.i = "Annulla";
        params.j = clickListener;

        return builder.a();
    }

    @Override
    public final void X(FragmentManager fragmentManager, String tag) {
        if (fragmentManager.J()) {
            return;
        }

        // A fixed tag is used whatever tag the caller passes in.
        super.X(fragmentManager, "ClearStats");
    }
}
