/*
 * Handles the reset-progress confirmation, and only the positive button acts. It reads the
 * StartPage the dialog was given and refreshes the level list on the pager's LevelPage, resetting
 * the stored start offset to (0, 0) first. That refresh happens only when the page, its adapter,
 * its view and the RecyclerView all exist. Finally it clears the GameStateCache.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.cruciverba_autodefiniti.StartPage;

import gamestate.GamePreferences;
import gamestate.GameStateCache;
import pages.LevelPage;

public final class ClearProgressClickListener implements DialogInterface.OnClickListener {
    public final ClearProgressDialog dialog;

    public ClearProgressClickListener(ClearProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            StartPage startPage = dialog.startPage;
            // With no StartPage or no cache, the whole reset is abandoned, including the list
            // refresh.
            if (startPage == null)
                return;

            GameStateCache gameState = startPage.gameState;
            if (gameState == null)
                return;

            LevelPage levelPage = startPage.pagerAdapter.levelPage;
            // A missing page, adapter, view or list only skips the UI refresh; the cache is still
            // cleared below.
            if (levelPage != null) {
                if (levelPage.levelAdapter != null) {
                    levelPage.levelAdapter.notifyDataSetChanged();
                    if (levelPage.getView() != null) {
                        RecyclerView levelRecycler = levelPage.getView().findViewById(R.id.start_level_list);
                        if (levelRecycler != null) {
                            GamePreferences settings = GamePreferences.getInstance(levelPage.getActivity());
                            settings.setStartOffset(0, 0);

                            levelPage.refreshList(levelRecycler);
                        }
                    }
                }
            }

            gameState.clear();
        }
    }
}
