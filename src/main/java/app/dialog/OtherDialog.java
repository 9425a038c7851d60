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
 * Contact dialog. Unlike the reset dialogs, it uses the general theme pair rather than the risky
 * one.
 */
public class OtherDialog extends BaseDialogFragment {
    public final static int DEFAULT_RESULT = 0;

    public final OtherContactClickListener clickListener = new OtherContactClickListener(this);

    @Override
    public final Dialog V() {
        Resources resources = P().getResources();
        Context context = O();

        b_2.a_2 builder;
        // Theme index 2 selects the night style, and any other index selects the day style.
        if (ThemeHelper.themeIndex(context.getTheme()) == 2)
            builder = new b_2.a_2(context, R.style.swGeneralNightDialogTheme);
        else
            builder = new b_2.a_2(context, R.style.swGeneralDayDialogTheme);

        AlertController.b_2 params = builder.a;
        params.d = resources.getString(R.string.other_dialog_title);
        params.f = resources.getString(R.string.other_dialog_content);
        params.g = resources.getString(R.string.other_dialog_contact);
        params.h = clickListener;
        params.i = resources.getString(R.string.other_dialog_cancel);
        // One listener serves both buttons and checks which one was pressed.
        params.j = clickListener;

        return builder.a();
    }

    @Override
    public final void X(FragmentManager fragmentManager, String tag) {
        if (fragmentManager.J()) {
            return;
        }

        // A fixed tag replaces whatever tag the caller passes in.
        super.X(fragmentManager, "AboutOtherReq");
    }
}
