package app.crossword.ui;

import app.alvolia.AlvoliaController;
import app.quavafen.CharGrid;

public final class KeyboardState {

    public int cellCount = 0;
    public final CharGrid board = new CharGrid();
    /**
     * True marks a fixed cell that backspace and clearing skip.
     */
    public final boolean[] hiddenCells = new boolean[9];
    public CrosswordGridView modeBar = null;
    public AlvoliaController gameState = null;
}
