/*
 * Background startup task that opens the Room game-state database, loads the puzzle dictionary
 * from assets, builds a per-level cache of saved game states and, when the label stored before
 * this launch calls for it, rechecks the masks of listed saved puzzles and writes them back.
 * Results go into the shared StartupState, after which assetsLoaded is set under that object's
 * lock and dismissIfReady lets the splash close once data loading is done too. It runs on the
 * executor it is given, which it also hands to Room for queries.
 */
package app.startup;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.solmevel.cruciverba_autodefiniti.GlobalApp;
import com.solmevel.cruciverba_autodefiniti.database.GameStateDatabase;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import app.puzzle.data.CompressedData;
import app.puzzle.data.DictionaryLoader;
import app.puzzle.data.TransportPacketReader;
import app.puzzle.data.VarintReader;

import app.quavafen.BoardLayoutConstants;

import gamestate.GamePreferences;
import gamestate.GameState;
import gamestate.GameStateCache;
import gamestate.GameStateDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runnable wrapper to initialize database & co. state (static)
 * -> Use executor
 */
public final class DatabaseLoader implements Runnable
{
    public final Context context;
    public final StartupState state;
    /**
     * Handed to Room as its query executor, so database queries share this loader's pool.
     */
    public final ThreadPoolExecutor executor;

    public DatabaseLoader(GlobalApp context, StartupState state, GamePreferences prefs, ThreadPoolExecutor executor)
    {
        this.context = context;
        this.state = state;
        this.executor = executor;
    }

    @Override
    public final void run()
    {
        // Connect to game database
        Context appContext = this.context.getApplicationContext();
        ThreadPoolExecutor executor = this.executor;

        RoomDatabase.Builder<GameStateDatabase> builder = Room.databaseBuilder(
                appContext,
                GameStateDatabase.class,
                "game_state_v1");
        // Lets Room open a database file created at schema version 1.
        builder.addMigrations(new Migration[]{GameStateDatabase.MIGRATION_1_2});
        GameStateDatabase gameStateDb = builder.build();

        gameStateDb.queryExecutor = executor;
        gameStateDb.dao = gameStateDb.createDao();

        // Word loader
        TransportPacketReader wordLoader = new TransportPacketReader(this.context.getAssets());

        // Preload words
        try {
            VarintReader reader = new VarintReader(((AssetManager) wordLoader.assets).open("shades.bin"));

            ((DictionaryLoader) wordLoader.loader).loadDictionary(reader);
        } catch (IOException e) {
            // A read failure is only logged and startup continues.
            Log.e("AssetsDB", "Scanwords cannot load");
        }

        // Game states cache indexed by id
        GameStateCache puzzleIndex = new GameStateCache(gameStateDb,
                ((CompressedData) ((DictionaryLoader) wordLoader.loader).payload).levelStarts.length - 1);
        // levelStarts holds one offset more than there are levels, hence a cache size of length -
        // 1; each saved row is placed at its levelId, which must lie in that range.
        ArrayList<GameState> savedStates = puzzleIndex.database.dao.getAll();
        for (GameState state : savedStates) {
            int id = state.levelId;
            puzzleIndex.states[id] = state;
        }

        // Save data in state
        StartupState startupState = this.state;
        startupState.wordLoader = wordLoader;
        startupState.database = gameStateDb;
        startupState.puzzleIndex = puzzleIndex;

        // Update the existing cache
        if (startupState.versionLabel != null) {
            GameState states[] = puzzleIndex.states;
            int repairedNumbers[] = null;
            // Each older label lists the 1-based puzzle numbers to recheck; any other label
            // selects none.
            if ("1_".equals(startupState.versionLabel)) {
                repairedNumbers = new int[]{17, 26, 159, 181, 641};
            } else if ("2_".equals(startupState.versionLabel)) {
                repairedNumbers = new int[]{26, 159, 641};
            } else if ("3_".equals(startupState.versionLabel)) {
                repairedNumbers = new int[]{26};
            }

            if (repairedNumbers != null) {
                TransportPacketReader nativeLoader = startupState.wordLoader;

                ArrayList<GameState> updateStates = new ArrayList<>(repairedNumbers.length);
                for (int puzzleNumber : repairedNumbers) {
                    int index = puzzleNumber - 1;
                    GameState savedState = states[index];
                    // Only puzzles with a saved state and some progress (fillPart above zero) are
                    // touched.
                    if (savedState != null && savedState.fillPart > 0) {
                        // Check/fix existing cache index
                        int[] offsets = ((CompressedData) ((DictionaryLoader) nativeLoader.loader).payload).levelStarts;
                        // Consecutive offsets bound a level's data at four units per word: offsets
                        // 100 and 120 give 5 words and a full mask of 0b11111 = 31; the shift
                        // assumes fewer than 32 words.
                        int wordCount = (offsets[index + 1] - offsets[index]) / 4;
                        int fullMask = (1 << wordCount) - 1;
                        // A fillPart larger than BoardLayoutConstants.cellBounds.length selects
                        // every word; otherwise bits past the word count are cleared, e.g. mask
                        // 0b1100101 with 5 words becomes 0b00101.
                        if (savedState.fillPart > BoardLayoutConstants.cellBounds.length)
                            savedState.questionMask = fullMask;
                        else
                            savedState.questionMask = fullMask & savedState.questionMask;

                        savedState.computeFillPart(wordCount);

                        // Use fixed data
                        updateStates.add(states[index]);
                    }
                }

                // Rechecked states are written back in one batch.
                if (!updateStates.isEmpty()) {
                    GameStateDao dao = gameStateDb.dao;
                    if (dao != null) {
                        dao.insertAll(updateStates);
                    }
                }
            }
        }

        // dismissIfReady runs outside this block because it takes the same lock itself.
        synchronized (startupState) {
            startupState.assetsLoaded = true;
        }
        startupState.dismissIfReady();
    }
}
