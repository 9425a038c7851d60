/*
 * Shared input state: cell count, entered letters, fixed-cell flags, and the views refreshed on
 * change.
 */
package app.crossword.ui;

import app.alvolia.AlvoliaController;
import app.quavafen.CharGrid;

public final class KeyboardState {

    public int cellCount = 0;
    public final CharGrid entry = new CharGrid();
    public final boolean[] fixedCells = new boolean[9];
    public CrosswordGridView answerBar = null;
    public AlvoliaController controller = null;
}
