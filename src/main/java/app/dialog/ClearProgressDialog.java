package app.dialog;

import android.app.Dialog;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.b_2;
import androidx.fragment.app.FragmentManager;

import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.cruciverba_autodefiniti.StartPage;

import app.theme.ThemeHelper;
import base.BaseDialogFragment;

/**
 * Confirmation for wiping progress. The caller must set startPage before the positive button is
 * pressed, otherwise the click does nothing.
 */
public class ClearProgressDialog extends BaseDialogFragment {
    public final static int DEFAULT_RESULT = 0;

    public StartPage startPage = null;

    public final ClearProgressClickListener clickListener = new ClearProgressClickListener(this);

    @Override
    public final Dialog V() {
        b_2.a_2 builder;
        // Theme index 2 selects the night variant of the risky style.
        if (ThemeHelper.themeIndex(m().getTheme()) == 2)
            builder = new b_2.a_2(j(), R.style.swRiskyNightDialogTheme);
        else
            builder = new b_2.a_2(j(), R.style.swRiskyDayDialogTheme);

        AlertController.b_2 params = builder.a;
        params.d = "Resetta i progressi?";
        params.f = "Tieni presente che tutti i tuoi progressi verranno cancellati.";
        params.g = "Sì, resettare";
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
        super.X(fragmentManager, "ClearProgress");
    }
}
