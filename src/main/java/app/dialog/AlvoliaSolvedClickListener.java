/*
 * Handles both buttons of the solved-puzzle dialog, and either choice restarts the level at the
 * dialog's pageIndex through StartPage.startAlvoliaLevel. The positive button first zeroes the
 * three masks and fillPart of that page's cached GameState. It then hands InsertStateTask a new
 * GameState built from the cleared one and runs the task on the database's queryExecutor, so the
 * write happens off the calling thread. Persistence is skipped when the activity has no cache or
 * no database, but the level still restarts.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.solmevel.cruciverba_autodefiniti.StartPage;
import com.solmevel.cruciverba_autodefiniti.database.GameStateDatabase;

import gamestate.GameState;
import gamestate.GameStateCache;
import gamestate.InsertStateTask;

public final class AlvoliaSolvedClickListener implements DialogInterface.OnClickListener {
    public final AlvoliaSolvedDialog dialog;

    public AlvoliaSolvedClickListener(AlvoliaSolvedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The cast assumes the hosting activity is a StartPage. A null activity means the
            // fragment is detached, so nothing is cleared or started.
            StartPage baseActivity = (StartPage) dialog.getActivity();
            if (baseActivity == null) {
                return;
            }

            GameStateCache gameState = baseActivity.gameState;
            GameStateDatabase database = baseActivity.database;

            if (gameState != null) {
                if (database != null) {
                    // Clear the answers and persist the cleared state in the background.
                    GameState state = gameState.getState(dialog.pageIndex);
                    // Clearing the cached object itself means later reads from the cache see the
                    // reset state, independent of the background write.
                    state.questionMask = 0L;
                    state.lowCellMask = 0L;
                    state.highCellMask = 0L;
                    state.fillPart = 0;

                    // The task receives a separate GameState constructed from the cleared one, not
                    // the cached instance.
                    GameState stateCopy = new GameState(gameState.getState(dialog.pageIndex));
                    Runnable task = new InsertStateTask(database, stateCopy);
                    database.queryExecutor.execute(task);
                }
            }

            FragmentActivity activity = dialog.getActivity();
            if (activity != null) {
                ((StartPage) activity).startAlvoliaLevel(dialog.pageIndex);
            }
        } else {
            // The negative button skips clearing but still restarts the same page.
            FragmentActivity activity = dialog.getActivity();
            if (activity != null) {
                ((StartPage) activity).startAlvoliaLevel(dialog.pageIndex);
            }
        }
    }
}
