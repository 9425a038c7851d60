/*
 * Builds a three-column level grid from a level count and a game state set before the view exists.
 * It keeps one adapter for the page's lifetime, restores the last saved scroll when the grid first
 * shows, and rebuilds the item views when the configuration changes.
 */
package pages;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.cruciverba_autodefiniti.R;

import app.quavafen.StartListAdapter;
import gamestate.GamePreferences;
import gamestate.GameStateCache;

/**
 * The level list page of the start screen: a grid of levels with their progress.
 */
public class LevelPage extends Fragment {
    /**
     * The grid's column count. The same value is passed to the adapter, so both agree on how many
     * items fill a row.
     */
    public static final int COLUMNS = 3;

    public GameStateCache gameState = null;
    public int levelCount = 0;
    public StartListAdapter levelAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.start_level_page, container, false);
        RecyclerView list = view.findViewById(R.id.start_level_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        // levelCount and gameState are read only here. They must be set before the view is
        // created, or the adapter gets 0 and null.
        levelAdapter = new StartListAdapter(requireActivity(), levelCount, COLUMNS, gameState);
        refreshList(list);
        return view;
    }

    /**
     * Each item keeps a copy of the item size that it was made with, so after a turn of the
     * screen the list makes its items anew at the size for its new width, at the same scroll.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The fragment can get a configuration change without a view, and then there is nothing to
        // rebuild.
        if (getView() != null) {
            RecyclerView list = getView().findViewById(R.id.start_level_list);
            Parcelable scroll = list.getLayoutManager().onSaveInstanceState();
            // Setting the same adapter again makes RecyclerView drop its item views and create new
            // ones. The scroll state saved just before is restored right after.
            list.setAdapter(levelAdapter);
            list.getLayoutManager().onRestoreInstanceState(scroll);
        }
    }

    /** Sets the adapter again and scrolls to the saved position (-1234567: none saved). */
    public void refreshList(RecyclerView list) {
        list.setAdapter(levelAdapter);
        GamePreferences prefs = GamePreferences.getInstance(getContext());
        // Example: index 12 with top -40 places item 12 forty pixels above the list's top edge.
        // The cast holds because onCreateView always installs a GridLayoutManager.
        if (prefs.startOffsetIndex != -1234567) {
            ((GridLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(
                    prefs.startOffsetIndex, prefs.startOffsetTop);
        }
    }
}
