/*
 * Finds which word to offer as the next clue after a given word by looking only at words that
 * cross its cells. Words that are unsolved and have their visitedMask bit clear are preferred,
 * then those with the bit set, then beforePrevious, and each group picks the lowest remaining
 * count. The controller's history supplies the board, the per-cell word table and the previous
 * choices. When no crossing word qualifies, the controller's own findNextClue is used instead.
 */
package app.puzzle.data;

import com.google.android.gms.internal.ads.LevelRules;

import hints.HintSolver;
import app.alvolia.AlvoliaController;
import app.quavafen.SolverState;

public final class CellResolver implements HintSolver {
    public final Object state;

    public CellResolver(Object controller) {
        this.state = controller;
    }

    @Override
    public final int findClue(int word) {
        AlvoliaController controller = (AlvoliaController) this.state;
        SolverState history = controller.history;

        // The placement's min and max row and column bound the rectangle scanned below, so only
        // cells the word covers are looked at.
        PuzzleBoard.WordPlacement placement = history.puzzle.cells[word];
        int minR = placement.minRow;
        int maxR = placement.maxRow;
        int minC = placement.minCol;
        int maxC = placement.maxCol;

        int best = -1;
        int bestVisited = -1;
        boolean beforePreviousOpen = false;

        for (int r = minR; r <= maxR; r++) {
            for (int c = minC; c <= maxC; c++) {
                // Each cell holds up to two word indices, with -1 for an empty slot.
                for (int slot = 0; slot < 2; slot++) {
                    int neighbor = history.cellWords[r][c][slot];
                    // Skips the word itself and previous.
                    if (neighbor == -1 || neighbor == word || neighbor == history.previous) continue;
                    if (LevelRules.isWordSolved(history.state, neighbor)) continue;

                    if (neighbor == history.beforePrevious) {
                        beforePreviousOpen = true;
                    } else {
                        int[] remaining = history.remaining;
                        if ((history.visitedMask & (1 << neighbor)) == 0) {
                            // The strict less-than keeps the first word met on a tie. A word that
                            // crosses several cells is checked again each time without changing
                            // the result. Example: remaining counts of 2 for word 3 and 1 for word
                            // 5 give 5.
                            if (best == -1 || remaining[neighbor] < remaining[best]) {
                                best = neighbor;
                            }
                        } else {
                            if (bestVisited == -1 || remaining[neighbor] < remaining[bestVisited]) {
                                bestVisited = neighbor;
                            }
                        }
                    }
                }
            }
        }

        // The fallback order is a neighbour with its visitedMask bit set, then beforePrevious, then
        // the controller's own search.
        if (best == -1) {
            if (bestVisited != -1) {
                best = bestVisited;
            } else if (beforePreviousOpen) {
                best = history.beforePrevious;
            } else {
                best = -1;
            }
        }

        // Still -1 only when no crossing word passed the filters.
        if (best == -1) {
            return controller.findNextClue(word);
        }
        return best;
    }
}
