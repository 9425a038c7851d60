/*
 * Coordinates one crossword grid among its view, keyboard callbacks, question strip and optional
 * side lists. The constructor maps cells to words in cellLinks, writes saved letters into
 * AlvoliaView.letters and primes the SolverState history with per-word missing-letter counts read
 * back from those letters. selectClue points every view at one word and resets the keyboard entry.
 * onLetterEntered only forwards to checkAnswer, which reads answers[selected], so a clue must be
 * selected first. A correct answer fills the word and posts either the completion task or a
 * DelayedRefreshTask on the handler, and all these steps share selected, knownMask, changeCount
 * and the history.
 */
package app.alvolia;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.text.StaticLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevel.cruciverba_autodefiniti.R;
import com.solmevel.cruciverba_autodefiniti.AlvoliaPage;
import com.solmevel.cruciverba_autodefiniti.layouts.SelectedQuestionLayout;
import com.solmevel.cruciverba_autodefiniti.views.AlvoliaView;
import com.solmevel.cruciverba_autodefiniti.views.SingleLineQuestionView;
import com.google.android.gms.internal.ads.LevelRules;

import app.crossword.ui.GameCallbacks;
import app.puzzle.data.CellResolver;
import app.puzzle.data.PuzzleBoard;
import app.quavafen.CharGrid;
import app.quavafen.DelayedRefreshTask;
import app.quavafen.QuestionListAdapter;
import app.quavafen.AlvoliaToolbar;
import app.quavafen.SideQuestionAdapter;
import app.quavafen.SolverState;
import gamestate.GameState;
import hints.DefaultHintSolver;
import hints.HintSolver;
import app.stats.StatsTracker;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * Drives one alvolia board: links cells to words, restores saved letters, tracks the selected
 * clue and its keyboard entry, checks answers and opens the next page once the board is solved.
 */
public final class AlvoliaController {
    /**
     * 0 until an answer is checked, then 1 after a correct full entry and 2 after a wrong one.
     */
    public int answerState;
    /**
     * Incremented by the constructor (0 to 1) and by every selectClue that changes the selection;
     * createNavigateTask copies it into the task's generation, so a later selection change leaves
     * that copy behind the current value.
     */
    public int changeCount;
    public GameState progress;
    public final SolverState history;
    public boolean questionListOpen;
    public boolean helpVisible;
    // For every cell, the indexes of up to two words passing through it (-1 when none).
    public final int[][][] cellLinks;
    /**
     * Index of the selected clue into answers and cells; -1 until selectClue first runs.
     */
    public int selected;
    /**
     * Bit i set means letter i of the selected word is already in the grid; rebuilt from
     * AlvoliaView.getWordMask on every selection and handed to the keyboard.
     */
    public int knownMask;
    /**
     * 1 when the selected word lies in one row, 2 when it runs down a column; selectClue uses it
     * to choose which axis gets the clamped scroll.
     */
    public int orientation;
    /**
     * Copied from selected when the completion task runs.
     */
    public int lastSelected;
    /**
     * One bit per clue index; selectClue passes whether the new clue's bit is set to showKeys as
     * its checked flag.
     */
    public int checkedMask;
    /**
     * One shared Runnable, posted by checkAnswer when the history reports the board solved.
     */
    public final CompletionRunnable completionTask;
    /**
     * Theme resource ids; the constructor overwrites all three from theme attributes, and the
     * closed one is set on toggleButton whenever the list is closed.
     */
    public int openedResource;
    public int blueResource;
    public int closedResource;
    public final AlvoliaPage page;
    public final PuzzleBoard puzzle;
    public final AlvoliaView view;
    public final GameCallbacks keyboard;
    public final SelectedQuestionLayout questionLayout;
    public final RecyclerView questionList;
    public final ImageButton toggleButton;
    public final HelpWindowHolder helpHolder;
    public final AlvoliaToolbar toolbar;
    public final StatsTracker statistics;
    public final Handler handler;
    public final HintSolver hintStrategy;

    /**
     * Order matters: the views are pointed back at this controller before grid links and saved
     * letters are built, and the history is primed only after the saved letters are in the view,
     * because its counts are read from AlvoliaView.letters.
     */
    public AlvoliaController(AlvoliaPage alvoliaPage, PuzzleBoard puzzleBoard, GameState gameState, AlvoliaView alvoliaView, GameCallbacks gameCallbacks, SelectedQuestionLayout selectedQuestionLayout, RecyclerView recyclerView, ImageButton imageButton, HelpWindowHolder helpWindowHolder, AlvoliaToolbar alvoliaToolbar, StatsTracker statsTracker, int hintMode, Handler handler, Resources.Theme theme) {
        this.answerState = 0;
        // changeCount starts at 0, so this leaves it at 1.
        this.changeCount++;
        this.progress = null;
        this.history = new SolverState();
        this.questionListOpen = false;
        this.helpVisible = false;
        // Fixed at 10 by 10 cells with two word slots; the loops below index it by rowCount and
        // columnCount, so both must not exceed 10.
        this.cellLinks = (int[][][]) Array.newInstance(int.class, 10, 10, 2);
        this.selected = -1;
        this.knownMask = 0;
        this.orientation = 1;
        this.lastSelected = -1;
        this.checkedMask = 0;
        this.completionTask = new CompletionRunnable();
        this.openedResource = -13331;
        this.blueResource = -13331;
        this.closedResource = -13331;
        this.page = alvoliaPage;
        this.puzzle = puzzleBoard;
        this.view = alvoliaView;
        this.keyboard = gameCallbacks;
        this.questionLayout = selectedQuestionLayout;
        this.questionList = recyclerView;
        this.toggleButton = imageButton;
        this.helpHolder = helpWindowHolder;
        this.toolbar = alvoliaToolbar;
        this.statistics = statsTracker;
        this.progress = gameState;
        this.handler = handler;
        // hintMode 2 selects CellResolver; any other value selects DefaultHintSolver with first
        // argument 0. Both receive this controller.
        this.hintStrategy = hintMode == 2 ? new CellResolver(this) : new DefaultHintSolver(0, this);
        // One TypedValue is reused for the three lookups, so each resourceId is read before the
        // next resolveAttribute overwrites it.
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.swQuestionListClosedResource, typedValue, true);
        this.closedResource = typedValue.resourceId;
        theme.resolveAttribute(R.attr.swQuestionListOpenedResource, typedValue, true);
        this.openedResource = typedValue.resourceId;
        theme.resolveAttribute(R.attr.dwQuestionListBlue, typedValue, true);
        this.blueResource = typedValue.resourceId;
        // The view, keyboard callbacks and optional stats tracker get a reference back to this
        // controller before any letter is placed.
        alvoliaView.controller = this;
        alvoliaView.puzzle = puzzleBoard;
        alvoliaView.updateLayout();
        gameCallbacks.setController(this);
        if (statsTracker != null) {
            statsTracker.controller = this;
        }
        selectedQuestionLayout.question = puzzleBoard;
        SingleLineQuestionView singleLineQuestionView = selectedQuestionLayout.questionView;
        String[] answers = puzzleBoard.answers;
        if (singleLineQuestionView != null) {
            singleLineQuestionView.questions = puzzleBoard;
            // One StaticLayout slot per answer, sized before any clue is drawn.
            singleLineQuestionView.layouts = new StaticLayout[answers.length];
        }
        int rows = puzzleBoard.rowCount;
        int columns = puzzleBoard.columnCount;
        // Java fills new int arrays with 0, which is a valid word index, so every slot is set to
        // -1 to mean no word.
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                int[] slots = this.cellLinks[row][col];
                slots[1] = -1;
                slots[0] = -1;
            }
        }
        int length = answers.length;
        // A cell crossed by words 1 and 3 ends as [1, 3]; a third word through the same cell would
        // overwrite slot 1.
        for (int word = 0; word < length; word++) {
            PuzzleBoard.WordPlacement wordPlacement = puzzleBoard.cells[word];
            int[][][] links = this.cellLinks;
            // The question cell (clueRow, clueCol) links its word in slot 0; a later word with
            // the same question cell replaces it.
            links[wordPlacement.clueRow][wordPlacement.clueCol][0] = word;
            for (int row = wordPlacement.minRow; row <= wordPlacement.maxRow; row++) {
                for (int col = wordPlacement.minCol; col <= wordPlacement.maxCol; col++) {
                    int[] slots = this.cellLinks[row][col];
                    if (slots[0] == -1) {
                        slots[0] = word;
                    } else {
                        slots[1] = word;
                    }
                }
            }
        }
        PuzzleBoard board = this.puzzle;
        int boardWords = board.answers.length;
        // Restores saved play word by word, so a cell shared by two words can be reached twice.
        for (int word = 0; word < boardWords; word++) {
            GameState state = this.progress;
            // questionMask keeps one bit per word in a long, so at most 64 words; a word whose bit
            // is set gets its whole answer written back by fillWord with markOpened false.
            if ((state.questionMask & (1L << word)) != 0) {
                fillWord(word, 0, false);
            }
            AlvoliaView gridView = this.view;
            boolean[][] marked = gridView.markedCells;
            PuzzleBoard.WordPlacement placement = board.cells[word];
            int span = placement.span();
            int minRow = placement.minRow;
            int minCol = placement.minCol;
            int maxRow = placement.maxRow;
            String[][] letters = gridView.letters;
            String[] boardAnswers = board.answers;
            // Cells passing LevelRules.isCellOpened against the saved state get their letter from the
            // answer. markedCells keeps a cell shared by two words from being written twice.
            if (minRow == maxRow) {
                for (int position = 0; position < span; position++) {
                    int col = minCol + position;
                    // Cell number is row * columnCount + column: row 2, column 3 of a 10-column board
                    // gives 23.
                    if (LevelRules.isCellOpened(state, (board.columnCount * minRow) + col)) {
                        boolean[] markedRow = marked[minRow];
                        if (!markedRow[col]) {
                            markedRow[col] = true;
                            String letter = LevelRules.letterAt(position, boardAnswers[word]);
                            letters[minRow][col] = letter;
                        }
                    }
                }
            } else {
                // Vertical word: position moves down rows in column minCol, so row 4, column 1 on
                // a 10-column board is cell 41.
                for (int position = 0; position < span; position++) {
                    int row = minRow + position;
                    if (LevelRules.isCellOpened(state, (board.columnCount * row) + minCol)) {
                        boolean[] markedRow = marked[row];
                        if (!markedRow[minCol]) {
                            markedRow[minCol] = true;
                            String letter = LevelRules.letterAt(position, boardAnswers[word]);
                            letters[row][minCol] = letter;
                        }
                    }
                }
            }
        }
        // Redraws once, after all saved letters are placed.
        AlvoliaView gridView = this.view;
        gridView.invalidate();
        SolverState solverState = this.history;
        GameState state = this.progress;
        int[][][] links = this.cellLinks;
        // Fresh history for this board: no visited clues and no previous selections.
        solverState.visitedMask = 0;
        solverState.beforePrevious = -1;
        solverState.previous = -1;
        solverState.wordCount = answers.length;
        solverState.puzzle = puzzleBoard;
        solverState.state = state;
        solverState.cellWords = links;
        int word = 0;
        int[] remaining;
        // Sets each word's missing count to its full answer length before the grid scan subtracts
        // filled cells.
        while (true) {
            int wordCount = solverState.wordCount;
            remaining = solverState.remaining;
            if (word >= wordCount) {
                break;
            }
            remaining[word] = answers[word].length();
            word++;
        }
        // Count down the missing letters of each word; words with none left are marked solved.
        int linkRows = links.length;
        int linkColumns = links[0].length;
        // A 3-letter word with all three cells filled goes 3, 2, 1, 0, and at 0 its bit is set;
        // each filled cell lowers both words in its slots.
        for (int row = 0; row < linkRows; row++) {
            for (int col = 0; col < linkColumns; col++) {
                if (alvoliaView.letters[row][col] != null) {
                    int[] slots = links[row][col];
                    int firstWord = slots[0];
                    int secondWord = slots[1];
                    if (firstWord >= 0 && --remaining[firstWord] <= 0) {
                        state.questionMask = (1L << firstWord) | state.questionMask;
                    }
                    if (secondWord >= 0 && --remaining[secondWord] <= 0) {
                        state.questionMask = (1L << secondWord) | state.questionMask;
                    }
                }
            }
        }
        // Start with the hint panel closed: grid, keyboard and selected question shown, and the
        // list invisible while it keeps its space.
        this.questionListOpen = false;
        ImageButton button = this.toggleButton;
        if (button != null) {
            button.setImageResource(this.closedResource);
            button.setBackgroundColor(Color.TRANSPARENT);
        }
        this.view.setVisibility(View.VISIBLE);
        this.keyboard.setKeyboardVisibility(View.VISIBLE);
        this.questionLayout.setVisibility(View.VISIBLE);
        View listView = this.questionList;
        if (listView != null) {
            listView.setVisibility(View.INVISIBLE);
        }
        // Without a RecyclerView no adapter is built; otherwise the adapter gets this board and a
        // back-reference to the controller.
        Context context = alvoliaView.getContext();
        RecyclerView recycler = this.questionList;
        if (recycler != null) {
            QuestionListAdapter questionListAdapter = new QuestionListAdapter(this.puzzle, context);
            questionListAdapter.controller = this;
            recycler.setAdapter(questionListAdapter);
        }
    }

    /**
     * Clears helpVisible and hides the help window, showing grid, keyboard, selected question and
     * all four toolbar slots again; unlike closeQuestionList it runs unconditionally and leaves
     * the question list and toggle button alone.
     */
    public final void restoreView() {
        this.helpVisible = false;
        this.view.setVisibility(View.VISIBLE);
        this.keyboard.setKeyboardVisibility(View.VISIBLE);
        this.questionLayout.setVisibility(View.VISIBLE);
        this.helpHolder.helpWindow.setVisibility(View.INVISIBLE);
        this.toolbar.setVisibilities(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
    }

    /**
     * No-op unless questionListOpen is set; otherwise restores the same closed-panel state the
     * constructor sets up.
     */
    public final void closeQuestionList() {
        if (!this.questionListOpen) {
            return;
        }
        this.questionListOpen = false;
        ImageButton imageButton = this.toggleButton;
        if (imageButton != null) {
            imageButton.setImageResource(this.closedResource);
            imageButton.setBackgroundColor(Color.TRANSPARENT);
        }
        // The toolbar is reset here too, which the constructor does not do.
        this.toolbar.setVisibilities(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        this.view.setVisibility(View.VISIBLE);
        this.keyboard.setKeyboardVisibility(View.VISIBLE);
        this.questionLayout.setVisibility(View.VISIBLE);
        View view = this.questionList;
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the clue after current in display order, wrapping around and skipping clues for which
     * LevelRules.isWordSolved holds. The preference order is an unvisited clue other than the
     * previous selection, then the first visited one, then the previous selection, and finally the
     * plain neighbour of current.
     */
    public final int findNextClue(int current) {
        PuzzleBoard puzzleBoard = this.puzzle;
        // findIndex turns the clue index into its position in order; the scan walks positions and
        // maps each back through order.
        int position = puzzleBoard.findIndex(current);
        int count = puzzleBoard.answers.length;
        SolverState solverState = this.history;
        // visitedMask and previous come from the history that selectClue updates.
        int visited = solverState.visitedMask;
        int previous = solverState.previous;
        boolean previousOpen = false;
        int firstVisited = -1;
        // Takes exactly count steps, so the last candidate is current itself. Example with order
        // [0, 1, 2, 3], current 0, previous 2, visited {1, 2} and nothing solved: clue 1 is
        // visited and kept as firstVisited, clue 2 is the previous one, and clue 3 is unvisited
        // and is returned.
        for (int step = 0; step < count; step++) {
            // Cyclic step: with 5 clues, position 4 moves to 0, and a position of -1 starts at 0.
            int next = position + 1;
            if (next < 0) {
                next += count;
            }
            if (next >= count) {
                next -= count;
            }
            position = next;
            Integer[] order = puzzleBoard.order;
            int candidate = order[position].intValue();
            GameState gameState = this.progress;
            if (!LevelRules.isWordSolved(gameState, candidate)) {
                int clue = order[position].intValue();
                if (clue == previous) {
                    previousOpen = true;
                } else if (((1 << clue) & visited) == 0) {
                    return clue;
                } else {
                    if (firstVisited == -1) {
                        firstVisited = clue;
                    }
                }
            }
        }
        // Reached only when no unsolved clue was both unvisited and different from previous.
        if (firstVisited != -1) {
            return firstVisited;
        }
        if (previousOpen && previous != -1) {
            return previous;
        }
        // Every clue was skipped, so return the neighbour of current whatever its state.
        int start = puzzleBoard.findIndex(current);
        int total = puzzleBoard.answers.length;
        int next = start + 1;
        if (next < 0) {
            next += total;
        }
        if (next >= total) {
            next -= total;
        }
        return puzzleBoard.order[next].intValue();
    }

    /**
     * Saves the game before building the task and stamps it with changeCount as it is now;
     * checkAnswer posts it 450 ms after a correct answer that does not finish the board.
     */
    public final DelayedRefreshTask createNavigateTask() {
        AlvoliaPage alvoliaPage = this.page;
        if (alvoliaPage != null) {
            alvoliaPage.saveGameState();
        }
        DelayedRefreshTask delayedRefreshTask = new DelayedRefreshTask(this);
        delayedRefreshTask.generation = this.changeCount;
        return delayedRefreshTask;
    }

    /**
     * Moves step places through display order from the current clue, wrapping around and skipping
     * clues for which LevelRules.isWordSolved holds. Only one wrap correction is applied, so step
     * must lie within plus or minus the clue count. If every clue is skipped, it takes the plain
     * neighbour one step away.
     */
    public final void moveSelection(int step) {
        int target;
        int current = this.selected;
        PuzzleBoard puzzleBoard = this.puzzle;
        int position = puzzleBoard.findIndex(current);
        int count = puzzleBoard.answers.length;
        // tried counts solved clues passed over; after count of them the fallback below applies.
        int tried = 0;
        while (true) {
            if (tried >= count) {
                int start = puzzleBoard.findIndex(current);
                int total = puzzleBoard.answers.length;
                int next = start + step;
                if (next < 0) {
                    next += total;
                }
                if (next >= total) {
                    next -= total;
                }
                target = puzzleBoard.order[next].intValue();
                break;
            } else {
                // Example with 5 clues, position 1 and step -1: the first move gives 0, the next
                // gives -1, corrected to 4.
                position += step;
                if (position < 0) {
                    position += count;
                }
                if (position >= count) {
                    position -= count;
                }
                Integer[] order = puzzleBoard.order;
                int candidate = order[position].intValue();
                GameState gameState = this.progress;
                if (!LevelRules.isWordSolved(gameState, candidate)) {
                    target = order[position].intValue();
                    break;
                } else {
                    tried++;
                }
            }
        }
        // With step 1 and all other clues solved, the fifth move on a 5-clue board lands on
        // current again, and selectClue with force false then changes nothing.
        selectClue(target, false);
    }

    public final void onLetterEntered() {
        checkAnswer();
    }

    public final void checkAnswer() {
        GameCallbacks gameCallbacks = this.keyboard;
        boolean correct = true;
        // Nothing is checked until every cell of the entry is filled, that is emptyCount is 0.
        if (!(gameCallbacks.getEntry().emptyCount == 0)) {
            return;
        }
        CharGrid entry = gameCallbacks.getEntry();
        // Reuses the entry's own StringBuilder, cleared first so letters from an earlier check do
        // not remain.
        StringBuilder sb = (StringBuilder) entry.builder;
        sb.setLength(0);
        // Only the first cellCount cells count; selectClue sets cellCount to the answer length.
        for (int i = 0; i < entry.cellCount; i++) {
            sb.append(((String[]) entry.cells)[i]);
        }
        String entered = sb.toString();
        PuzzleBoard puzzleBoard = this.puzzle;
        String[] answers = puzzleBoard.answers;
        int current = this.selected;
        String answer = answers[current];
        // Exact, case-sensitive String.equals against the selected clue's answer.
        if (!entered.equals(answer)) {
            correct = false;
        }
        if (correct) {
            this.answerState = 1;
            gameCallbacks.markRight();
            int word = this.selected;
            AlvoliaView alvoliaView = this.view;
            String[][] letters = alvoliaView.letters;
            SolverState solverState = this.history;
            // The history is updated from the grid letters before fillWord writes this word; the
            // side lists then get questionMask from the history's state, which is the same
            // GameState as progress.
            solverState.propagate(word, letters);
            // With markOpened false the knownMask argument has no effect; only the letters are
            // written.
            fillWord(this.selected, this.knownMask, false);
            alvoliaView.invalidate();
            StatsTracker statsTracker = this.statistics;
            if (statsTracker != null) {
                long solvedMask = solverState.state.questionMask;
                statsTracker.horizontalAdapter.setFilledMask(solvedMask);
                statsTracker.verticalAdapter.setFilledMask(solvedMask);
            }
            // The final answer posts the shared completion task after 650 ms; any other correct
            // answer posts a new navigation task after 450 ms.
            if (solverState.isSolved()) {
                this.handler.postDelayed(this.completionTask, 650L);
                return;
            } else {
                this.handler.postDelayed(createNavigateTask(), 450L);
                return;
            }
        }
        // Wrong answer: state 2, and the keyboard is told through markWrong.
        this.answerState = 2;
        gameCallbacks.markWrong();
    }

    /**
     * Writes every letter of word into the grid. With markOpened set, it also calls
     * LevelRules.markCellOpened for each position whose bit in knownMask is clear: a 4-letter word
     * with mask 0b0101 calls it for positions 1 and 3.
     */
    public final void fillWord(int word, int knownMask, boolean markOpened) {
        PuzzleBoard puzzleBoard = this.puzzle;
        PuzzleBoard.WordPlacement wordPlacement = puzzleBoard.cells[word];
        String[] answers = puzzleBoard.answers;
        GameState gameState = this.progress;
        AlvoliaView alvoliaView = this.view;
        // Horizontal word: letter position is col - minCol, so a word from column 3 to 6 writes
        // positions 0 to 3.
        if (wordPlacement.minRow == wordPlacement.maxRow) {
            int col = wordPlacement.minCol;
            while (true) {
                int maxCol = wordPlacement.maxCol;
                if (col <= maxCol) {
                    int row = wordPlacement.minRow;
                    int position = col - wordPlacement.minCol;
                    String answer = answers[word];
                    String letter = LevelRules.letterAt(position, answer);
                    alvoliaView.letters[row][col] = letter;
                    col++;
                } else if (!markOpened) {
                    return;
                } else {
                    for (int openCol = wordPlacement.minCol; openCol <= maxCol; openCol++) {
                        if ((knownMask & (1 << (openCol - wordPlacement.minCol))) == 0) {
                            // Cell number uses columnCount as the row stride, matching the
                            // constructor.
                            LevelRules.markCellOpened(gameState, (wordPlacement.minRow * puzzleBoard.columnCount) + openCol);
                        }
                    }
                    return;
                }
            }
        } else {
            // Vertical word: same steps along rows, with position row - minRow.
            int row = wordPlacement.minRow;
            while (true) {
                int maxRow = wordPlacement.maxRow;
                if (row <= maxRow) {
                    int col = wordPlacement.minCol;
                    int position = row - wordPlacement.minRow;
                    String answer = answers[word];
                    String letter = LevelRules.letterAt(position, answer);
                    alvoliaView.letters[row][col] = letter;
                    row++;
                } else if (!markOpened) {
                    return;
                } else {
                    for (int openRow = wordPlacement.minRow; openRow <= maxRow; openRow++) {
                        if ((knownMask & (1 << (openRow - wordPlacement.minRow))) == 0) {
                            // For vertical words the cell number is openRow * columnCount +
                            // minCol, as in the constructor.
                            LevelRules.markCellOpened(gameState, (openRow * puzzleBoard.columnCount) + wordPlacement.minCol);
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Selects clue; with force false this is a no-op when clue is already selected. It records the
     * old selection in the history, scrolls the grid to the word and loads the answer into the
     * keyboard.
     */
    public final void selectClue(int clue, boolean force) {
        if (force || this.selected != clue) {
            // History shifts by one: beforePrevious takes the old previous, previous takes the
            // outgoing selection, and that selection's bit joins visitedMask for findNextClue.
            int previous = this.selected;
            SolverState solverState = this.history;
            solverState.beforePrevious = solverState.previous;
            solverState.previous = previous;
            solverState.visitedMask = solverState.visitedMask | (1 << previous);
            // Every change of selection moves changeCount past the generation of tasks created
            // earlier.
            this.changeCount++;
            this.selected = clue;
            PuzzleBoard puzzleBoard = this.puzzle;
            PuzzleBoard.WordPlacement wordPlacement = puzzleBoard.cells[clue];
            AlvoliaView alvoliaView = this.view;
            // knownMask is a per-letter bitmask, and its set bits are prefilled below.
            this.knownMask = alvoliaView.getWordMask(wordPlacement);
            PuzzleBoard.WordPlacement[] wordPlacementArr = puzzleBoard.cells;
            int current = this.selected;
            // One row means 1, otherwise 2, read from the stored placement.
            this.orientation = wordPlacementArr[current].minRow == wordPlacementArr[current].maxRow ? 1 : 2;
            alvoliaView.selectedIndex = clue;
            alvoliaView.invalidate();
            // Box spanning the word and its question cell: a question cell at row 2, column 0 for
            // a word on row 2, columns 1 to 4 gives rows 2 to 2 and columns 0 to 4.
            int topRow = Math.min(wordPlacementArr[this.selected].clueRow, wordPlacementArr[this.selected].minRow);
            int leftCol = Math.min(wordPlacementArr[this.selected].clueCol, wordPlacementArr[this.selected].minCol);
            int bottomRow = Math.max(wordPlacementArr[this.selected].clueRow, wordPlacementArr[this.selected].maxRow);
            int rightCol = Math.max(wordPlacementArr[this.selected].clueCol, wordPlacementArr[this.selected].maxCol);
            boolean horizontal = this.orientation == 1;
            // Scroll the grid so that the selected word and its question cell are visible.
            float visibleTop = -(alvoliaView.zoomController.contentRect.top / alvoliaView.zoomController.getScale());
            float visibleLeft = -(alvoliaView.zoomController.contentRect.left / alvoliaView.zoomController.getScale());
            // With a scale of 0 and an offset of 0 the divisions give NaN, and then no scrolling
            // is attempted.
            if (!Double.isNaN(visibleTop) && !Double.isNaN(visibleLeft)) {
                float visibleHeight = alvoliaView.viewHeight / alvoliaView.zoomController.getScale();
                float visibleWidth = alvoliaView.viewWidth / alvoliaView.zoomController.getScale();
                float gridOffset = alvoliaView.gridOffset;
                float cellHeight = alvoliaView.cellHeight;
                float boxTop = (topRow * cellHeight) + gridOffset;
                float cellWidth = alvoliaView.cellWidth;
                float boxLeft = (leftCol * cellWidth) + gridOffset;
                // bottomRow and rightCol become exclusive, so the far edge covers the whole last cell.
                bottomRow++;
                float boxBottom = (bottomRow * cellHeight) + gridOffset;
                rightCol++;
                float boxRight = (rightCol * cellWidth) + gridOffset;
                // Pans only when the box is not wholly inside the visible area.
                if (!(visibleTop <= boxTop && visibleLeft <= boxLeft && boxBottom <= visibleTop + visibleHeight && boxRight <= visibleLeft + visibleWidth)) {
                    float panY;
                    float panX;
                    // Horizontal word: along the word the start is kept in view, and a margin of
                    // one tenth of a cell is added unless the box touches the grid edge.
                    if (horizontal) {
                        if (boxLeft < visibleLeft || boxRight > visibleLeft + visibleWidth) {
                            if (boxLeft < visibleLeft) {
                                panX = -(visibleLeft - boxLeft);
                                if (leftCol > 0) {
                                    panX -= cellWidth * 0.1f;
                                }
                            } else if (boxRight > visibleLeft + visibleWidth) {
                                float overflow = boxRight - visibleLeft - visibleWidth;
                                float shift = rightCol < alvoliaView.columnCount ? overflow + (cellWidth * 0.1f) : overflow;
                                float startGap = boxLeft - visibleLeft;
                                // Example with visibleLeft 0, width 300, cellWidth 50, gridOffset
                                // 0 and columns 2 to 7 on a 10-column grid: boxLeft 100, boxRight
                                // 400, shift 100 + 5 = 105, start gap 100 - 5 = 95, so panX is 95
                                // and the word's start stays just inside the left edge.
                                panX = Math.min(shift, leftCol > 0 ? startGap - (cellWidth * 0.1f) : startGap);
                            } else {
                                panX = 0.0f;
                            }
                        } else {
                            panX = 0.0f;
                        }
                        // Across the word the bottom is brought into view first, with the same
                        // tenth-cell margin unless bottomRow reaches rowCount.
                        if (boxBottom > visibleTop + visibleHeight) {
                            panY = boxBottom - visibleTop - visibleHeight;
                            if (bottomRow < alvoliaView.rowCount) {
                                panY += alvoliaView.cellHeight * 0.1f;
                            }
                        } else {
                            panY = 0.0f;
                        }
                        // Checked after the bottom, so when the box is taller than the view its
                        // top edge wins.
                        if (boxTop < visibleTop) {
                            panY = -(visibleTop - boxTop);
                            if (topRow > 0) {
                                panY -= alvoliaView.cellHeight * 0.1f;
                            }
                        }
                    } else {
                        if (boxTop < visibleTop || boxBottom > visibleTop + visibleHeight) {
                            if (boxTop < visibleTop) {
                                panY = -(visibleTop - boxTop);
                                if (topRow > 0) {
                                    panY -= cellHeight * 0.1f;
                                }
                            } else if (!(boxBottom > visibleTop + visibleHeight)) {
                                panY = 0.0f;
                            } else {
                                float overflow = boxBottom - visibleTop - visibleHeight;
                                float shift = bottomRow < alvoliaView.rowCount ? overflow + (cellHeight * 0.1f) : overflow;
                                float startGap = boxTop - visibleTop;
                                panY = Math.min(shift, topRow > 0 ? startGap - (cellHeight * 0.1f) : startGap);
                            }
                        } else {
                            panY = 0.0f;
                        }
                        if (boxRight > visibleLeft + visibleWidth) {
                            float overflow = boxRight - visibleLeft - visibleWidth;
                            panX = rightCol < alvoliaView.columnCount ? (alvoliaView.cellWidth * 0.1f) + overflow : overflow;
                        } else {
                            panX = 0.0f;
                        }
                        if (boxLeft < visibleLeft) {
                            panX = -(visibleLeft - boxLeft);
                            if (leftCol > 0) {
                                panX -= alvoliaView.cellWidth * 0.1f;
                            }
                        }
                    }
                    // The pan moves the visible area, so the content offset passed on is shifted
                    // the opposite way, keeping the current zoom.
                    if (panY != 0.0f || panX != 0.0f) {
                        float offsetX = -panX;
                        float offsetY = -panY;
                        // The pan is applied only once the zoom controller is ready; the redraw
                        // happens either way.
                        if (alvoliaView.zoomController.ready) {
                            alvoliaView.zoomController.applyZoomAndPan(alvoliaView.zoomController.zoom, (alvoliaView.zoomController.contentRect.left / alvoliaView.zoomController.getScale()) + offsetX, (alvoliaView.zoomController.contentRect.top / alvoliaView.zoomController.getScale()) + offsetY, false, false, null, null);
                        }
                        alvoliaView.invalidate();
                    }
                }
            }
            String answer = puzzleBoard.answers[clue];
            GameCallbacks gameCallbacks = this.keyboard;
            // The keyboard is cleared of the previous word before the new clue's letter pool,
            // knownMask, answer and checked flag are shown.
            gameCallbacks.returnLetters();
            gameCallbacks.hideLetters();
            int length = answer.length();
            boolean checked = ((1 << clue) & this.checkedMask) != 0;
            gameCallbacks.showKeys(puzzleBoard.pools[clue], this.knownMask, answer, checked);
            gameCallbacks.setLetterCount(length);
            // The entry is reset to length empty cells before known letters are placed into it, so
            // letters from the previous word do not carry over.
            CharGrid entry = gameCallbacks.getEntry();
            entry.cellCount = length;
            entry.emptyCount = length;
            Arrays.fill((String[]) entry.cells, (Object) null);
            CharGrid prefilled = gameCallbacks.getEntry();
            int knownMask = this.knownMask;
            for (int position = 0; position < answer.length(); position++) {
                // Only letters whose knownMask bit is set are prefilled.
                if ((knownMask & (1 << position)) != 0) {
                    prefilled.setCell(position, LevelRules.letterAt(position, answer));
                }
            }
            gameCallbacks.showKnownLetters(this.knownMask, answer);
            gameCallbacks.refresh();
            SelectedQuestionLayout selectedQuestionLayout = this.questionLayout;
            SingleLineQuestionView singleLineQuestionView = selectedQuestionLayout.questionView;
            // The question strip may not have its view yet; then the index is kept in pendingIndex
            // instead.
            if (singleLineQuestionView != null) {
                singleLineQuestionView.selectedIndex = clue;
                singleLineQuestionView.invalidate();
            } else {
                selectedQuestionLayout.pendingIndex = clue;
            }
            StatsTracker statsTracker = this.statistics;
            // Side lists: the list matching the word's direction selects the clue and the other is
            // cleared with -1; the direction is read from the tracker's own puzzle.
            if (statsTracker != null) {
                PuzzleBoard.WordPlacement placement = statsTracker.puzzle.cells[clue];
                int direction = placement.minRow == placement.maxRow ? 1 : 2;
                SideQuestionAdapter verticalList = statsTracker.verticalAdapter;
                SideQuestionAdapter horizontalList = statsTracker.horizontalAdapter;
                if (direction == 1) {
                    horizontalList.selectQuestion(clue);
                    verticalList.selectQuestion(-1);
                    return;
                }
                horizontalList.selectQuestion(-1);
                verticalList.selectQuestion(clue);
            }
        }
    }

    /**
     * Runs 650 ms after the last correct answer: saves the game, records the final selection in
     * lastSelected and opens the page class given by getNextPageClass, carrying the fill
     * percentage.
     */
    final class CompletionRunnable implements Runnable {
        @Override
        public final void run() {
            AlvoliaController alvoliaController = AlvoliaController.this;
            AlvoliaPage alvoliaPage = alvoliaController.page;
            if (alvoliaPage != null) {
                alvoliaPage.saveGameState();
            }
            alvoliaController.lastSelected = alvoliaController.selected;
            Intent intent = new Intent(alvoliaController.page, alvoliaController.page.getNextPageClass());
            PuzzleBoard puzzleBoard = alvoliaController.puzzle;
            // One cell per word is subtracted from the total: a 10 by 10 board with 20 answers has
            // 80 letter cells.
            int letterCells = puzzleBoard.columnCount * puzzleBoard.rowCount - puzzleBoard.answers.length;
            GameState gameState = alvoliaController.progress;
            // Share of letter cells not counted in the two 64-bit masks: with 80 letter cells and
            // 12 bits set, (80 - 12) / 80 = 0.85, sent as 85.0.
            float fillShare = ((float) (letterCells - (Long.bitCount(gameState.lowCellMask) + Long.bitCount(gameState.highCellMask)))) / ((float) letterCells);
            intent.putExtra("solmevel.fill_percent", fillShare * 100.0f);
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity in the
            // task, finishing the activities above it, rather than stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            AlvoliaPage nextPage = alvoliaController.page;
            nextPage.startActivity(intent);
            // Cross-fade between the pages, using the platform's fade animations.
            nextPage.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
