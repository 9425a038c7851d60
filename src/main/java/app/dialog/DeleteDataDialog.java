package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.b_2;
import androidx.fragment.app.FragmentManager;

import com.solmevel.cruciverba_autodefiniti.R;

import app.theme.ThemeHelper;
import base.BaseDialogFragment;

/**
 * Confirmation for deleting all data. Both buttons share one listener, and that listener acts only
 * on the positive button.
 */
public class DeleteDataDialog extends BaseDialogFragment {
    public final static int DEFAULT_RESULT = 0;

    public final DeleteDataClickListener clickListener = new DeleteDataClickListener(this);

    @Override
    public final Dialog V() {
        Resources resources = P().getResources();
        Context context = O();

        b_2.a_2 builder;
        // Theme index 2 selects the night style, and any other index selects the day style.
        if (ThemeHelper.themeIndex(context.getTheme()) == 2)
            builder = new b_2.a_2(context, R.style.swRiskyNightDialogTheme);
        else
            builder = new b_2.a_2(context, R.style.swRiskyDayDialogTheme);

        AlertController.b_2 params = builder.a;
        params.d = resources.getString(R.string.del_dialog_title);
        params.f = resources.getString(R.string.del_dialog_content);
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
        super.X(fragmentManager, "AboutDeleteData");
    }
}
