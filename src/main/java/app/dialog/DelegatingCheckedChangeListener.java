/*
 * Routes a switch's checked change to an action chosen by number. The rotation case stores the new
 * auto-rotate value in GamePreferences, both in its field and under the "AUTOROT" key via apply(),
 * and then dismisses the dialog.
 */
package app.dialog;

import android.widget.CompoundButton;

import com.solmevel.cruciverba_autodefiniti.StartPage;

/**
 * Action 0 drives the rotation switch.
 */
public final class DelegatingCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
    public final int action;
    public final Object target;

    public DelegatingCheckedChangeListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (action){
            case 0:{
                RotationSettingsDialog dialog = (RotationSettingsDialog) target;
                // The switch is checked when auto rotation is off.
                boolean autoRotate = !isChecked;
                if (dialog.settings != null) {
                    // Only a real change acts. When RotationSettingsDialog calls
                    // setChecked(!autoRotate) while building itself, the value computed above
                    // equals the stored one, so nothing is written and the dialog stays open.
                    if (autoRotate != dialog.settings.autoRotate) {
                        dialog.settings.autoRotate = autoRotate;
                        dialog.settings.editor.putBoolean("AUTOROT", autoRotate);
                        dialog.settings.editor.apply();

                        // The activity is recreated only when its isTablet flag equals the new
                        // autoRotate. For example, isTablet false with the switch turned on
                        // (autoRotate false) triggers recreate().
                        if (dialog.startPage != null &&
                                ((StartPage) dialog.startPage).isTablet == dialog.settings.autoRotate) {
                            ((StartPage) dialog.startPage).recreate();
                        }
                        // Dismisses after every saved change, whether or not the activity was
                        // recreated.
                        dialog.dismiss();
                    }
                }
                break;
            }
        }
    }
}
