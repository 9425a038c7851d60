/*
 * Shows a settings dialog where the player picks the keyboard input mode (two radio buttons) and
 * turns key sound on or off. onCreateDialog inflates the layout, sets fonts from TypefaceCache and
 * loads the current choices from the shared GamePreferences instance. onDismiss reads the controls
 * back, writes only the values that changed to both the GamePreferences fields and its
 * SharedPreferences editor, then refreshes the host page. The caller must set page before the
 * dialog closes for the page to be refreshed; dialogView carries the inflated views from creation
 * to dismissal.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import app.alvolia.AlvoliaController;
import app.quavafen.TypefaceCache;
import app.theme.ThemeHelper;
import listener.LayoutListener;
import base.BaseDialogFragment;
import gamestate.GamePreferences;

import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.cruciverba_autodefiniti.AlvoliaPage;
import com.solmevel.cruciverba_autodefiniti.views.AlvoliaView;

public class AlvoliaSettingsDialog extends BaseDialogFragment {
    /**
     * Title views get the bold typeface; the ids in soundIds and anagramIds get the regular one.
     */
    public static final int[] titleIds = { R.id.ks_title, R.id.ks_key_title };
    public static final int[] anagramIds = { R.id.ks_anagram, R.id.ks_full };
    public static final int[] soundIds = { R.id.ks_key_sound };
    /**
     * Stays null until onCreateDialog inflates the layout; onDismiss returns early while it is
     * null.
     */
    public View dialogView = null;
    /**
     * Cast to AlvoliaPage on dismiss, so any non-null value must be an AlvoliaPage at runtime or a
     * ClassCastException follows.
     */
    public AlvoliaPageHost page = null;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.alvolia_settings_layout, null);
        builder.setView(dialogView);

        if (dialogView != null) {
            Context context = getContext();
            TypefaceCache typefaceCache = TypefaceCache.getInstance(context);
            for (int titleId : titleIds) {
                TextView textView = dialogView.findViewById(titleId);
                // An id missing from the layout is skipped rather than failing the whole dialog.
                if (textView == null) continue;
                textView.setTypeface(typefaceCache.boldTypeface);
            }
            for (int soundId : soundIds) {
                TextView textView = dialogView.findViewById(soundId);
                if (textView == null) continue;
                textView.setTypeface(typefaceCache.regularTypeface);
            }
            for (int anagramId : anagramIds) {
                RadioButton radioButton = dialogView.findViewById(anagramId);
                if (radioButton == null) continue;
                radioButton.setTypeface(typefaceCache.regularTypeface);
            }
        }

        if (dialogView != null) {
            View closeButton = dialogView.findViewById(R.id.ks_close);
            closeButton.setOnClickListener(new DismissClickListener(0, this));
        }

        if (dialogView != null) {
            Context context = getContext();
            GamePreferences gamePreferences = GamePreferences.getInstance(context);
            RadioGroup radioGroup = dialogView.findViewById(R.id.ks_radio);
            if (radioGroup != null) {
                // Only the stored value 1 selects the full keyboard; any other value, for example
                // 0 or 2, selects the anagram button.
                int id = gamePreferences.keyboard == 1 ? R.id.ks_full : R.id.ks_anagram;
                radioGroup.check(id);
            }

            SwitchCompat switchCompat = dialogView.findViewById(R.id.ks_key_sound_switch);
            if (switchCompat != null) {
                switchCompat.setChecked(gamePreferences.keySound);
            }
        }

        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Mark the fragment cancelable and apply it to its current dialog
        setCancelable(true);
        return dialog;
    }

    @Override
    public final void show(FragmentManager manager, String tag) {
        // Showing after the state is saved would commit a fragment transaction too late, so the
        // call is dropped silently. The tag passed in is ignored and replaced with "SwSettings".
        if (manager.isStateSaved()) {
            return;
        }
        super.show(manager, "SwSettings");
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Without an inflated view there are no controls to read, so nothing is saved or
        // refreshed.
        if (dialogView == null) return;

        GamePreferences gamePreferences = GamePreferences.getInstance(getContext());

        RadioGroup radioGroup = dialogView.findViewById(R.id.ks_radio);
        if (radioGroup != null) {
            // Anything other than the full button, including no selection (-1), maps to mode 0.
            int inputMode = radioGroup.getCheckedRadioButtonId() == R.id.ks_full ? 1 : 0;
            // A write happens only on a change: with 2 stored and the anagram button checked, 0
            // differs from 2, so 0 is stored under "KEYBRD". apply() writes to disk
            // asynchronously, while the in-memory field is updated at once.
            if (inputMode != gamePreferences.keyboard) {
                gamePreferences.keyboard = inputMode;
                SharedPreferences.Editor editor = gamePreferences.editor;
                editor.putInt("KEYBRD", inputMode);
                editor.apply();
            }
        }

        SwitchCompat switchCompat = dialogView.findViewById(R.id.ks_key_sound_switch);
        if (switchCompat != null) {
            boolean keySound = switchCompat.isChecked();
            // Same rule as the keyboard: the flag is stored under "KEY_SND" only when it differs
            // from the current value.
            if (keySound != gamePreferences.keySound) {
                gamePreferences.keySound = keySound;
                SharedPreferences.Editor editor = gamePreferences.editor;
                editor.putBoolean("KEY_SND", keySound);
                editor.apply();
            }
        }

        // Keyboard change -> force view update
        if (page != null) {
            AlvoliaPage alvoliaPage = (AlvoliaPage) page;
            // A mode that differs from the page's own inputMode needs a rebuilt page. The
            // view's global layout listener is removed first so it is detached before recreate()
            // runs. themeChanged is set before the call.
            if (alvoliaPage.inputMode != gamePreferences.keyboard) {
                // Each link may be null; a missing one only skips removing the listener, and the
                // page is still rebuilt.
                AlvoliaController controller = alvoliaPage.game;
                if (controller != null) {
                    AlvoliaView alvoliaView = controller.view;
                    if (alvoliaView != null) {
                        ViewTreeObserver observer = alvoliaView.getViewTreeObserver();
                        if (observer != null) {
                            LayoutListener layoutListener = alvoliaView.layoutListener;
                            if (layoutListener != null) {
                                observer.removeOnGlobalLayoutListener(layoutListener);
                            }
                        }
                    }
                }
                ThemeHelper.themeChanged = true;
                alvoliaPage.recreate();
            } else {
                // Same mode as the page already uses, so no rebuild is needed and only the page's
                // keyboard listener is updated.
                alvoliaPage.updateKeyboardListener();
            }
        }
    }
}
