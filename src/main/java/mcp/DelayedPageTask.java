/*
 * Runnable that asks the owner's root view to show the stored page with animation; the manager
 * runs it as its queued pending action.
 */
package mcp;

import androidx.annotation.NonNull;

public final class DelayedPageTask implements Runnable {
    public final ExitAnimationListener owner;
    public final int pageId;

    public DelayedPageTask(@NonNull ExitAnimationListener owner, int pageId) {
        this.owner = owner;
        this.pageId = pageId;
    }

    @Override
    public void run() {
        this.owner.root.requestPage(this.pageId, true);
    }
}
