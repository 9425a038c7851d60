/*
 * Starts AlvoliaPage the way the start screen does, with the level number in the intent, and waits
 * for the game controller to be built from the loaded puzzle data. The tests then type answers the
 * way the keyboards do, use the three helps, and solve a whole level until the end screen starts.
 * The last test reopens a level after its progress has reached Room.
 */
package com.solmevel.cruciverba_autodefiniti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.internal.ads.LevelRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.alvolia.AlvoliaController;
import app.puzzle.data.PuzzleBoard;
import app.quavafen.CharGrid;
import gamestate.GameState;

/** The game screen as the start screen opens it: answers, helps, the end of a level and saved progress. */
@RunWith(RobolectricTestRunner.class)
public class AlvoliaPageTest {

    private static ActivityController<AlvoliaPage> open(int level) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlvoliaPage.class)
                .putExtra("solmevel.levelToStart", level);
        ActivityController<AlvoliaPage> controller = Robolectric.buildActivity(AlvoliaPage.class, intent).setup();
        // The level is built once the startup thread has loaded the puzzle data.
        for (int i = 0; i < 1000 && controller.get().game == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(controller.get().game);
        return controller;
    }

    /** Puts the letters into the answer slots that the keyboard has left empty, then checks, as the keyboards do. */
    private static void type(AlvoliaController game, String letters) {
        CharGrid slots = game.keyboard.getEntry();
        for (int i = 0; i < letters.length(); i++) {
            // Slots already filled, such as a letter opened by a help, are kept, so each letter
            // goes to its own slot position rather than being appended.
            if (((String[]) slots.cells)[i] == null) {
                slots.setCell(i, letters.substring(i, i + 1));
            }
        }
        game.checkAnswer();
    }

    private static int helpCells(GameState state) {
        // Counts the marked cells across both masks, which the help tests compare with the number
        // of letters given away.
        return Long.bitCount(state.lowCellMask) + Long.bitCount(state.highCellMask);
    }

    @Test
    public void rightAnswerSolvesTheWordAndWrongOneDoesNot() throws InterruptedException {
        AlvoliaController game = open(0).get().game;
        int word = game.selected;
        String answer = game.puzzle.answers[word];
        StringBuilder wrong = new StringBuilder(answer);
        // Changing only the last letter, to 'A', or to 'B' when it already is 'A', always gives a
        // wrong answer of the same length.
        wrong.setCharAt(answer.length() - 1, answer.charAt(answer.length() - 1) == 'A' ? 'B' : 'A');

        type(game, wrong.toString());
        // answerState is 2 after a wrong check and 1 after a right one.
        assertEquals(2, game.answerState);
        assertFalse(LevelRules.isWordSolved(game.progress, word));

        game.selectClue(word, true);
        type(game, answer);
        assertEquals(1, game.answerState);
        assertTrue(LevelRules.isWordSolved(game.progress, word));
        PuzzleBoard.WordPlacement cells = game.puzzle.cells[word];
        // maxRow and maxCol locate the word's last cell, which must now show the answer's last
        // letter.
        assertEquals(answer.substring(answer.length() - 1), game.view.letters[cells.maxRow][cells.maxCol]);
        // The next word is selected after a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotEquals(word, game.selected);
    }

    @Test
    public void eachHelpChangesTheState() throws InterruptedException {
        AlvoliaPage page = open(0).get();
        AlvoliaController game = page.game;
        int word = game.selected;
        String answer = game.puzzle.answers[word];

        page.AskForHelp(null);
        assertTrue(game.helpVisible);
        // Opening a letter closes the help window and gives away one cell, which also shows as a
        // single bit in knownMask.
        page.OnRequestOpenLetter(null);
        assertFalse(game.helpVisible);
        assertEquals(1, helpCells(game.progress));
        assertEquals(1, Integer.bitCount(game.knownMask));

        page.AskForHelp(null);
        page.OnRequestRemoveLetters(null);
        // checkedMask has one bit per word, indexed by the word number.
        assertTrue((game.checkedMask & (1 << word)) != 0);
        int kept = 0;
        for (String key : game.puzzle.pools[word]) {
            if (!key.isEmpty()) kept++;
        }
        // Only the letters still missing from the answer stay in the pool.
        assertEquals(answer.length() - 1, kept);

        page.AskForHelp(null);
        page.OnRequestShowAnswer(null);
        assertTrue(LevelRules.isWordSolved(game.progress, word));
        // Showing the answer marks every cell of the word as given away, so the count equals the
        // answer length.
        assertEquals(answer.length(), helpCells(game.progress));

        game.selectClue(word, true);
        page.AskForHelp(null);
        // Asking for help on a word that is already solved shows the already-done text.
        assertEquals(View.VISIBLE, game.helpHolder.helpWindow.alreadyDoneText.getVisibility());
    }

    @Test
    public void solvedLevelOpensTheEndScreen() throws InterruptedException {
        AlvoliaPage page = open(0).get();
        AlvoliaController game = page.game;
        // Each pass selects the first unsolved word in puzzle.order and types its answer, until
        // history reports the level solved.
        while (!game.history.isSolved()) {
            for (Integer word : game.puzzle.order) {
                if (!LevelRules.isWordSolved(game.progress, word)) {
                    game.selectClue(word, false);
                    break;
                }
            }
            type(game, game.puzzle.answers[game.selected]);
        }
        // 700 ms of looper time lets the delayed start of the end screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Intent end = shadowOf(page).getNextStartedActivity();
        assertEquals(GameEndPage.class.getName(), end.getComponent().getClassName());
        assertEquals(100f, end.getFloatExtra("solmevel.fill_percent", -1f), 0.01f);

        GameEndPage endPage = Robolectric.buildActivity(GameEndPage.class, end).setup().get();
        assertEquals("Ottimo!", endPage.getResultText());
    }

    @Test
    public void savedProgressSurvivesAReopen() throws Exception {
        ActivityController<AlvoliaPage> first = open(0);
        AlvoliaController game = first.get().game;
        int word = game.selected;
        type(game, game.puzzle.answers[word]);
        // The page is taken through destroy before the database is polled, for up to 500 passes of
        // 10 ms, until level 0's questionMask has the word's bit.
        first.pause().stop().destroy();

        GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
        long saved = 0;
        for (int i = 0; i < 500 && (saved & (1L << word)) == 0; i++) {
            Thread.sleep(10);
            // Room refuses queries on the main thread, so the check runs on the database executor.
            for (GameState state : app.state.database.queryExecutor.submit(() -> app.state.database.dao.getAll()).get()) {
                if (state.levelId == 0) saved = state.questionMask;
            }
        }
        assertTrue((saved & (1L << word)) != 0);

        AlvoliaController reopened = open(0).get().game;
        assertTrue(LevelRules.isWordSolved(reopened.progress, word));
        PuzzleBoard.WordPlacement cells = reopened.puzzle.cells[word];
        // The solved word's first cell shows a letter again, and the selection has moved off the
        // solved word.
        assertNotNull(reopened.view.letters[cells.minRow][cells.minCol]);
        assertNotEquals(word, reopened.selected);
    }
}
