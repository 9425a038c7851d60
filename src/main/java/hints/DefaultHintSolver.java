/*
 * Answers HintSolver by asking an AlvoliaController for the next clue after the selected one. kind
 * is stored but plays no part in the answer.
 */
package hints;

import app.alvolia.AlvoliaController;

/**
 * The next word after a solved one when the side lists are shown: the controller's next unsolved
 * word in display order.
 */
public final class DefaultHintSolver implements HintSolver {
    public final int kind;
    public final Object controller;

    public DefaultHintSolver(int kind, Object controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final int findClue(int selected) {
        // controller must be an AlvoliaController, or this cast throws.
        return ((AlvoliaController) controller).findNextClue(selected);
    }
}
