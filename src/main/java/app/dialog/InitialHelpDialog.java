/*
 * Help dialog built from a custom layout and always shown in the day dialog style. Its continue
 * button is wired to an ActionClickListener created with action 1 and this fragment.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.solmevel.cruciverba_autodefiniti.R;

import base.BaseDialogFragment;
import common.ActionClickListener;

public class InitialHelpDialog extends BaseDialogFragment {
    public final static int DEFAULT_RESULT = 0;

    public final ActionClickListener helpClickListener = new ActionClickListener(1, this);

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.swDayDialogTheme);
        Activity thisActivity = requireActivity();
        LayoutInflater inflater = thisActivity.getLayoutInflater();
        // Inflating with a null parent means the layout root's layout parameters are not applied;
        // the AlertDialog hosts the view instead.
        View view = inflater.inflate(R.layout.initial_help_layout, null);

        // If the view or the button is missing, the dialog is still shown, but without a click
        // handler on the continue button.
        if (view != null) {
            Button closeButton = view.findViewById(R.id.help_continue);
            if (closeButton != null) {
                closeButton.setOnClickListener(helpClickListener);
            }
        }
        builder.setView(view);

        return builder.create();
    }

    @Override
    public final void show(FragmentManager fragmentManager, String tag) {
        // Skipped once state is saved, because committing then would throw. The fixed tag replaces
        // the caller's.
        if (fragmentManager.isStateSaved()) {
            return;
        }

        super.show(fragmentManager, "InitialHelp");
    }
}
