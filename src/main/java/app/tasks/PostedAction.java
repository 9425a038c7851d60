/*
 * Takes the manager's pending runnable and clears it while holding the manager's lock, then runs
 * it after releasing the lock. A request therefore runs at most once, even if another path also
 * reads the field.
 */
package app.tasks;

import mcp.McpManager;

/**
 * Posted 650 ms after the terms page fades out: runs the manager's pending page request even while
 * its fetchers are still busy, so the overlay never waits longer than that.
 */
public final class PostedAction implements Runnable {
    public final int action;
    public final Object target;

    public PostedAction(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void run() {
        // target must be an McpManager; any other object throws ClassCastException.
        McpManager manager = (McpManager) this.target;
        Runnable pending;
        synchronized (manager) {
            pending = manager.pendingAction;
            manager.pendingAction = null;
        }

        if (pending != null)
            pending.run();
    }
}
