/*
 * Resets the play statistics when the positive button is pressed. The game count and sum are
 * zeroed, best and worst are set to -1.0F, and save() persists them through the shared
 * GamePreferences instance.
 */
package app.dialog;

import android.content.DialogInterface;

import gamestate.GamePreferences;
import pages.StatsPage;

public final class ClearStatsClickListener implements DialogInterface.OnClickListener {
    public final ClearStatsDialog dialog;

    public ClearStatsClickListener(ClearStatsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            StatsPage clearPage = dialog.page;
            // Without a StatsPage there is no context to load preferences from, so nothing is
            // reset.
            if (clearPage == null) {
                return;
            }

            GamePreferences settings = GamePreferences.getInstance(clearPage.getContext());
            settings.totalGames = 0;
            settings.bestGame = -1.0F;
            settings.worstGame = -1.0F;
            settings.sumGames = 0.0F;
            settings.save();

            // The displayed stats are redrawn only when the page still has its stats view.
            if (clearPage.statsView != null) {
                clearPage.refreshStats(clearPage.statsView);
            }
        }
    }
}
