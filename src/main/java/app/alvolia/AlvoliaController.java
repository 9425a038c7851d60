package app.alvolia;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
    public int answerState;
    public int changeCount;
    public GameState progress;
    public final SolverState history;
    public boolean hasHint;
    public boolean helpVisible;
    // For every cell, the indexes of up to two words passing through it (-1 when none).
    public final int[][][] cellLinks;
    public int selected;
    public int cursorOffset;
    public int orientation;
    public int lastSelected;
    public int checkedMask;
    public final CompletionRunnable completionTask;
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
    public final AlvoliaToolbar scroller;
    public final StatsTracker statistics;
    public final Handler handler;
    public final HintSolver hintStrategy;

    /**
     * Wires the view, keyboard, question widgets and stats to this controller. Then it rebuilds
     * the cell links, writes back saved letters and recomputes solved words before showing the
     * grid.
     */
    public AlvoliaController(AlvoliaPage alvoliaPage, PuzzleBoard puzzleBoard, GameState gameState, AlvoliaView alvoliaView, GameCallbacks gameCallbacks, SelectedQuestionLayout selectedQuestionLayout, RecyclerView recyclerView, ImageButton imageButton, HelpWindowHolder helpWindowHolder, AlvoliaToolbar alvoliaToolbar, StatsTracker statsTracker, int i, Handler handler, Resources.Theme theme) {
        this.answerState = 0;
        // changeCount is 1 after construction; selectClue increments it on every real selection
        // change.
        this.changeCount++;
        this.progress = null;
        this.history = new SolverState();
        this.hasHint = false;
        this.helpVisible = false;
        // Fixed 10x10 table: a board with more than ten rows or columns cannot be linked here.
        this.cellLinks = (int[][][]) Array.newInstance(int.class, 10, 10, 2);
        this.selected = -1;
        this.cursorOffset = 0;
        this.orientation = 1;
        this.lastSelected = -1;
        this.checkedMask = 0;
        this.completionTask = new CompletionRunnable();
        // Placeholders that the theme lookups below overwrite.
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
        this.scroller = alvoliaToolbar;
        this.statistics = statsTracker;
        this.progress = gameState;
        this.handler = handler;
        // Mode 2 uses CellResolver; any other value falls back to DefaultHintSolver.
        this.hintStrategy = i == 2 ? new CellResolver(this) : new DefaultHintSolver(0, this);
        // One TypedValue is reused, so each resourceId must be read before the next
        // resolveAttribute overwrites it.
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.swQuestionListClosedResource, typedValue, true);
        this.closedResource = typedValue.resourceId;
        theme.resolveAttribute(R.attr.swQuestionListOpenedResource, typedValue, true);
        this.openedResource = typedValue.resourceId;
        theme.resolveAttribute(R.attr.dwQuestionListBlue, typedValue, true);
        this.blueResource = typedValue.resourceId;
        // The view needs board and puzzle set before updateLayout runs.
        alvoliaView.controller = this;
        alvoliaView.puzzle = puzzleBoard;
        alvoliaView.updateLayout();
        gameCallbacks.onCellChanged(this);
        if (statsTracker != null) {
            statsTracker.controller = this;
        }
        selectedQuestionLayout.question = puzzleBoard;
        SingleLineQuestionView singleLineQuestionView = selectedQuestionLayout.questionView;
        String[] strArr = puzzleBoard.definitions;
        if (singleLineQuestionView != null) {
            singleLineQuestionView.questions = puzzleBoard;
            singleLineQuestionView.layouts = new StaticLayout[strArr.length];
        }
        int i2 = puzzleBoard.colCount;
        int i3 = puzzleBoard.rowCount;
        // Every link starts at -1 so that the first word reaching a cell takes slot 0.
        for (int i4 = 0; i4 < i2; i4++) {
            for (int i5 = 0; i5 < i3; i5++) {
                int[] iArr = this.cellLinks[i4][i5];
                iArr[1] = -1;
                iArr[0] = -1;
            }
        }
        int length = strArr.length;
        for (int i6 = 0; i6 < length; i6++) {
            PuzzleBoard.WordPlacement wordPlacement = puzzleBoard.cells[i6];
            int[][][] iArr2 = this.cellLinks;
            // The question cell (wordIndex, offset) links its word in slot 0; a later word with
            // the same question cell replaces it.
            iArr2[wordPlacement.wordIndex][wordPlacement.offset][0] = i6;
            for (int i7 = wordPlacement.minRow; i7 <= wordPlacement.maxRow; i7++) {
                for (int i8 = wordPlacement.minCol; i8 <= wordPlacement.maxCol; i8++) {
                    int[] iArr3 = this.cellLinks[i7][i8];
                    // A letter cell keeps at most two words: the first fills slot 0, any later one
                    // writes slot 1.
                    if (iArr3[0] == -1) {
                        iArr3[0] = i6;
                    } else {
                        iArr3[1] = i6;
                    }
                }
            }
        }
        PuzzleBoard puzzleBoard2 = this.puzzle;
        int length2 = puzzleBoard2.definitions.length;
        for (int i9 = 0; i9 < length2; i9++) {
            GameState gameState2 = this.progress;
            // questionMask has one bit per word, so at most 64 words. Solved words get all their
            // letters written back.
            if ((gameState2.questionMask & (1L << i9)) != 0) {
                fillWord(i9, 0, false);
            }
            AlvoliaView alvoliaView2 = this.view;
            boolean[][] zArr = alvoliaView2.markedCells;
            PuzzleBoard.WordPlacement wordPlacement2 = puzzleBoard2.cells[i9];
            int span = wordPlacement2.span();
            int i10 = wordPlacement2.minRow;
            int i11 = wordPlacement2.minCol;
            int i12 = wordPlacement2.maxRow;
            String[][] strArr2 = alvoliaView2.letters;
            String[] strArr3 = puzzleBoard2.definitions;
            // Cells passing LevelRules.isCellOpened against the saved state get their letter from the answer.
            // markedCells keeps a cell shared by two words from being written twice.
            if (i10 == i12) {
                for (int i13 = 0; i13 < span; i13++) {
                    int i14 = i11 + i13;
                    // Cell number is row * rowCount + column: row 2, column 3 of a 10-row board
                    // gives 23.
                    if (LevelRules.isCellOpened(gameState2, (puzzleBoard2.rowCount * i10) + i14)) {
                        boolean[] zArr2 = zArr[i10];
                        if (!zArr2[i14]) {
                            zArr2[i14] = true;
                            String c = LevelRules.letterAt(i13, strArr3[i9]);
                            strArr2[i10][i14] = c;
                        }
                    }
                }
            } else {
                for (int i15 = 0; i15 < span; i15++) {
                    int i16 = i10 + i15;
                    if (LevelRules.isCellOpened(gameState2, (puzzleBoard2.rowCount * i16) + i11)) {
                        boolean[] zArr3 = zArr[i16];
                        if (!zArr3[i11]) {
                            zArr3[i11] = true;
                            String c2 = LevelRules.letterAt(i15, strArr3[i9]);
                            strArr2[i16][i11] = c2;
                        }
                    }
                }
            }
        }
        AlvoliaView alvoliaView3 = this.view;
        alvoliaView3.invalidate();
        SolverState solverState = this.history;
        GameState gameState3 = this.progress;
        int[][][] iArr4 = this.cellLinks;
        // Reset the history: no clue visited yet (empty bitmask) and no previous selection (-1).
        solverState.pendingIndex = 0;
        solverState.pendingMax = -1;
        solverState.pendingCount = -1;
        solverState.wordCount = strArr.length;
        solverState.puzzle = puzzleBoard;
        solverState.grid = gameState3;
        solverState.cellWords = iArr4;
        int i17 = 0;
        int[] iArr5;
        while (true) {
            int i18 = solverState.wordCount;
            iArr5 = solverState.remaining;
            if (i17 >= i18) {
                break;
            }
            // remaining starts at each answer's length and must hold at least wordCount entries.
            iArr5[i17] = strArr[i17].length();
            i17++;
        }
        // Count down the missing letters of each word; words with none left are marked solved.
        int length3 = iArr4.length;
        // Scans the whole 10x10 link table, so letters must be at least that large.
        int length4 = iArr4[0].length;
        for (int i19 = 0; i19 < length3; i19++) {
            for (int i20 = 0; i20 < length4; i20++) {
                if (alvoliaView.letters[i19][i20] != null) {
                    int[] iArr6 = iArr4[i19][i20];
                    int i21 = iArr6[0];
                    int i22 = iArr6[1];
                    // Bits are only set here, never cleared; a word whose count reaches zero has
                    // every letter present.
                    if (i21 >= 0 && --iArr5[i21] <= 0) {
                        gameState3.questionMask = (1L << i21) | gameState3.questionMask;
                    }
                    if (i22 >= 0 && --iArr5[i22] <= 0) {
                        gameState3.questionMask = (1L << i22) | gameState3.questionMask;
                    }
                }
            }
        }
        // Start with the hint panel closed: grid, keyboard and selected question shown, and the
        // list invisible (4) while it keeps its space.
        this.hasHint = false;
        ImageButton imageButton2 = this.toggleButton;
        if (imageButton2 != null) {
            imageButton2.setImageResource(this.closedResource);
            imageButton2.setBackgroundColor(0);
        }
        this.view.setVisibility(0);
        this.keyboard.setSelection(0);
        this.questionLayout.setVisibility(0);
        View view = this.questionList;
        if (view != null) {
            view.setVisibility(4);
        }
        Context context = alvoliaView.getContext();
        RecyclerView recyclerView2 = this.questionList;
        // The list's adapter calls back into this controller.
        if (recyclerView2 != null) {
            QuestionListAdapter questionListAdapter = new QuestionListAdapter(this.puzzle, context);
            questionListAdapter.controller = this;
            recyclerView2.setAdapter(questionListAdapter);
        }
    }

    /**
     * Hides the help window and returns to the grid with every toolbar item shown.
     */
    public final void restoreView() {
        this.helpVisible = false;
        this.view.setVisibility(0);
        this.keyboard.setSelection(0);
        this.questionLayout.setVisibility(0);
        this.helpHolder.helpWindow.setVisibility(4);
        this.scroller.setVisibilities(0, 0, 0, 0);
    }

    /**
     * No-op unless hasHint is set; otherwise restores the same closed-panel state the constructor
     * sets up.
     */
    public final void closeHelp() {
        if (!this.hasHint) {
            return;
        }
        this.hasHint = false;
        ImageButton imageButton = this.toggleButton;
        if (imageButton != null) {
            imageButton.setImageResource(this.closedResource);
            imageButton.setBackgroundColor(0);
        }
        this.scroller.setVisibilities(0, 0, 0, 0);
        this.view.setVisibility(0);
        this.keyboard.setSelection(0);
        this.questionLayout.setVisibility(0);
        View view = this.questionList;
        if (view != null) {
            view.setVisibility(4);
        }
    }

    /**
     * Picks the clue after clue i in display order, wrapping around and skipping clues for which
     * LevelRules.isWordSolved holds. The preference order is an unvisited clue other than the previous selection,
     * then the first visited one, then the previous selection, and finally the plain neighbour of
     * i.
     */
    public final int findNextClue(int i) {
        PuzzleBoard puzzleBoard = this.puzzle;
        int findIndex = puzzleBoard.findIndex(i);
        int length = puzzleBoard.definitions.length;
        SolverState solverState = this.history;
        int i2 = solverState.pendingIndex;
        int i3 = solverState.pendingCount;
        boolean z = false;
        int i4 = -1;
        for (int i5 = 0; i5 < length; i5++) {
            // Cyclic step: with 5 clues, position 4 moves to 0, and a findIndex of -1 starts at 0.
            int i6 = findIndex + 1;
            if (i6 < 0) {
                i6 += length;
            }
            if (i6 >= length) {
                i6 -= length;
            }
            findIndex = i6;
            Integer[] numArr = puzzleBoard.indexes;
            int intValue = numArr[findIndex].intValue();
            GameState gameState = this.progress;
            if (!LevelRules.isWordSolved(gameState, intValue)) {
                int intValue2 = numArr[findIndex].intValue();
                // The previous selection is held back as the last resort among open clues.
                if (intValue2 == i3) {
                    z = true;
                } else if (((1 << intValue2) & i2) == 0) {
                    return intValue2;
                } else {
                    if (i4 == -1) {
                        i4 = intValue2;
                    }
                }
            }
        }
        if (i4 != -1) {
            return i4;
        }
        if (z && i3 != -1) {
            return i3;
        }
        // Every clue was skipped, so return the neighbour of i whatever its state.
        int findIndex2 = puzzleBoard.findIndex(i);
        int length2 = puzzleBoard.definitions.length;
        int i7 = findIndex2 + 1;
        if (i7 < 0) {
            i7 += length2;
        }
        if (i7 >= length2) {
            i7 -= length2;
        }
        return puzzleBoard.indexes[i7].intValue();
    }

    /**
     * Saves progress first, then stamps the task with the current changeCount; every later
     * selectClue change increments that counter.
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
     * Steps by i through display order from the current clue, wrapping around and skipping clues
     * for which LevelRules.isWordSolved holds. Only one wrap correction is applied, so i must lie within plus or
     * minus length. If every clue is skipped, it takes the plain neighbour one step away.
     */
    public final void moveSelection(int i) {
        int i2;
        int i3 = this.selected;
        PuzzleBoard puzzleBoard = this.puzzle;
        int findIndex = puzzleBoard.findIndex(i3);
        int length = puzzleBoard.definitions.length;
        int i4 = 0;
        while (true) {
            if (i4 >= length) {
                int findIndex2 = puzzleBoard.findIndex(i3);
                int length2 = puzzleBoard.definitions.length;
                int i5 = findIndex2 + i;
                if (i5 < 0) {
                    i5 += length2;
                }
                if (i5 >= length2) {
                    i5 -= length2;
                }
                i2 = puzzleBoard.indexes[i5].intValue();
                break;
            } else {
                findIndex += i;
                if (findIndex < 0) {
                    findIndex += length;
                }
                if (findIndex >= length) {
                    findIndex -= length;
                }
                Integer[] numArr = puzzleBoard.indexes;
                int intValue = numArr[findIndex].intValue();
                GameState gameState = this.progress;
                if (!LevelRules.isWordSolved(gameState, intValue)) {
                    i2 = numArr[findIndex].intValue();
                    break;
                } else {
                    i4++;
                }
            }
        }
        // Passes false, so landing on the clue already selected changes nothing.
        selectClue(i2, false);
    }

    public final void onLetterEntered() {
        checkAnswer();
    }

    /**
     * Runs only once no answer cell is empty; the joined cells must equal the answer string
     * exactly.
     */
    public final void checkAnswer() {
        GameCallbacks gameCallbacks = this.keyboard;
        boolean z = true;
        if (!(gameCallbacks.getAnswers().emptyCount == 0)) {
            return;
        }
        CharGrid answers = gameCallbacks.getAnswers();
        StringBuilder sb = (StringBuilder) answers.builder;
        // The builder is shared, so it is cleared before joining.
        sb.setLength(0);
        for (int i = 0; i < answers.cellCount; i++) {
            sb.append(((String[]) answers.cells)[i]);
        }
        String sb2 = sb.toString();
        PuzzleBoard puzzleBoard = this.puzzle;
        String[] strArr = puzzleBoard.definitions;
        int i2 = this.selected;
        String str = strArr[i2];
        if (!sb2.equals(str)) {
            z = false;
        }
        // Correct answer: write the word into the grid, update the solved marks and stats, then
        // after a delay either finish the board or move to another clue.
        if (z) {
            this.answerState = 1;
            gameCallbacks.onReset();
            int i3 = this.selected;
            AlvoliaView alvoliaView = this.view;
            String[][] letters = alvoliaView.letters;
            SolverState solverState = this.history;
            solverState.propagate(i3, letters);
            fillWord(this.selected, this.cursorOffset, false);
            alvoliaView.invalidate();
            StatsTracker statsTracker = this.statistics;
            if (statsTracker != null) {
                long j = solverState.grid.questionMask;
                statsTracker.horizontalAdapter.setFilledMask(j);
                statsTracker.verticalAdapter.setFilledMask(j);
            }
            if (solverState.isSolved()) {
                // The delays are in milliseconds and let the filled word be seen before the screen
                // changes.
                this.handler.postDelayed(this.completionTask, 650L);
                return;
            } else {
                this.handler.postDelayed(createNavigateTask(), 450L);
                return;
            }
        }
        // Wrong answer: state 2, and the keyboard is told through onCheck.
        this.answerState = 2;
        gameCallbacks.onCheck();
    }

    /**
     * Writes every letter of word i into the grid. With z set, it also calls LevelRules.markCellOpened for each
     * position whose bit in mask i2 is clear: a 4-letter word with mask 0b0101 calls it for
     * positions 1 and 3.
     */
    public final void fillWord(int i, int i2, boolean z) {
        PuzzleBoard puzzleBoard = this.puzzle;
        PuzzleBoard.WordPlacement wordPlacement = puzzleBoard.cells[i];
        String[] strArr = puzzleBoard.definitions;
        GameState gameState = this.progress;
        AlvoliaView alvoliaView = this.view;
        if (wordPlacement.minRow == wordPlacement.maxRow) {
            int i3 = wordPlacement.minCol;
            while (true) {
                int i4 = wordPlacement.maxCol;
                if (i3 <= i4) {
                    int i5 = wordPlacement.minRow;
                    int i6 = i3 - wordPlacement.minCol;
                    String str = strArr[i];
                    String c = LevelRules.letterAt(i6, str);
                    alvoliaView.letters[i5][i3] = c;
                    i3++;
                } else if (!z) {
                    return;
                } else {
                    for (int i7 = wordPlacement.minCol; i7 <= i4; i7++) {
                        if ((i2 & (1 << (i7 - wordPlacement.minCol))) == 0) {
                            // Cell number uses rowCount as the row stride, matching the
                            // constructor.
                            LevelRules.markCellOpened(gameState, (wordPlacement.minRow * puzzleBoard.rowCount) + i7);
                        }
                    }
                    return;
                }
            }
        } else {
            int i8 = wordPlacement.minRow;
            while (true) {
                int i9 = wordPlacement.maxRow;
                if (i8 <= i9) {
                    int i10 = wordPlacement.minCol;
                    int i11 = i8 - wordPlacement.minRow;
                    String str2 = strArr[i];
                    String c2 = LevelRules.letterAt(i11, str2);
                    alvoliaView.letters[i8][i10] = c2;
                    i8++;
                } else if (!z) {
                    return;
                } else {
                    for (int i12 = wordPlacement.minRow; i12 <= i9; i12++) {
                        if ((i2 & (1 << (i12 - wordPlacement.minRow))) == 0) {
                            LevelRules.markCellOpened(gameState, (i12 * puzzleBoard.rowCount) + wordPlacement.minCol);
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Selects clue i; with z false this is a no-op when i is already selected. It records the old
     * selection in the history, scrolls the grid to the word and loads the answer into the
     * keyboard.
     */
    public final void selectClue(int i, boolean z) {
        if (z || this.selected != i) {
            int i2 = this.selected;
            SolverState solverState = this.history;
            // Shift the history: the previous selection becomes the one before, the old selection
            // becomes previous and joins the visited bitmask.
            solverState.pendingMax = solverState.pendingCount;
            solverState.pendingCount = i2;
            solverState.pendingIndex = solverState.pendingIndex | (1 << i2);
            this.changeCount++;
            this.selected = i;
            PuzzleBoard puzzleBoard = this.puzzle;
            PuzzleBoard.WordPlacement wordPlacement = puzzleBoard.cells[i];
            AlvoliaView alvoliaView = this.view;
            // cursorOffset is a per-letter bitmask, and its set bits are prefilled below.
            this.cursorOffset = alvoliaView.getWordMask(wordPlacement);
            PuzzleBoard.WordPlacement[] wordPlacementArr = puzzleBoard.cells;
            int i3 = this.selected;
            // 1 means horizontal (a single row) and 2 means vertical.
            this.orientation = wordPlacementArr[i3].minRow == wordPlacementArr[i3].maxRow ? 1 : 2;
            alvoliaView.selectedIndex = i;
            alvoliaView.invalidate();
            // Bounding box of the word together with its question cell.
            int min = Math.min(wordPlacementArr[this.selected].wordIndex, wordPlacementArr[this.selected].minRow);
            int min2 = Math.min(wordPlacementArr[this.selected].offset, wordPlacementArr[this.selected].minCol);
            int max = Math.max(wordPlacementArr[this.selected].wordIndex, wordPlacementArr[this.selected].maxRow);
            int max2 = Math.max(wordPlacementArr[this.selected].offset, wordPlacementArr[this.selected].maxCol);
            boolean z2 = this.orientation == 1;
            // Scroll the grid so that the selected word and its question cell are visible.
            float f = -(alvoliaView.zoomController.contentRect.top / alvoliaView.zoomController.getScale());
            float f2 = -(alvoliaView.zoomController.contentRect.left / alvoliaView.zoomController.getScale());
            // Skip scrolling when the visible origin is NaN, for example a zero offset over a zero
            // scale.
            if (!Double.isNaN((double) f) && !Double.isNaN((double) f2)) {
                float f3 = alvoliaView.viewHeight / alvoliaView.zoomController.getScale();
                float f4 = alvoliaView.viewWidth / alvoliaView.zoomController.getScale();
                float f5 = alvoliaView.gridOffset;
                float f6 = alvoliaView.cellHeight;
                // Content coordinates: with gridOffset 4 and cellHeight 30, row 2 starts at 64.
                float f7 = (((float) min) * f6) + f5;
                float f8 = alvoliaView.cellWidth;
                float f9 = (((float) min2) * f8) + f5;
                // max and max2 become exclusive, so the far edge covers the whole last cell.
                max++;
                float f10 = (((float) max) * f6) + f5;
                max2++;
                float f11 = (((float) max2) * f8) + f5;
                // Pan only when part of the box lies outside the visible area.
                if (!(f <= f7 && f2 <= f9 && f10 <= f + f3 && f11 <= f2 + f4)) {
                    float f12;
                    float f13;
                    // Along the word's own axis, pan just enough to show its end but never past
                    // its start. On the other axis, a hidden start edge wins over a hidden end. A
                    // 0.1-cell margin is added, except at the grid borders.
                    if (z2) {
                        if (f9 < f2 || f11 > f2 + f4) {
                            if (f9 < f2) {
                                f13 = -(f2 - f9);
                                if (min2 > 0) {
                                    f13 -= f8 * 0.1f;
                                }
                            } else if (f11 > f2 + f4) {
                                float f14 = f11 - f2 - f4;
                                float f15 = max2 < alvoliaView.columnCount ? f14 + (f8 * 0.1f) : f14;
                                float f16 = f9 - f2;
                                f13 = Math.min(f15, min2 > 0 ? f16 - (f8 * 0.1f) : f16);
                            } else {
                                f13 = 0.0f;
                            }
                        } else {
                            f13 = 0.0f;
                        }
                        if (f10 > f + f3) {
                            f12 = f10 - f - f3;
                            if (max < alvoliaView.rowCount) {
                                f12 += alvoliaView.cellHeight * 0.1f;
                            }
                        } else {
                            f12 = 0.0f;
                        }
                        if (f7 < f) {
                            f12 = -(f - f7);
                            if (min > 0) {
                                f12 -= alvoliaView.cellHeight * 0.1f;
                            }
                        }
                    } else {
                        if (f7 < f || f10 > f + f3) {
                            if (f7 < f) {
                                f12 = -(f - f7);
                                if (min > 0) {
                                    f12 -= f6 * 0.1f;
                                }
                            } else if (!(f10 > f + f3)) {
                                f12 = 0.0f;
                            } else {
                                float f14 = f10 - f - f3;
                                float f15 = max < alvoliaView.rowCount ? f14 + (f6 * 0.1f) : f14;
                                float f16 = f7 - f;
                                f12 = Math.min(f15, min > 0 ? f16 - (f6 * 0.1f) : f16);
                            }
                        } else {
                            f12 = 0.0f;
                        }
                        if (f11 > f2 + f4) {
                            float f14 = f11 - f2 - f4;
                            f13 = max2 < alvoliaView.columnCount ? (alvoliaView.cellWidth * 0.1f) + f14 : f14;
                        } else {
                            f13 = 0.0f;
                        }
                        if (f9 < f2) {
                            f13 = -(f2 - f9);
                            if (min2 > 0) {
                                f13 -= alvoliaView.cellWidth * 0.1f;
                            }
                        }
                    }
                    if (f12 != 0.0f || f13 != 0.0f) {
                        float f14 = -f13;
                        float f15 = -f12;
                        // Panning needs a ready zoom controller; the view is redrawn either way.
                        if (alvoliaView.zoomController.ready) {
                            alvoliaView.zoomController.applyZoomAndPan(alvoliaView.zoomController.zoom, (alvoliaView.zoomController.contentRect.left / alvoliaView.zoomController.getScale()) + f14, (alvoliaView.zoomController.contentRect.top / alvoliaView.zoomController.getScale()) + f15, false, false, null, null);
                        }
                        alvoliaView.invalidate();
                    }
                }
            }
            String str = puzzleBoard.definitions[i];
            GameCallbacks gameCallbacks = this.keyboard;
            gameCallbacks.onClear();
            gameCallbacks.onReveal();
            int length = str.length();
            boolean z3 = ((1 << i) & this.checkedMask) != 0;
            gameCallbacks.showClue(puzzleBoard.grid[i], this.cursorOffset, str, z3);
            gameCallbacks.setMode(length);
            CharGrid answers = gameCallbacks.getAnswers();
            // Reset the entry to the answer's length with every cell empty before prefilling.
            answers.cellCount = length;
            answers.emptyCount = length;
            Arrays.fill((String[]) answers.cells, (Object) null);
            CharGrid answers2 = gameCallbacks.getAnswers();
            int i4 = this.cursorOffset;
            for (int i5 = 0; i5 < str.length(); i5++) {
                // Only letters whose cursorOffset bit is set are prefilled.
                if ((i4 & (1 << i5)) != 0) {
                    answers2.setCell(i5, LevelRules.letterAt(i5, str));
                }
            }
            gameCallbacks.setNote(this.cursorOffset, str);
            gameCallbacks.onNext();
            SelectedQuestionLayout selectedQuestionLayout = this.questionLayout;
            SingleLineQuestionView singleLineQuestionView = selectedQuestionLayout.questionView;
            if (singleLineQuestionView != null) {
                singleLineQuestionView.selectedIndex = i;
                singleLineQuestionView.invalidate();
            } else {
                selectedQuestionLayout.pendingIndex = i;
            }
            StatsTracker statsTracker = this.statistics;
            if (statsTracker != null) {
                PuzzleBoard.WordPlacement wordPlacement2 = statsTracker.puzzle.cells[i];
                int i7 = wordPlacement2.minRow == wordPlacement2.maxRow ? 1 : 2;
                SideQuestionAdapter sideQuestionAdapter = statsTracker.verticalAdapter;
                SideQuestionAdapter sideQuestionAdapter2 = statsTracker.horizontalAdapter;
                // Highlight the clue in the adapter for its direction and clear the other one.
                if (i7 == 1) {
                    sideQuestionAdapter2.selectQuestion(i);
                    sideQuestionAdapter.selectQuestion(-1);
                    return;
                }
                sideQuestionAdapter2.selectQuestion(-1);
                sideQuestionAdapter.selectQuestion(i);
            }
        }
    }

    /**
     * Posted once the board is solved: saves, remembers the selection and opens the next page with
     * a fill percentage.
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
            // Letter cells are all cells minus one question cell per definition.
            int i = puzzleBoard.rowCount * puzzleBoard.colCount - puzzleBoard.definitions.length;
            GameState gameState = alvoliaController.progress;
            // Share of letter cells with no bit in either cell mask: 80 letter cells with 8 bits
            // set gives 90 percent.
            float bitCount = ((float) (i - (Long.bitCount(gameState.lowCellMask) + Long.bitCount(gameState.highCellMask)))) / ((float) i);
            intent.putExtra("solmevel.fill_percent", bitCount * 100.0f);
            intent.setFlags(603979776);
            AlvoliaPage alvoliaPage2 = alvoliaController.page;
            alvoliaPage2.startActivity(intent);
            alvoliaPage2.overridePendingTransition(17432576, 17432577);
        }
    }
}
