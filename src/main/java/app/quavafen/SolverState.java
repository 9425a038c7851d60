package app.quavafen;

import com.google.android.gms.internal.ads.LevelRules;

import app.puzzle.data.PuzzleBoard;
import gamestate.GameState;

public final class SolverState {
    public GameState grid;
    public PuzzleBoard puzzle;
    public int wordCount;
    public int pendingMax;
    public int pendingCount;
    public int[][][] cellWords;
    /**
     * Holds 30 counters, so word indices must stay below 30.
     */
    public final int[] remaining = new int[30];
    public int pendingIndex;
    public final boolean isSolved()
    {
        // The grid counts as solved when the low wordCount bits are all set: wordCount 3 needs
        // questionMask 7 (binary 111).
        return grid.questionMask == (1 << wordCount) - 1;
    }
    public final void propagate(int word, String[][] answer)
    {
        if (LevelRules.isWordSolved(grid, word))
            return;

        grid.questionMask |= (1L << word);
        // Walks the word's bounding box with inclusive ends and only touches cells whose answer
        // entry is null.
        for (int r = puzzle.cells[word].minRow; r <= puzzle.cells[word].maxRow; r++)
        {
            for (int c = puzzle.cells[word].minCol; c <= puzzle.cells[word].maxCol; c++)
            {
                if (answer[r][c] == null)
                {
                    decrementCounts(r, c);
                }
            }
        }
    }
    // A word whose last open cell is gone counts as done
    public final void decrementCounts(int x, int y)
    {
        // x is the row and y the column. A cell belongs to at most two words, and a negative index
        // means no word in that slot.
        final int word1 = cellWords[x][y][0];
        final int word2 = cellWords[x][y][1];
        if (word1 >= 0 && !LevelRules.isWordSolved(grid, word1))
        {
            if (--remaining[word1] <= 0)
                grid.questionMask |= (1L << word1);
        }
        if (word2 >= 0 && !LevelRules.isWordSolved(grid, word2))
        {
            if (--remaining[word2] <= 0)
                grid.questionMask |= (1L << word2);
        }
    }
}
