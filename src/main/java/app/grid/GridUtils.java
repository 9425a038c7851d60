/*
 * Resets a puzzle model's grid and flags it ready, returning the same model for chaining.
 */
package app.grid;

import model.Grid;
import model.PuzzleModel;

public class GridUtils {
    public GridUtils() {
    }

    public static final PuzzleModel markReady(PuzzleModel puzzleModel) {
        Grid grid = puzzleModel.grid;
        grid.reset();
        grid.ready = true;
        return puzzleModel;
    }

    public GridUtils(int i) {
    }
}
