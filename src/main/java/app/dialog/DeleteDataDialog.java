/*
 * Confirmation dialog for deleting all app data. Its title and message come from string resources,
 * and the button labels are fixed. It picks the night or day dialog style from ThemeHelper's index
 * for the activity's theme, and routes both buttons to DeleteDataClickListener.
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

public class DeleteDataDialog extends BaseDialogFragment {
    public final static int DEFAULT_RESULT = 0;

    public final DeleteDataClickListener clickListener = new DeleteDataClickListener(this);

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireContext and requireActivity throw IllegalStateException when the fragment is not
        // attached, rather than returning null.
        Resources resources = requireContext().getResources();
        Context context = requireActivity();

        AlertDialog.Builder builder;
        // Index 2 selects the night style; any other index falls back to day.
        if (ThemeHelper.themeIndex(context.getTheme()) == 2)
            builder = new AlertDialog.Builder(context, R.style.swRiskyNightDialogTheme);
        else
            builder = new AlertDialog.Builder(context, R.style.swRiskyDayDialogTheme);

        builder.setTitle(resources.getString(R.string.del_dialog_title));
        builder.setMessage(resources.getString(R.string.del_dialog_content));
        builder.setPositiveButton("Sì, resettare", clickListener);
        builder.setNegativeButton("No", clickListener);

        return builder.create();
    }

    @Override
    public final void show(FragmentManager fragmentManager, String tag) {
        // Skipped once state is saved, because committing then would throw. The tag argument is
        // replaced by a fixed one.
        if (fragmentManager.isStateSaved()) {
            return;
        }

        super.show(fragmentManager, "AboutDeleteData");
    }
}
