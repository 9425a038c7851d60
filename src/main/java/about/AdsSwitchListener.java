/*
 * Writes the switch state to GamePreferences, both the live persAds field and the PERS_ADS entry
 * saved with apply, then resets the shared AdManager, if one exists, so its slots load again. The
 * owner field is kept but not read here.
 */
package about;

import android.widget.CompoundButton;

import app.ads.AdManager;
import gamestate.GamePreferences;

/**
 * The personalised ads switch (privacy panel and AdPage): stores the choice, which the next ad
 * request reads, and drops an ad loaded under the old choice.
 */
public final class AdsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final Object owner;

    public AdsSwitchListener(final Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        final GamePreferences prefs = GamePreferences.getInstance(button.getContext());
        prefs.persAds = isChecked;
        prefs.editor.putBoolean("PERS_ADS", isChecked);
        prefs.editor.apply();

        final AdManager manager = AdManager.instance;
        if (manager != null) {
            // Bumping generation and clearing loaded and loading come before updateSlots, so it
            // runs with both flags already cleared.
            manager.generation++;
            manager.loaded = false;
            manager.loading = false;
            manager.updateSlots();
        }
    }
}
