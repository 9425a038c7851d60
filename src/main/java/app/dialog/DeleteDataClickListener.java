/*
 * Performs the full data wipe behind the delete-data dialog's positive button. It reaches the
 * GameStateCache through the application object, resets the statistics and the start offset in
 * GamePreferences, and clears the cache. It then relaunches StartPage as the root of a new task.
 * Any missing link, or an application that is not a GlobalApp, ends the handler before anything is
 * reset.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.solmevel.cruciverba_autodefiniti.GlobalApp;
import com.solmevel.cruciverba_autodefiniti.StartPage;

import base.ActivityHost;
import gamestate.GameStateCache;
import gamestate.GamePreferences;

public final class DeleteDataClickListener implements DialogInterface.OnClickListener {
    public final DeleteDataDialog dialog;

    public DeleteDataClickListener(DeleteDataDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ActivityHost activity = (ActivityHost) dialog.getActivity();
            if (activity == null) {
                return;
            }

            GlobalApp baseApp = null;
            // A ClassCastException is caught and treated like a missing application, so the wipe
            // is abandoned instead of crashing.
            try {
                baseApp = (GlobalApp) activity.getApplication();
            } catch (ClassCastException e) {
                return;
            }

            if (baseApp == null) {
                return;
            }

            GameStateCache gameState = baseApp.state.puzzleIndex;
            if (gameState == null) {
                return;
            }

            // Reset the statistics and the start offset, then drop all saved progress.
            GamePreferences settings = GamePreferences.getInstance(activity);
            settings.totalGames = 0;
            settings.bestGame = -1.0F;
            settings.worstGame = -1.0F;
            settings.sumGames = 0.0F;
            settings.save();
            settings.setStartOffset(0, 0);
            gameState.clear();

            Intent intent = new Intent(activity.getBaseContext(), StartPage.class);
            // setFlags replaces any existing flags, then addFlags ORs in NEW_TASK and CLEAR_TASK.
            // Together they finish the existing task's activities, so StartPage starts fresh as
            // the root.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }
}
