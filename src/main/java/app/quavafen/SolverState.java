package app.quavafen;

import com.google.android.gms.internal.ads.LevelRules;

import app.puzzle.data.PuzzleBoard;
import gamestate.GameState;

public final class SolverState {
    public GameState state;
    public PuzzleBoard puzzle;
    public int wordCount;
    public int beforePrevious;
    public int previous;
    public int[][][] cellWords;
    /**
     * Holds 30 counters, so word indices must stay below 30.
     */
    public final int[] remaining = new int[30];
    public int visitedMask;
    public final boolean isSolved()
    {
        // The state counts as solved when the low wordCount bits are all set: wordCount 3 needs
        // questionMask 7 (binary 111).
        return state.questionMask == (1 << wordCount) - 1;
    }
    public final void propagate(int word, String[][] letters)
    {
        if (LevelRules.isWordSolved(state, word))
            return;

        state.questionMask |= (1L << word);
        // Walks the word's bounding box with inclusive ends and only touches cells whose letters
        // entry is null.
        for (int r = puzzle.cells[word].minRow; r <= puzzle.cells[word].maxRow; r++)
        {
            for (int c = puzzle.cells[word].minCol; c <= puzzle.cells[word].maxCol; c++)
            {
                if (letters[r][c] == null)
                {
                    decrementCounts(r, c);
                }
            }
        }
    }
    // A word whose last open cell is gone counts as done
    public final void decrementCounts(int row, int col)
    {
        // row is the row and col the column. A cell belongs to at most two words, and a negative index
        // means no word in that slot.
        final int word1 = cellWords[row][col][0];
        final int word2 = cellWords[row][col][1];
        if (word1 >= 0 && !LevelRules.isWordSolved(state, word1))
        {
            if (--remaining[word1] <= 0)
                state.questionMask |= (1L << word1);
        }
        if (word2 >= 0 && !LevelRules.isWordSolved(state, word2))
        {
            if (--remaining[word2] <= 0)
                state.questionMask |= (1L << word2);
        }
    }
}
