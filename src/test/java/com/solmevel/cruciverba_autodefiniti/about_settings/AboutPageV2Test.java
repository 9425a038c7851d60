/*
 * Robolectric tests of the About page's privacy panel, reached as openPanel reaches it, by
 * clicking the settings entry first. One test waits for the app's data and assets to load, fills
 * the preferences and a cached puzzle state, confirms the delete dialog, and then checks that the
 * stored values are reset, the cache is emptied and the start screen is relaunched as a new task.
 * The other test checks that the consent row appears only when the stored consent key exists.
 */
package com.solmevel.cruciverba_autodefiniti.about_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.solmevel.cruciverba_autodefiniti.GlobalApp;
import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.cruciverba_autodefiniti.StartPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import gamestate.GamePreferences;
import gamestate.GameStateCache;
import mcp.McpManager;

/**
 * The About page's privacy panel, as the start screen's menu opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutPageV2Test {

    /**
     * Polls for up to 200 rounds of 50 ms, about 10 seconds, draining the main looper each round
     * so that work posted back by loading can finish; the assertion fails the test if loading
     * never completes.
     */
    private static GlobalApp startedApp() throws InterruptedException {
        GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200 && !(app.state.dataLoaded && app.state.assetsLoaded); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(app.state.dataLoaded && app.state.assetsLoaded);
        return app;
    }

    private static AboutPageV2 openPanel() {
        AboutPageV2 page = Robolectric.buildActivity(AboutPageV2.class).setup().get();
        // The privacy controls are reached only through this click; the visibility check makes a
        // failure point at the panel rather than at a missing button later.
        page.findViewById(R.id.about_game_p_settings).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.about_game_ad_prefs).getVisibility());
        return page;
    }

    @Test
    public void deleteDataEmptiesProgressAndStatisticsAndRestartsTheStartScreen() throws Exception {
        GlobalApp app = startedApp();
        GamePreferences prefs = GamePreferences.getInstance(app);
        prefs.totalGames = 3;
        prefs.bestGame = 90f;
        prefs.worstGame = 40f;
        prefs.sumGames = 190f;
        prefs.save();
        // The start offset is written through its own setter, separate from save, and the test
        // later expects its key back at 0.
        prefs.setStartOffset(5, 12);
        GameStateCache cache = app.state.puzzleIndex;
        // A non-zero mask in slot 1 makes the null check below show that an existing state was
        // really removed.
        cache.getState(1).questionMask = 7L;

        AboutPageV2 page = openPanel();
        page.findViewById(R.id.priv_set_delete).performClick();
        // The dialog fragment is committed asynchronously, so the looper is drained before it is
        // looked up by tag.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("AboutDeleteData");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The defaults, -5 and 0f, differ from the expected values, so a missing key fails the
        // assertion instead of passing by accident.
        assertEquals(0, prefs.preferences.getInt("TOTAL_GAMES", -5));
        assertEquals(-1f, prefs.preferences.getFloat("BEST_GAME", 0f), 0f);
        assertEquals(0, prefs.preferences.getInt("START_OFFSET_INDEX", -5));
        // Every slot must be empty, including slot 1, which was given a state above.
        for (Object state : cache.states) {
            assertNull(state);
        }
        // The restart is read from the page's shadow; FLAG_ACTIVITY_CLEAR_TASK means the start
        // screen replaces the whole task instead of stacking on it.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(StartPage.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void consentRowsShowOnlyOnceConsentWasSaved() throws Exception {
        // Waits up to 600 rounds of 50 ms, about 30 seconds, for the manager's instance; this loop
        // only waits and does not drain the looper.
        for (int i = 0; i < 600 && McpManager.instance == null; i++) {
            Thread.sleep(50);
        }
        GamePreferences prefs = (GamePreferences) McpManager.instance.store;
        // Removing the key stands for consent never saved; each check builds a new page after the
        // commit, so the row reflects what is stored at that moment.
        prefs.editor.remove("MCP_ON").commit();
        assertEquals(View.GONE, openPanel().findViewById(R.id.priv_set_mcp).getVisibility());

        // With the key present, the same row is expected to be visible.
        prefs.editor.putInt("MCP_ON", 20000).commit();
        assertEquals(View.VISIBLE, openPanel().findViewById(R.id.priv_set_mcp).getVisibility());
    }
}
