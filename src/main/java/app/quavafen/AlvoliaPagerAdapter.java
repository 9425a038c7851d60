package app.quavafen;

import androidx.fragment.app.b0_2;
import androidx.fragment.app.y_2;

import gamestate.GameStateCache;
import solve.SolveState;

/**
 * Carries the puzzle cache and starting page index. The constructor leaves solveState null.
 */
public final class AlvoliaPagerAdapter extends b0_2 {

    public GameStateCache puzzleState = null;
    public int pageIndex = 0;
    public SolveState solveState = null;

    public AlvoliaPagerAdapter(y_2 fm, GameStateCache puzzleState, int pageIndex) {
        super(fm);
        this.puzzleState = puzzleState;
        this.pageIndex = pageIndex;
    }
}
