/*
 * Dialog whose positive button leads to AppActions.contactUs through OtherContactClickListener;
 * all four texts come from string resources. It chooses the general night or day style from
 * ThemeHelper's index for the activity's theme, unlike the risky styles the reset dialogs use.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.solmevel.cruciverba_autodefiniti.R;

import app.theme.ThemeHelper;
import base.BaseDialogFragment;

public class OtherDialog extends BaseDialogFragment {
    public final static int DEFAULT_RESULT = 0;

    public final OtherContactClickListener clickListener = new OtherContactClickListener(this);

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Resources come from the context and the builder's context from the activity. Both
        // require the fragment to be attached, or they throw.
        Resources resources = requireContext().getResources();
        Context context = requireActivity();

        AlertDialog.Builder builder;
        // Index 2 selects the night style; any other index falls back to day.
        if (ThemeHelper.themeIndex(context.getTheme()) == 2)
            builder = new AlertDialog.Builder(context, R.style.swGeneralNightDialogTheme);
        else
            builder = new AlertDialog.Builder(context, R.style.swGeneralDayDialogTheme);

        builder.setTitle(resources.getString(R.string.other_dialog_title));
        builder.setMessage(resources.getString(R.string.other_dialog_content));
        builder.setPositiveButton(resources.getString(R.string.other_dialog_contact), clickListener);
        builder.setNegativeButton(resources.getString(R.string.other_dialog_cancel), clickListener);

        return builder.create();
    }

    @Override
    public final void show(FragmentManager fragmentManager, String tag) {
        // Skipped once state is saved, because committing then would throw. The fixed tag replaces
        // the caller's.
        if (fragmentManager.isStateSaved()) {
            return;
        }

        super.show(fragmentManager, "AboutOtherReq");
    }
}
