/*
 * The action code picks the step: 2 pushes page 3 on the root view, and any other value, not only
 * 1, closes the overlay.
 */
package app.tasks;

import mcp.McpRootView;

/**
 * Posted on the overlay's queue: action 1 closes it when no page can be shown, action 2 opens page
 * 3 (the saved choice, opened again from the About page).
 */
public final class FallbackAction implements Runnable {
    public final int action;
    public final McpRootView root;

    public FallbackAction(int action, McpRootView root) {
        this.action = action;
        this.root = root;
    }

    @Override
    public void run() {
        if (this.action == 2)
            this.root.pushPage(3);
        else
            this.root.close();
    }
}
