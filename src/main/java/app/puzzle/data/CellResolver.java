package app.puzzle.data;

import com.google.android.gms.internal.ads.LevelRules;

import hints.HintSolver;
import app.alvolia.AlvoliaController;
import app.quavafen.SolverState;

public final class CellResolver implements HintSolver {
    public final Object state;

    public CellResolver(Object obj) {
        this.state = obj;
    }

    /**
     * The argument is a word index into puzzle.cells.
     */
    @Override
    public final int findClue(int maxSpan) {
        AlvoliaController controller = (AlvoliaController) this.state;
        SolverState alvoliaController = controller.history;

        PuzzleBoard.WordPlacement word = alvoliaController.puzzle.cells[maxSpan];
        int minR = word.minRow;
        int maxR = word.maxRow;
        int minC = word.minCol;
        int maxC = word.maxCol;

        int eligible = -1;
        int thrown = -1;
        boolean hasOthers = false;

        for (int r = minR; r <= maxR; r++) {
            for (int c = minC; c <= maxC; c++) {
                // Each cell lists up to two crossing words, and -1 marks an empty slot.
                for (int ext = 0; ext < 2; ext++) {
                    int neighbor = alvoliaController.cellWords[r][c][ext];
                    // Skips the word itself and pendingCount.
                    if (neighbor == -1 || neighbor == maxSpan || neighbor == alvoliaController.pendingCount) continue;
                    if (LevelRules.isWordSolved(alvoliaController.grid, neighbor)) continue;

                    if (neighbor == alvoliaController.pendingMax) {
                        hasOthers = true;
                    } else {
                        int[] remaining = alvoliaController.remaining;
                        // Java keeps only the low 5 bits of a shift count, so for indexes 32 and
                        // up this bit test reuses lower bits.
                        if ((alvoliaController.pendingIndex & (1 << neighbor)) == 0) {
                            // The strict comparison means ties keep the neighbour found first.
                            if (eligible == -1 || remaining[neighbor] < remaining[eligible]) {
                                eligible = neighbor;
                            }
                        } else {
                            if (thrown == -1 || remaining[neighbor] < remaining[thrown]) {
                                thrown = neighbor;
                            }
                        }
                    }
                }
            }
        }

        // The fallback order is a neighbour with its pendingIndex bit set, then pendingMax, then
        // the controller's own search.
        if (eligible == -1) {
            if (thrown != -1) {
                eligible = thrown;
            } else if (hasOthers) {
                eligible = alvoliaController.pendingMax;
            } else {
                eligible = -1;
            }
        }

        if (eligible == -1) {
            return controller.findNextClue(maxSpan);
        }
        return eligible;
    }
}
