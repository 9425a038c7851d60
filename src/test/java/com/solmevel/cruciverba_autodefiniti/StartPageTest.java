/*
 * Opens StartPage after startup has loaded its data and drives the start screen through its views:
 * the level list and its icons, the clear-progress and solved-level dialogs, the theme toggle, the
 * statistics page, and a tablet turned to landscape. The tests change progress and statistics
 * directly on the page's GameState and GamePreferences, then read what the views show. They idle
 * the main looper after each step so posted work and dialogs appear, and native graphics mode
 * makes drawn bitmaps hold real pixels.
 */
package com.solmevel.cruciverba_autodefiniti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.quavafen.BoardLayoutConstants;
import app.quavafen.StartListAdapter;
import app.theme.ThemeHelper;
import gamestate.GamePreferences;
import gamestate.GameState;

/** The start screen's jobs, run through StartPage as GlobalApp starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPageTest {
    /**
     * The opaque ARGB pixel value that the centre of a solved level's icon must have, read back
     * from a drawn bitmap.
     */
    private static final int FILLED = 0xFF3C8D40;

    @Before
    public void freshPreferences() {
        // The singleton would keep the preferences of an earlier test's application.
        GamePreferences.instance = null;
    }

    private static void idle() {
        // 200 ms of main-looper time runs posted work and any delayed callbacks due within that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private ActivityController<StartPage> start() throws InterruptedException {
        GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
        // Waits up to 1000 passes of 20 ms for both loading flags, idling the looper each pass so
        // main-thread work posted by startup runs.
        for (int i = 0; i < 1000 && !(app.state.dataLoaded && app.state.assetsLoaded); i++) {
            Thread.sleep(20);
            idle();
        }
        ActivityController<StartPage> controller = Robolectric.buildActivity(StartPage.class).setup();
        idle();
        return controller;
    }

    private static RecyclerView levelList(StartPage page) {
        return page.findViewById(R.id.start_level_list);
    }

    /** The colour at the middle of a level's grid icon as the list draws it. */
    private static int iconColour(StartPage page, int level) {
        RecyclerView list = levelList(page);
        // Rebinding, then idling, makes the visible rows reflect the GameState just changed.
        list.getAdapter().notifyDataSetChanged();
        idle();
        View item = list.getLayoutManager().findViewByPosition(level);
        Bitmap bitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(bitmap));
        StartListAdapter.LevelDrawState state = ((StartListAdapter) list.getAdapter()).drawState;
        // iconRect is read after this item was drawn, and its centre is the pixel sampled.
        return bitmap.getPixel((int) state.iconRect.centerX(), (int) state.iconRect.centerY());
    }

    private static void solve(StartPage page, int level) {
        // One past the length of cellBounds, a fill value that the list draws in the FILLED
        // colour, as the first test checks.
        page.gameState.getState(level).fillPart = (byte) (BoardLayoutConstants.cellBounds.length + 1);
    }

    private static AlertDialog clickThrough(int button) {
        // Idling first lets a dialog posted by the previous click show; idling afterwards runs the
        // button's action.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    @Test
    public void listShowsSavedProgressAndClearingEmptiesIt() throws Exception {
        StartPage page = start().get();
        assertTrue(levelList(page).getAdapter().getItemCount() >= 4);
        solve(page, 1);
        assertEquals(FILLED, iconColour(page, 1));
        // An unsolved level's icon must differ, so the colour check cannot pass by accident.
        assertTrue(iconColour(page, 0) != FILLED);

        page.findViewById(R.id.menu_clear_progress).performClick();
        clickThrough(DialogInterface.BUTTON_POSITIVE);
        assertNull(page.gameState.states[1]);
        assertTrue(iconColour(page, 1) != FILLED);
    }

    @Test
    public void solvedLevelDialogResetsTheLevelAndStartsIt() throws Exception {
        StartPage page = start().get();
        solve(page, 2);
        // questionMask gets nonzero bits so the reset below can be seen clearing it.
        page.gameState.getState(2).questionMask = 7L;
        levelList(page).getLayoutManager().findViewByPosition(2).performClick();
        AlertDialog dialog = clickThrough(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, page.gameState.getState(2).fillPart);
        assertEquals(0L, page.gameState.getState(2).questionMask);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(AlvoliaPage.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("solmevel.levelToStart", -1));
    }

    @Test
    public void themeToggleSwitchesTheme() throws Exception {
        ActivityController<StartPage> controller = start();
        // ThemeHelper.themeIndex reads the activity's current theme, which must match the stored
        // appTheme after the toggle.
        assertEquals(1, ThemeHelper.themeIndex(controller.get().getTheme()));
        controller.get().findViewById(R.id.menu_to_dark_theme).performClick();
        idle();
        assertEquals(2, GamePreferences.getInstance(controller.get()).appTheme);
        assertEquals(2, ThemeHelper.themeIndex(controller.get().getTheme()));
    }

    @Test
    public void statisticsShowAndClear() throws Exception {
        ActivityController<StartPage> controller = start();
        StartPage page = controller.get();
        GamePreferences prefs = GamePreferences.getInstance(page);
        prefs.totalGames = 4;
        prefs.bestGame = 90f;
        prefs.worstGame = 40f;
        prefs.sumGames = 260f;
        prefs.save();
        // back on the start screen after games
        controller.pause().resume();
        ((ViewPager) page.findViewById(R.id.start_window_pager)).setCurrentItem(1);
        idle();
        View stats = page.findViewById(R.id.start_window_pager);
        assertEquals("4", ((TextView) stats.findViewById(R.id.stats_played)).getText().toString());
        assertEquals("90%", ((TextView) stats.findViewById(R.id.stats_best)).getText().toString());
        assertEquals("40%", ((TextView) stats.findViewById(R.id.stats_worst)).getText().toString());
        // The average is sumGames / totalGames: 260 / 4 = 65.
        assertEquals("65%", ((TextView) stats.findViewById(R.id.stats_average)).getText().toString());

        stats.findViewById(R.id.stats_clear).performClick();
        clickThrough(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", ((TextView) stats.findViewById(R.id.stats_played)).getText().toString());
        // With no games played, best and average show "-" instead of a percentage.
        assertEquals("-", ((TextView) stats.findViewById(R.id.stats_best)).getText().toString());
        assertEquals("-", ((TextView) stats.findViewById(R.id.stats_average)).getText().toString());
        assertEquals(0, GamePreferences.getInstance(page).totalGames);
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp-port-mdpi")
    public void turnedTabletListShowsWholeItems() throws Exception {
        ActivityController<StartPage> controller = start();
        // The +land qualifier turns the 600 by 960 dp portrait tablet to landscape, and the change
        // is then delivered to the running activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle();
        RecyclerView list = levelList(controller.get());
        View item = list.getLayoutManager().findViewByPosition(0);
        assertTrue(list.getWidth() > 900);
        // Items split the list width minus one pixel into three: a 960-pixel list gives 959 / 3 =
        // 319 per item.
        assertEquals((list.getWidth() - 1) / 3, item.getWidth());
    }
}
