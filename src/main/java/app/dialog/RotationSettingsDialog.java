/*
 * Settings dialog with one switch for screen rotation. onCreateDialog loads GamePreferences,
 * inflates the layout and applies cached typefaces to its two texts. It wires the close button and
 * the switch to the delegating listeners, each created with action 0 and this dialog. Only after
 * that does it set the switch from the stored autoRotate. The listeners read settings and
 * startPage back from this fragment, so those fields are the state the dialog and its listeners
 * share.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import com.solmevel.cruciverba_autodefiniti.R;

import app.quavafen.TypefaceCache;
import base.BaseDialogFragment;
import dialogs.SettingsDialogHost;
import gamestate.GamePreferences;

public class RotationSettingsDialog extends BaseDialogFragment {
    public final static int DEFAULT_RESULT = 0;

    public View settingsView = null;
    /**
     * Not assigned here. When it stays null, the switch still saves the setting but no activity is
     * recreated.
     */
    public SettingsDialogHost startPage = null;
    public GamePreferences settings = null;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        settings = GamePreferences.getInstance(getContext());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Activity thisActivity = requireActivity();
        LayoutInflater inflater = thisActivity.getLayoutInflater();
        // Inflating with a null parent means the layout root's layout parameters are not applied;
        // the dialog hosts the view.
        settingsView = inflater.inflate(R.layout.rotation_settings_layout, null);

        builder.setView(settingsView);

        if (settingsView != null) {
            TypefaceCache typefaces = TypefaceCache.getInstance(getContext());

            TextView textView = settingsView.findViewById(R.id.rs_title);
            if (textView != null) {
                textView.setTypeface(typefaces.boldTypeface);
            }
            textView = settingsView.findViewById(R.id.rs_ori_text);
            if (textView != null) {
                textView.setTypeface(typefaces.regularTypeface);
            }
        }

        if (settingsView != null) {
            settingsView.findViewById(R.id.rs_close).setOnClickListener(
                    new DelegatingClickListener(0, this));

            // The listeners are attached before the initial setChecked below, so that call can
            // reach the checked-change listener, which finds no change and does nothing.
            SwitchCompat switchCompat = settingsView.findViewById(R.id.rs_ori_switch);
            switchCompat.setOnCheckedChangeListener(
                    new DelegatingCheckedChangeListener(0, this));
        }

        if (settingsView != null && settings != null) {
            SwitchCompat switchCompat = settingsView.findViewById(R.id.rs_ori_switch);
            if (switchCompat != null) {
                // Checked means auto rotation is off, so the stored flag is inverted.
                switchCompat.setChecked(!settings.autoRotate);
            }
        }

        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Keeps the fragment's cancelable flag in line with the dialog settings above, since
        // DialogFragment applies its own flag to its dialog.
        setCancelable(true);
        return dialog;
    }

    @Override
    public final void show(FragmentManager fragmentManager, String tag) {
        if (fragmentManager.isStateSaved()) {
            return;
        }

        // Skipped once state is saved, because committing then would throw. The fixed tag replaces
        // the caller's.
        super.show(fragmentManager, "RotSettings");
    }
}
