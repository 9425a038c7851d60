/*
 * Deferred clue refresh: when run, it reselects the clue for the controller's current selection,
 * but only if changeCount still equals the generation stored when it was scheduled, so any later
 * change voids it.
 */
package app.quavafen;

import app.alvolia.AlvoliaController;

public final class DelayedRefreshTask implements Runnable {
    public final AlvoliaController owner;
    public int generation;

    public DelayedRefreshTask(AlvoliaController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AlvoliaController controller = owner;

        if (controller.changeCount == generation) {
            int clueId = controller.hintStrategy.findClue(controller.selected);
            controller.selectClue(clueId, false);
        }
    }
}
