/*
 * Drives the crossword grid view and its keyboards through the game's controller on a hand-built
 * 3x3 puzzle, by dispatching touch events at computed cell and key centres. setUp builds the
 * puzzle and attaches the grid, a full keyboard and its letter preview to a real activity window.
 * start then creates a fresh GameState and controller for whichever keyboard it is given, so a
 * test can swap in the pool keyboard. The tests cover word selection, taps while zoomed and
 * panned, typing and checking answers, long-press alternates, pool tiles, and the sizing of the
 * game screen's layouts.
 */
package com.solmevel.cruciverba_autodefiniti.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.cruciverba_autodefiniti.layouts.HelpWindowLayout;
import com.solmevel.cruciverba_autodefiniti.layouts.SelectedQuestionLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.alvolia.AlvoliaController;
import app.crossword.ui.FullKeyboardView;
import app.crossword.ui.GameCallbacks;
import app.keyboard.SimpleKeyboardView;
import app.crossword.ui.LetterPopupView;
import app.puzzle.data.PuzzleBoard;
import app.quavafen.LayoutMetrics;
import gamestate.GameState;

import static org.robolectric.Shadows.shadowOf;

/**
 * The grid and the full keyboard joined by the game's controller, on a 3x3 level: clue cells on
 * the top row and the left column, answers TE and EH down and across.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlvoliaViewTest {
    private AlvoliaView grid;
    private FullKeyboardView keyboard;
    /**
     * Replaced by every call to start, together with state, so it is always bound to the keyboard
     * added last.
     */
    private AlvoliaController controller;
    private GameState state;

    /**
     * Builds a placement from a direction, the anchoring clue cell and the span of its answer
     * cells; in this puzzle 2 is used for the down words and 1 for the across ones. For example,
     * word(1, 2, 0, 2, 2, 1, 2) is anchored at clue cell (2,0) and spans row 2, columns 1 to 2.
     */
    private static PuzzleBoard.WordPlacement word(int dir, int row, int col, int minRow, int maxRow, int minCol, int maxCol) {
        PuzzleBoard.WordPlacement w = new PuzzleBoard.WordPlacement((byte) dir, row, col);
        w.minRow = minRow;
        w.maxRow = maxRow;
        w.minCol = minCol;
        w.maxCol = maxCol;
        return w;
    }

    private Context context;
    private FrameLayout root;

    @Before
    public void setUp() {
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // Words 0 and 1 run down columns 1 and 2, and words 2 and 3 run across rows 1 and 2; so
        // cell (1,2) belongs to words 1 and 2, and cell (2,1) to words 0 and 3. The answers agree
        // at the crossings, e.g. (2,2) is H in both EH.
        PuzzleBoard puzzle = new PuzzleBoard(4);
        String[] answers = {"TE", "EH", "TE", "EH"};
        String[] clues = {"Pronome personale", "Esclamazione di dubbio", "Bevanda inglese", "Esclamazione"};
        PuzzleBoard.WordPlacement[] cells = {
                word(2, 0, 1, 1, 2, 1, 1), word(2, 0, 2, 1, 2, 2, 2),
                word(1, 1, 0, 1, 1, 1, 2), word(1, 2, 0, 2, 2, 1, 2)};
        for (int i = 0; i < 4; i++) {
            puzzle.answers[i] = answers[i];
            puzzle.clues[i] = clues[i];
            puzzle.cells[i] = cells[i];
            puzzle.order[i] = new Integer[]{2, 3, 0, 1}[i];
        }
        puzzle.columnCount = 3;
        puzzle.rowCount = 3;

        this.puzzle = puzzle;
        root = new FrameLayout(context);
        grid = new AlvoliaView(context, null);
        keyboard = new FullKeyboardView(context);
        // The preview shares the keyboard's draw cache and is added to the root at zero size, so
        // it is in the window without taking space.
        keyboard.preview = new LetterPopupView(context);
        keyboard.preview.layout = keyboard.drawCache;
        root.addView(grid, new FrameLayout.LayoutParams(600, 600));
        root.addView(keyboard.preview, new FrameLayout.LayoutParams(0, 0));
        // attached to a window, so that posted holds run and the grid lays itself out
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(root);
        start(keyboard);
    }

    private PuzzleBoard puzzle;

    /** The controller joins the grid and the given keyboard, as the game screen does. */
    private void start(View keys) {
        // Each keyboard is added at a fixed 720 by 500 in the same frame as the grid.
        root.addView(keys, new FrameLayout.LayoutParams(720, 500));
        // A new state for every start, so a swapped-in keyboard never sees the previous keyboard's
        // progress.
        state = new GameState(0, 0L, 0L, 0L, (byte) 0);
        // The keyboard is passed as the controller's callbacks, so the cast fails for any view
        // that does not implement GameCallbacks.
        controller = new AlvoliaController(null, puzzle, state, grid, (GameCallbacks) keys,
                new SelectedQuestionLayout(context, null), null, null, null, null, null, 2,
                new Handler(Looper.getMainLooper()), context.getTheme());
        // Drains the main looper so that anything the controller posts while it is being built has
        // run before a test starts touching.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With holdMs above 0, the looper clock is advanced between down and up so that delayed work
     * posted on the down can run; the up is stamped 50 ms plus the hold after the down.
     */
    private static void touch(View view, float x, float y, long holdMs) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMs > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 + holdMs, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void tapCell(int row, int col) {
        // Cell centres come from the grid's offset and cell size; e.g. cell (1,2) is the offset
        // plus 2.5 cell widths across and 1.5 cell heights down.
        touch(grid, grid.gridOffset + (col + 0.5f) * grid.cellWidth, grid.gridOffset + (row + 0.5f) * grid.cellHeight, 0);
    }

    /** Taps the key showing letter, held for holdMs. */
    private void key(String letter, long holdMs) {
        // Searches row by row for the first key whose first letter matches and touches the
        // keyboard at that key's centre; backspace is looked up as "<".
        for (int r = 0; r < keyboard.keys.length; r++) {
            for (View k : keyboard.keys[r]) {
                if (((app.crossword.ui.TileBoardView) k).letters[0].equals(letter)) {
                    touch(keyboard, k.getLeft() + k.getWidth() / 2f, k.getTop() + k.getHeight() / 2f, holdMs);
                    return;
                }
            }
        }
        throw new AssertionError("no key " + letter);
    }

    private String[] answer() {
        // Only two cells are returned because every answer in this puzzle has two letters.
        String[] cells = (String[]) keyboard.getEntry().cells;
        return new String[]{cells[0], cells[1]};
    }

    @Test
    public void tapOnCellSelectsItsWords() {
        // The grid was never given its size directly, so these values show the controller passed
        // the puzzle on to it.
        assertEquals(3, grid.rowCount);
        assertEquals(3, grid.columnCount);
        // Cell (1,2) lies in across word 2 and down word 1, and the across word's two cells reach
        // the keyboard's entry.
        tapCell(1, 2);
        assertEquals(2, controller.selected); // across first
        assertEquals(2, keyboard.getEntry().cellCount);
        tapCell(1, 2);
        assertEquals(1, controller.selected); // the same cell again: its other word
        // (2,0) is the clue cell that anchors word 3.
        tapCell(2, 0);
        assertEquals(3, controller.selected); // a clue cell selects its word
        tapCell(0, 0);
        assertEquals(3, controller.selected); // the idle corner selects nothing
    }

    @Test
    public void zoomedAndPannedTapsStillHitTheirCell() {
        AlvoliaView.ZoomController zoom = grid.zoomController;
        // Zooms by 2 about the origin with no pan.
        zoom.applyZoomAndPan(2f, 0f, 0f, false, false, null, null);
        assertEquals(2f, zoom.getScale(), 0f);
        // a one-finger drag pans the content, kept within the view
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 350, 0));
        // The drag far past the view's edge is clamped, so the content stops with its right and
        // bottom edges on the 600-pixel edges of the view.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, -900, -900, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, -900, -900, 0));
        assertEquals(600f, zoom.contentRect.right, 0.5f);
        assertEquals(600f, zoom.contentRect.bottom, 0.5f);
        // cell (2,1) is now at the bottom of the view: the tap selects the word across row 2
        float x = zoom.contentRect.left + (grid.gridOffset + 1.5f * grid.cellWidth) * 2f;
        float y = zoom.contentRect.top + (grid.gridOffset + 2.5f * grid.cellHeight) * 2f;
        touch(grid, x, y, 0);
        assertEquals(3, controller.selected);
    }

    @Test
    public void keysTypeEraseAndCheckTheAnswer() {
        // Cell (2,1) belongs to down word 0 and across word 3, and across is chosen first, giving
        // word 3, whose answer is EH.
        tapCell(2, 1);
        assertEquals(3, controller.selected);
        key("E", 0);
        key("A", 0);
        assertArrayEquals(new String[]{"E", "A"}, answer());
        assertEquals(2, controller.answerState); // wrong
        // Bit 3 of questionMask matches word 3 and stays clear while the answer is wrong.
        assertTrue((state.questionMask & (1L << 3)) == 0);
        // Backspace clears only the last filled cell, leaving the E.
        key("<", 0);
        assertArrayEquals(new String[]{"E", null}, answer());
        key("H", 0);
        assertEquals(1, controller.answerState); // right: the word is solved and in the grid
        assertTrue((state.questionMask & (1L << 3)) != 0);
        assertEquals("H", grid.letters[2][2]);
        // Both bits, 1 and 2, are set for word 3's placement once it is solved.
        assertEquals(1 | 2, grid.getWordMask(controller.puzzle.cells[3]));
    }

    @Test
    public void holdingAKeyTypesItsAlternate() {
        // Selects across word 2, which starts at this cell.
        tapCell(1, 1);
        // A 700 ms hold types the key's alternate instead of its letter; the test expects W for E.
        key("E", 700);
        assertEquals("W", answer()[0]);
        key("<", 700); // holding backspace clears the answer
        assertNull(answer()[0]);
    }

    @Test
    public void poolTilesFlyIntoTheSlotsAndBack() {
        // The full keyboard is taken out, and start builds a new state and controller for the pool
        // keyboard.
        root.removeView(keyboard);
        SimpleKeyboardView pool = new SimpleKeyboardView(context);
        // The touches below rely on row 0 of the pool showing these letters in order, so index 0
        // is A, 1 is H and 4 is E.
        puzzle.pools[3] = new String[]{"A", "H", "O", "R", "E", "S", "T", "I", "L", "N", "E", "C", "U", "M"};
        start(pool);
        tapCell(2, 1);
        assertEquals(3, controller.selected);
        touch(pool, pool.keyBounds[0][4].centerX(), pool.keyBounds[0][4].centerY(), 0); // E
        // Each 500 ms idle lets the tile's flight finish before the entry is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("E", ((String[]) pool.getEntry().cells)[0]);
        touch(pool, pool.keyBounds[0][0].centerX(), pool.keyBounds[0][0].centerY(), 0); // A
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, controller.answerState); // EA is wrong
        // Touching the second slot sends its A back to the pool and empties that cell.
        touch(pool, pool.letterBounds[1].centerX(), pool.letterBounds[1].centerY(), 0); // A goes home
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(((String[]) pool.getEntry().cells)[1]);
        touch(pool, pool.keyBounds[0][1].centerX(), pool.keyBounds[0][1].centerY(), 0); // H
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue((state.questionMask & (1L << 3)) != 0);
        assertEquals("H", grid.letters[2][2]);
    }

    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    /** The game screen's own layouts after a change of size, and placed at an offset in their parent. */
    @Test
    public void layoutsFollowANewSizeAndTheirOffset() {
        // The same metrics object is reused, so compact has to follow each new size instead of
        // keeping the first result.
        LayoutMetrics metrics = new LayoutMetrics(context);
        metrics.computeLayout(context, 1080, 2400);
        assertTrue(metrics.compact); // spare height
        metrics.computeLayout(context, 1080, 1200);
        assertFalse(metrics.compact); // none left at the new size

        // the first-start help, below and beside other views: its button stays inside it
        View help = LayoutInflater.from(context).inflate(R.layout.initial_help_layout, null);
        help.measure(exactly(1080), exactly(1500));
        help.layout(100, 300, 1180, 300 + help.getMeasuredHeight());
        View button = help.findViewById(R.id.help_continue);
        assertEquals(help.getHeight(), button.getBottom());
        assertTrue(button.getRight() < help.getWidth());

        // the help window on a short screen: the cells shrink and stay square
        HelpWindowLayout window = LayoutInflater.from(context)
                .inflate(R.layout.alvolia_activity, null).findViewById(R.id.alvolia_help);
        // 300 by 375 is a short window in which the cells must shrink; the cells view is expected
        // to be nine times as wide as it is tall.
        window.measure(exactly(300), exactly(375));
        window.layout(0, 0, 300, 375);
        assertTrue(window.cellsView.getHeight() > 0);
        assertEquals(window.cellsView.getMeasuredHeight(), window.cellsView.getHeight());
        assertEquals(9 * window.cellsView.getHeight(), window.cellsView.getWidth());
    }
}
